// Stand-in for Minecraft's EntityType (class_1299): id, name, size, and how to make one (the client from a spawn packet, /summon).
package net.minecraft;

public class class_1299<T extends class_1297> {
    public static final class_1299<class_1657> field_6097 = register("player", "Player", null, 0.6F, 1.8F, 1.62F);
    public static final class_1299<class_1542> field_6052 = register("item", "Item", class_1542::new, 0.25F, 0.25F, 0.2125F);
    public static final class_1299<class_1642> field_6051 = register("zombie", "Zombie", class_1642::new, 0.6F, 1.95F, 1.74F);
    public static final class_1299<class_1531> field_6131 = register("armor_stand", "Armor Stand", class_1531::new, 0.5F, 1.975F, 1.7775F);
    public static final class_1299<class_1686> field_6045 = register("potion", "Potion", class_1686::new, 0.25F, 0.25F, 0.0F);
    private final String id;
    private final String name;
    private final class_4049<T> factory;
    private final float width;
    private final float height;
    private final float eyeHeight;

    public class_1299(String id, String name, class_4049<T> factory, float width, float height, float eyeHeight) {
        this.id = id;
        this.name = name;
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
    }

    private static <T extends class_1297> class_1299<T> register(String id, String name, class_4049<T> factory, float width, float height, float eyeHeight) {
        class_1299<T> type = new class_1299<>(id, name, factory, width, height, eyeHeight);
        class_7923.register(class_7923.field_41177, id, type);
        return type;
    }

    /** create: a new entity of this type (players are made from their profile instead, so null). */
    public T method_5883(class_1937 world) { return factory == null ? null : factory.create(this, world); }

    /**
     * Gives the name as literal text in this stub, where the game gives a translatable text keyed
     * by the entity type's translation key.
     */
    public class_2561 method_5897() { return class_2561.method_43470(name); }

    public float method_17685() { return width; }

    public float method_17686() { return height; }

    float eyeHeight() { return eyeHeight; }

    @Override
    public String toString() { return "entity.minecraft." + id; }

    /** EntityFactory */
    public interface class_4049<T extends class_1297> {
        T create(class_1299<T> type, class_1937 world);
    }
}
