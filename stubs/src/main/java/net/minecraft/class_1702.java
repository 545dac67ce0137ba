// Stand-in for Minecraft's HungerManager (class_1702): food level and saturation (no hunger drain here).
package net.minecraft;

public class class_1702 {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;

    public int method_7586() { return foodLevel; }

    public void method_7580(int foodLevel) { this.foodLevel = foodLevel; }

    public float method_7589() { return saturationLevel; }

    public void method_7581(float saturationLevel) { this.saturationLevel = saturationLevel; }

    /** add: what eating gives. */
    public void method_7585(int food, float saturation) {
        foodLevel = Math.clamp(foodLevel + food, 0, 20);
        saturationLevel = Math.clamp(saturationLevel + saturation, 0.0F, foodLevel);
    }
}
