/*
 * Hit testing for GUI elements: tests a point against an axis-aligned rectangle given by its
 * top-left corner and size.
 */
package code.miaware.api.utils.math;

import lombok.experimental.UtilityClass;

@UtilityClass
public class MouseUtil {
    /**
     * Whether the mouse is inside the rectangle, edges included.
     */
    public boolean isHovered(double mouseX, double mouseY, double x, double y, double width, double height) {
        return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
    }
}
