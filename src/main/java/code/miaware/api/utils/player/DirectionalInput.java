/*
 * An immutable snapshot of four key states, set once by the constructor. isMoving() is true when
 * any key is held, even when opposite keys cancel each other out.
 */
package code.miaware.api.utils.player;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Which movement keys the player's input holds.
 */
@RequiredArgsConstructor
public class DirectionalInput {
    @Getter
    private final boolean forwards;
    @Getter
    private final boolean backwards;
    private final boolean left;
    private final boolean right;

    public boolean isMoving() {
        return forwards || backwards || left || right;
    }
}
