// Stand-in for Minecraft's PlayerInventory (class_1661), so the mod runs here; only the members the mod uses.
// 41 slots: main 0-35 (hotbar 0-8), armor 36-39 (feet, legs, chest, head), offhand 40.
package net.minecraft;

public class class_1661 implements class_1263 {
    public final class_2371<class_1799> field_7547 = class_2371.method_10213(36, class_1799.field_8037);
    public final class_2371<class_1799> field_7548 = class_2371.method_10213(4, class_1799.field_8037);
    public final class_2371<class_1799> field_7544 = class_2371.method_10213(1, class_1799.field_8037);
    public int field_7545;
    public final class_1657 field_7546;

    public class_1661(class_1657 player) {
        this.field_7546 = player;
    }

    @Override public int method_5439() { return 41; }

    @Override
    public class_1799 method_5438(int slot) {
        if (slot < 36) return field_7547.get(slot);
        if (slot < 40) return field_7548.get(slot - 36);
        return field_7544.get(slot - 40);
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        if (slot < 36) field_7547.set(slot, stack);
        else if (slot < 40) field_7548.set(slot - 36, stack);
        else field_7544.set(slot - 40, stack);
    }

    @Override
    public class_1799 method_5434(int slot, int amount) {
        class_1799 removed = class_1263.super.method_5434(slot, amount);
        if (method_5438(slot).method_7960()) method_5447(slot, class_1799.field_8037);
        return removed;
    }

    public class_1799 method_7372(int slot) { return field_7548.get(slot); }

    public class_1799 method_7391() { return field_7545 >= 0 && field_7545 < 9 ? field_7547.get(field_7545) : class_1799.field_8037; }

    public class_1799 method_7375(boolean entireStack) {
        class_1799 stack = method_7391();
        return stack.method_7960() ? class_1799.field_8037 : method_5434(field_7545, entireStack ? stack.method_7947() : 1);
    }

    public int method_7376() {
        for (int i = 0; i < field_7547.size(); i++) if (field_7547.get(i).method_7960()) return i;
        return -1;
    }

    public boolean method_7394(class_1799 stack) {
        // This stub tops up matching stacks in plain slot order; the game first tries the selected
        // hotbar slot and the offhand.
        for (int i = 0; i < field_7547.size() && !stack.method_7960(); i++) {
            class_1799 s = field_7547.get(i);
            if (!s.method_7960() && class_1799.method_31577(s, stack) && s.method_7947() < s.method_7914()) {
                int moved = Math.min(stack.method_7947(), s.method_7914() - s.method_7947());
                s.method_7933(moved);
                stack.method_7934(moved);
            }
        }
        while (!stack.method_7960()) {
            int empty = method_7376();
            if (empty < 0) return false;
            field_7547.set(empty, stack.method_7971(Math.min(stack.method_7947(), stack.method_7914())));
        }
        return true;
    }

    public void method_7377(class_1661 other) {
        for (int i = 0; i < method_5439(); i++) method_5447(i, other.method_5438(i).method_7972());
        this.field_7545 = other.field_7545;
    }
}
