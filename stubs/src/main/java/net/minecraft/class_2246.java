// Stand-in for Minecraft's Blocks (class_2246): the blocks the stand-in world holds.
package net.minecraft;

public final class class_2246 {
    public static final class_2248 field_10124 = register("air", new class_2248());
    public static final class_2248 field_10219 = register("grass_block", new class_2248());
    public static final class_2248 field_10566 = register("dirt", new class_2248());
    public static final class_2248 field_10340 = register("stone", new class_2248());
    public static final class_2248 field_10034 = register("chest", new class_2281());
    public static final class_2248 field_10343 = register("cobweb", new class_2248());
    public static final class_2248 field_10603 = register("shulker_box", new class_2480(null));
    /**
     * Water and lava are plain blocks here, not Minecraft's fluid blocks.
     */
    public static final class_2248 field_10382 = register("water", new class_2248());
    public static final class_2248 field_10164 = register("lava", new class_2248());

    private class_2246() {
    }

    private static class_2248 register(String id, class_2248 block) {
        class_7923.register(class_7923.field_41175, id, block);
        return block;
    }
}
