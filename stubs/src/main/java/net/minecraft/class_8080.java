// Stand-in for Minecraft's LimbAnimator (class_8080), so the mod runs here; only the members the mod uses.
package net.minecraft;

public class class_8080 {
    private float prevSpeed;
    private float speed;
    private float pos;

    public void method_48568(float speed, float multiplier) {
        this.prevSpeed = this.speed;
        this.speed += (speed - this.speed) * multiplier;
        this.pos += this.speed;
    }

    public float method_48570(float tickDelta) { return class_3532.method_16439(tickDelta, prevSpeed, speed); }

    public float method_48572(float tickDelta) { return pos - speed * (1.0F - tickDelta); }
}
