// Stand-in for Minecraft's HandledScreen (class_465), so the mod runs here; only the members the mod and the game use.
// Draws the slots, the cursor stack and the hovered item's name; clicks and keys become the game's slot clicks
// (left/right pickup, shift quick-move, number-key swap, Q throw, a click outside drops the cursor stack).
package net.minecraft;

public abstract class class_465<T extends class_1703> extends class_437 implements class_3936<T> {
    protected final T field_2797;
    protected int field_2792 = 176;
    protected int field_2779 = 166;
    protected int field_2776;
    protected int field_2800;
    protected class_1735 field_2787;

    protected class_465(T handler, class_1661 inventory, class_2561 title) {
        super(title);
        this.field_2797 = handler;
    }

    @Override
    protected void method_25426() {
        field_2776 = (field_22789 - field_2792) / 2;
        field_2800 = (field_22790 - field_2779) / 2;
    }

    @Override
    public T method_17577() { return field_2797; }

    @Override
    public boolean method_25421() { return false; }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25420(context, mouseX, mouseY, delta);
        // A flat grey panel replaces the background texture that the game's screens draw in
        // drawBackground.
        context.method_25294(field_2776, field_2800, field_2776 + field_2792, field_2800 + field_2779, 0xFFC6C6C6);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_25303(field_22793, field_22785.getString(), field_2776 + 8, field_2800 + 6, 0xFF404040);
        field_2787 = slotAt(mouseX, mouseY);
        context.method_51448().method_22903();
        context.method_51448().method_46416(field_2776, field_2800, 0.0F);
        for (class_1735 slot : field_2797.field_7761) {
            int x = slot.field_7873, y = slot.field_7872;
            if (slot == field_2787) context.method_25294(x, y, x + 16, y + 16, 0x80FFFFFF);
            method_2385(context, slot);
        }
        context.method_51448().method_22909();
        class_1799 cursor = field_2797.method_34255();
        if (!cursor.method_7960()) {
            context.method_51427(cursor, mouseX - 8, mouseY - 8);
            context.method_51431(field_22793, cursor, mouseX - 8, mouseY - 8);
        } else if (field_2787 != null && field_2787.method_7681()) {
            // Only the name is drawn here, as plain text; the game draws the stack's full tooltip.
            context.method_27535(field_22793, field_2787.method_7677().method_7964(), mouseX + 12, mouseY - 12, 0xFFFFFFFF);
        }
    }

    /** Draws the slot's stack at its place, in the screen's coordinates. */
    protected void method_2385(class_332 context, class_1735 slot) {
        context.method_51427(slot.method_7677(), slot.field_7873, slot.field_7872);
        context.method_51431(field_22793, slot.method_7677(), slot.field_7873, slot.field_7872);
    }

    /** The slot under the point, or null. */
    private class_1735 slotAt(double mouseX, double mouseY) {
        for (class_1735 slot : field_2797.field_7761) {
            double x = mouseX - field_2776 - slot.field_7873, y = mouseY - field_2800 - slot.field_7872;
            if (x >= -1 && x < 17 && y >= -1 && y < 17) return slot;
        }
        return null;
    }

    protected void method_2383(class_1735 slot, int slotId, int button, class_1713 actionType) {
        if (slot != null) slotId = slot.field_7874;
        field_22787.field_1761.method_2906(field_2797.field_7763, slotId, button, actionType, field_22787.field_1724);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (super.method_25402(mouseX, mouseY, button)) return true;
        // Only left and right presses act here; the game also handles middle clicks, drags across
        // slots and double-click gathering.
        if (button != 0 && button != 1) return false;
        class_1735 slot = slotAt(mouseX, mouseY);
        boolean outside = mouseX < field_2776 || mouseY < field_2800 || mouseX >= field_2776 + field_2792 || mouseY >= field_2800 + field_2779;
        if (slot != null) method_2383(slot, slot.field_7874, button, method_25442() ? class_1713.field_7794 : class_1713.field_7790);
        else if (outside) method_2383(null, -999, button, class_1713.field_7790);
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (super.method_25404(keyCode, scanCode, modifiers)) return true;
        class_315 options = field_22787.field_1690;
        if (options.field_1822.method_1417(keyCode, scanCode)) {
            method_25419();
            return true;
        }
        // Throwing also needs an empty cursor here; the game needs it only for the swaps, and it
        // also has the offhand swap key.
        if (field_2787 == null || !field_2797.method_34255().method_7960()) return false;
        for (int i = 0; i < 9; i++) {
            if (options.field_1852[i].method_1417(keyCode, scanCode)) {
                method_2383(field_2787, field_2787.field_7874, i, class_1713.field_7791);
                return true;
            }
        }
        if (options.field_1869.method_1417(keyCode, scanCode) && field_2787.method_7681()) {
            method_2383(field_2787, field_2787.field_7874, method_25441() ? 1 : 0, class_1713.field_7795);
            return true;
        }
        return false;
    }

    @Override
    public void method_25419() {
        field_22787.field_1724.method_7346();
        super.method_25419();
    }
}
