/*
 * Same data as Render2DEvent; the poster skips the game's hotbar when a listener sets the cancel
 * flag.
 */
package code.miaware.api.event.events.render;

import code.miaware.api.event.Event;

import lombok.Getter;

import net.minecraft.class_332;
import net.minecraft.class_4587;

/**
 * Posted before the game's hotbar is drawn; a listener may cancel the game's own hotbar.
 */
public class RenderHotbarEvent extends Event<RenderHotbarEvent.RenderHotbarEventData> {
    @Getter
    private static final RenderHotbarEvent instance = new RenderHotbarEvent();

    public record RenderHotbarEventData(class_332 context, class_4587 matrixStack, float partialTicks) {
    }
}
