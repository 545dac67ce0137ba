// Stand-in for Minecraft's EntityRenderDispatcher (class_898), so the mod runs here; only the members the mod uses.
package net.minecraft;

public class class_898 {
    public class_4184 field_4686;
    private boolean renderHitboxes;

    public void method_3941(class_1937 world, class_4184 camera, class_1297 target) { this.field_4686 = camera; }

    public void method_3955(boolean value) { this.renderHitboxes = value; }

    public boolean method_3958() { return renderHitboxes; }
}
