// Stand-in for Minecraft's HungerManager (class_1702): food level and saturation, drained by exhaustion (only the hunger effect's here).
package net.minecraft;

public class class_1702 {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;
    private float exhaustion;

    public int method_7586() { return foodLevel; }

    public void method_7580(int foodLevel) { this.foodLevel = foodLevel; }

    public float method_7589() { return saturationLevel; }

    public void method_7581(float saturationLevel) { this.saturationLevel = saturationLevel; }

    /** addExhaustion */
    public void method_7583(float exhaustion) { this.exhaustion = Math.min(this.exhaustion + exhaustion, 40.0F); }

    /** update (server side): every 4 exhaustion cost a point of saturation, or of food when no saturation is left. */
    public void method_7588(class_1657 player) {
        // This update only drains; the game's update also heals from a full food bar and deals
        // starvation damage at zero.
        if (exhaustion <= 4.0F) return;
        exhaustion -= 4.0F;
        if (saturationLevel > 0.0F) saturationLevel = Math.max(saturationLevel - 1.0F, 0.0F);
        else foodLevel = Math.max(foodLevel - 1, 0);
    }

    /** add: what eating gives. */
    public void method_7585(int food, float saturation) {
        foodLevel = Math.clamp(foodLevel + food, 0, 20);
        saturationLevel = Math.clamp(saturationLevel + saturation, 0.0F, foodLevel);
    }
}
