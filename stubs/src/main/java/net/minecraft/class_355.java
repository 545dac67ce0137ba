// Stand-in for Minecraft's PlayerListHud (class_355), so the mod runs here; only the members the mod uses.
package net.minecraft;

public class class_355 {
    private final class_310 field_2155;
    private boolean visible;

    public class_355(class_310 client) {
        this.field_2155 = client;
    }

    public void method_1921(boolean visible) { this.visible = visible; }

    public void method_1919(class_332 context, int scaledWindowWidth, class_269 scoreboard, class_266 objective) {
        class_634 handler = field_2155.method_1562();
        if (handler == null) return;
        int y = 10;
        // Ignores scoreboard and objective and lists entries unsorted in one column, unlike the
        // game's table.
        for (class_640 entry : handler.method_45732()) {
            class_2561 name = entry.method_2971() != null ? entry.method_2971() : class_2561.method_43470(entry.method_2966().getName());
            context.method_25294(scaledWindowWidth / 2 - 60, y, scaledWindowWidth / 2 + 60, y + 8, 0x20FFFFFF);
            context.method_27535(field_2155.field_1772, name, scaledWindowWidth / 2 - 59, y, 0xFFFFFFFF);
            y += 9;
        }
    }
}
