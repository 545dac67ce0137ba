// Stand-in for Minecraft's ItemStack (class_1799), so the mod runs here; only the members the mod uses.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_1799 implements class_9322 {
    public static final class_1799 field_8037 = new class_1799((class_1792) null, 0);
    private final class_1792 item;
    private final Map<class_9331<?>, Object> components = new LinkedHashMap<>();
    private int count;
    /**
     * Damage is kept outside the component map, so method_57380 and method_57353 leave it out; in
     * the game it is a component.
     */
    private int damage;

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? null : item.method_8389();
        this.count = count;
    }

    public boolean method_7960() { return this == field_8037 || item == null || item == class_1802.field_8162 || count <= 0; }

    public class_1792 method_7909() { return method_7960() ? class_1802.field_8162 : item; }

    public boolean method_31574(class_1792 other) { return method_7909() == other; }

    public int method_7947() { return method_7960() ? 0 : count; }

    public void method_7939(int count) { this.count = count; }

    public void method_7933(int amount) { count += amount; }

    public void method_7934(int amount) { count -= amount; }

    /**
     * Reads the item's limit; the game reads the stack's max stack size component, which a stack
     * can override.
     */
    public int method_7914() { return method_7909().method_7882(); }

    public class_1799 method_7971(int amount) {
        int n = Math.min(amount, method_7947());
        class_1799 split = method_46651(n);
        method_7934(n);
        return split;
    }

    public class_1799 method_7972() { return method_46651(count); }

    public class_1799 method_46651(int count) {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        copy.components.putAll(components);
        copy.damage = damage;
        return copy;
    }

    public static boolean method_31577(class_1799 a, class_1799 b) {
        if (!a.method_31574(b.method_7909())) return false;
        return a.method_7960() && b.method_7960() || a.components.equals(b.components) && a.damage == b.damage;
    }

    /** areEqual: same item, components and count. */
    public static boolean method_7973(class_1799 a, class_1799 b) { return a.method_7947() == b.method_7947() && method_31577(a, b); }

    public class_2561 method_7964() {
        class_2561 custom = method_57824(class_9334.field_49631);
        return custom != null ? custom : method_7909().method_63680();
    }

    public boolean method_7963() { return method_7936() > 0; }

    public int method_7936() { return method_7909().method_7841(); }

    public int method_7919() { return damage; }

    public void method_7974(int damage) { this.damage = Math.max(0, Math.min(damage, method_7936())); }

    public boolean method_7942() {
        class_9304 enchantments = method_57824(class_9334.field_49633);
        return enchantments != null && !enchantments.method_57543();
    }

    /**
     * Only enchantments make a glint here; the game also honours the glint override component and
     * items that always glint.
     */
    public boolean method_7958() { return method_7942(); }

    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<? super T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    /** getComponentChanges: the stand-in's items have no default components, so all of the stack's. */
    public class_9326 method_57380() { return new class_9326(components); }

    /** applyChanges: sets the components the changes hold. */
    public void method_59692(class_9326 changes) { components.putAll(changes.map); }

    @Override
    public class_9323 method_57353() { return new class_9323(new LinkedHashMap<>(components)); }

    @Override
    public String toString() { return method_7947() + " " + method_7909(); }
}
