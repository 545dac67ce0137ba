// Stand-in for Minecraft's ShulkerBoxBlock (class_2480), so the mod runs here; only the members the mod uses.
package net.minecraft;

public class class_2480 extends class_2248 {
    private final class_1767 color;

    /**
     * Takes only a colour, unlike Minecraft's, whose constructor also takes block settings.
     */
    public class_2480(class_1767 color) {
        this.color = color;
    }

    public class_1767 method_10528() { return color; }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) { return new class_2627(pos, state, color); }
}
