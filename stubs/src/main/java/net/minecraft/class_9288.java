// Stand-in for Minecraft's ContainerComponent (class_9288), so the mod runs here; only the members the mod uses.
package net.minecraft;

import java.util.List;

public final class class_9288 {
    private final List<class_1799> stacks;

    private class_9288(List<class_1799> stacks) {
        this.stacks = stacks;
    }

    /**
     * Keeps trailing empty stacks, which the game's ContainerComponent drops after the last
     * non-empty one.
     */
    public static class_9288 method_57493(List<class_1799> stacks) {
        return new class_9288(stacks.stream().map(class_1799::method_7972).toList());
    }

    public List<class_1799> stacks() { return stacks; }

    public void method_57492(class_2371<class_1799> target) {
        for (int i = 0; i < target.size(); i++) target.set(i, i < stacks.size() ? stacks.get(i).method_7972() : class_1799.field_8037);
    }

    @Override
    public boolean equals(Object o) { return o instanceof class_9288 c && c.stacks.equals(stacks); }

    @Override
    public int hashCode() { return stacks.hashCode(); }

    @Override
    public String toString() { return "ContainerComponent" + stacks; }
}
