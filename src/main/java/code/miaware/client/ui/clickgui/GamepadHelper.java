/*
 * Reads gamepad input from GLFW joystick slot 0 for navigating the click GUI. Every query takes a
 * fresh state snapshot and reports nothing pressed and centred sticks when no mapped gamepad is
 * present or the read fails. The edge-triggered button checks share one static array of previous
 * states, so whichever caller polls a button first consumes its press. canNavigate is a separate
 * time-based throttle, and reset clears both kinds of state.
 */
package code.miaware.client.ui.clickgui;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWGamepadState;

public class GamepadHelper {
    private static final int JOYSTICK_ID = 0;
    private static final float DEAD_ZONE = 0.3f;
    
    /**
     * Sized for GLFW's fifteen gamepad buttons; any index above 14 throws.
     */
    private static boolean[] lastButtonState = new boolean[15];
    
    private static long lastNavigationTime = 0;
    /**
     * Milliseconds, compared against System.currentTimeMillis.
     */
    private static final long NAVIGATION_COOLDOWN = 200;
    
    public static boolean isGamepadConnected() {
        return GLFW.glfwJoystickPresent(JOYSTICK_ID) && 
               GLFW.glfwJoystickIsGamepad(JOYSTICK_ID);
    }
    
    public static GLFWGamepadState getGamepadState() {
        if (!isGamepadConnected()) return null;
        
        GLFWGamepadState state = GLFWGamepadState.create();
        if (GLFW.glfwGetGamepadState(JOYSTICK_ID, state)) {
            return state;
        }
        return null;
    }
    
    // True only on the transition from released to pressed since the last call
    public static boolean isButtonPressed(int button) {
        GLFWGamepadState state = getGamepadState();
        // With no gamepad the stored state is left untouched.
        if (state == null) return false;
        
        boolean currentState = state.buttons(button) == GLFW.GLFW_PRESS;
        // Example: stored false and now pressed gives true; the next call while still held finds
        // stored true and gives false.
        boolean wasPressed = !lastButtonState[button] && currentState;
        lastButtonState[button] = currentState;
        
        return wasPressed;
    }
    
    public static boolean isButtonDown(int button) {
        GLFWGamepadState state = getGamepadState();
        return state != null && state.buttons(button) == GLFW.GLFW_PRESS;
    }
    
    public static float getLeftStickX() {
        GLFWGamepadState state = getGamepadState();
        if (state == null) return 0;
        float value = state.axes(GLFW.GLFW_GAMEPAD_AXIS_LEFT_X);
        // Example: 0.25 gives 0, but -0.5 is returned unscaled, so output jumps from 0 straight to
        // about ±0.3.
        return Math.abs(value) < DEAD_ZONE ? 0 : value;
    }
    
    public static float getLeftStickY() {
        GLFWGamepadState state = getGamepadState();
        if (state == null) return 0;
        float value = state.axes(GLFW.GLFW_GAMEPAD_AXIS_LEFT_Y);
        return Math.abs(value) < DEAD_ZONE ? 0 : value;
    }
    
    public static boolean canNavigate() {
        long currentTime = System.currentTimeMillis();
        // A true result starts the next 200 ms window. After reset, with the time at 0, the first
        // call always passes.
        if (currentTime - lastNavigationTime >= NAVIGATION_COOLDOWN) {
            lastNavigationTime = currentTime;
            return true;
        }
        return false;
    }
    
    public static boolean isDPadUp() {
        return isButtonPressed(GLFW.GLFW_GAMEPAD_BUTTON_DPAD_UP);
    }
    
    public static boolean isDPadDown() {
        return isButtonPressed(GLFW.GLFW_GAMEPAD_BUTTON_DPAD_DOWN);
    }
    
    public static boolean isDPadLeft() {
        return isButtonPressed(GLFW.GLFW_GAMEPAD_BUTTON_DPAD_LEFT);
    }
    
    public static boolean isDPadRight() {
        return isButtonPressed(GLFW.GLFW_GAMEPAD_BUTTON_DPAD_RIGHT);
    }
    
    public static boolean isButtonA() {
        return isButtonPressed(GLFW.GLFW_GAMEPAD_BUTTON_A);
    }
    
    public static boolean isButtonB() {
        return isButtonPressed(GLFW.GLFW_GAMEPAD_BUTTON_B);
    }
    
    public static boolean isButtonX() {
        return isButtonPressed(GLFW.GLFW_GAMEPAD_BUTTON_X);
    }
    
    public static boolean isButtonY() {
        return isButtonPressed(GLFW.GLFW_GAMEPAD_BUTTON_Y);
    }
    
    public static void reset() {
        lastButtonState = new boolean[15];
        lastNavigationTime = 0;
    }
}
