// Stand-in for Minecraft's BipedEntityModel (class_572), so the mod runs here; only the parts the mod poses.
// setAngles poses them from the render state: the stand-in's bipeds stand at rest (no limb swing), arms down.
package net.minecraft;

public class class_572<T extends class_10034> extends class_583<T> {
    public final class_630 field_3401 = new class_630();
    public final class_630 field_27433 = new class_630();

    @Override
    public void method_2819(T state) {
        for (class_630 arm : new class_630[]{field_3401, field_27433}) arm.field_3654 = arm.field_3675 = arm.field_3674 = 0.0F;
    }
}
