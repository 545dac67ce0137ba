// Stand-in for Minecraft's EntityType (class_1299), so the mod runs here; only the members the mod uses.
package net.minecraft;

public class class_1299<T extends class_1297> {
    public static final class_1299<class_1657> field_6097 = new class_1299<>("player", "Player", 0.6F, 1.8F, 1.62F);
    public static final class_1299<class_1542> field_6052 = new class_1299<>("item", "Item", 0.25F, 0.25F, 0.2125F);
    private final String id;
    private final String name;
    private final float width;
    private final float height;
    private final float eyeHeight;

    public class_1299(String id, String name, float width, float height, float eyeHeight) {
        this.id = id;
        this.name = name;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
    }

    public class_2561 method_5897() { return class_2561.method_43470(name); }

    public float method_17685() { return width; }

    public float method_17686() { return height; }

    float eyeHeight() { return eyeHeight; }

    @Override
    public String toString() { return "entity.minecraft." + id; }
}
