/*
 * The record holds the same matrix object the item is drawn with, so changes a listener makes
 * carry into the item's rendering.
 */
package code.miaware.api.event.events.render;

import code.miaware.api.event.Event;

import lombok.Getter;

import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_4587;

/**
 * Posted before a first-person item is transformed, with the matrices it is drawn with.
 */
public class HandOffsetEvent extends Event<HandOffsetEvent.HandOffsetEventData> {
    @Getter
    private static final HandOffsetEvent instance = new HandOffsetEvent();

    public record HandOffsetEventData(class_1306 arm, class_1268 hand, class_4587 matrices, class_1799 stack) {
    }
}
