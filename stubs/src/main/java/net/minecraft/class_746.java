// Stand-in for Minecraft's ClientPlayerEntity (class_746), so the mod runs here; only the members the mod uses.
package net.minecraft;

public class class_746 extends class_742 {
    public final class_634 field_3944;
    protected final class_310 field_3937;

    public class_746(class_310 client, class_638 world, class_634 networkHandler) {
        super(world, networkHandler.method_2877());
        this.field_3937 = client;
        this.field_3944 = networkHandler;
    }

    @Override
    public void method_5773() {
        super.method_5773();
    }

    @Override
    public void method_6007() {
        super.method_6007();
    }

    @Override
    public boolean method_7290(boolean entireStack) {
        return super.method_7290(entireStack);
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        if (overlay) field_3937.field_1705.method_1758(message, false);
        else field_3937.field_1705.method_1743().method_1812(message);
    }

    @Override
    public void method_7346() { method_3137(); }

    public void method_3137() {
        super.method_7346();
        field_3937.method_1507(null);
    }

    public boolean method_3144() { return method_5765(); }
}
