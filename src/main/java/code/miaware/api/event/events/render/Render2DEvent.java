/*
 * Listeners draw their 2D content through context and matrixStack; partialTicks is the fraction of
 * a tick for smoothing movement.
 */
package code.miaware.api.event.events.render;

import code.miaware.api.event.Event;

import lombok.Getter;

import net.minecraft.class_332;
import net.minecraft.class_4587;

/**
 * Posted after the game's HUD is drawn.
 */
public class Render2DEvent extends Event<Render2DEvent.Render2DEventData> {
    @Getter
    private static final Render2DEvent instance = new Render2DEvent();

    public record Render2DEventData(class_332 context, class_4587 matrixStack, float partialTicks) {
    }
}
