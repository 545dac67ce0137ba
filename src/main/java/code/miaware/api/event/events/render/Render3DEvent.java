/*
 * To draw a world point, subtract cameraPos first. A block at (100, 64, 200) seen from a camera at
 * (98, 65, 200) is drawn at (2, -1, 0).
 */
package code.miaware.api.event.events.render;

import code.miaware.api.event.Event;

import lombok.Getter;

import net.minecraft.class_243;
import net.minecraft.class_4587;

/**
 * Posted after the world is drawn. The matrices hold the camera's rotation, so positions are
 * drawn relative to cameraPos.
 */
public class Render3DEvent extends Event<Render3DEvent.Render3DEventData> {
    @Getter
    private static final Render3DEvent instance = new Render3DEvent();

    public record Render3DEventData(class_4587 matrixStack, class_243 cameraPos, float partialTicks) {
    }
}
