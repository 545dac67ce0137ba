// Stand-in for Minecraft's InGameHud (class_329), so the mod runs here; only the members the mod and the game use.
// Draws the hotbar, the overlay message, the chat, and the player list while Tab is held (not alone in singleplayer).
package net.minecraft;

public class class_329 {
    private final class_310 field_2035;
    private final class_338 field_2021;
    private final class_355 field_2015;
    private int field_2042;
    private class_2561 overlayMessage;
    private int overlayRemaining;

    public class_329(class_310 client) {
        this.field_2035 = client;
        this.field_2021 = new class_338(client);
        this.field_2015 = new class_355(client);
    }

    public class_338 method_1743() { return field_2021; }

    public class_355 method_1750() { return field_2015; }

    public int method_1738() { return field_2042; }

    public void method_1742(boolean paused) {
        if (!paused) {
            field_2042++;
            if (overlayRemaining > 0) overlayRemaining--;
        }
    }

    public void method_1758(class_2561 message, boolean tinted) {
        // tinted is ignored here, while the game uses it to cycle the message's colour.
        this.overlayMessage = message;
        this.overlayRemaining = 60;
    }

    public void method_1753(class_332 context, class_9779 tickCounter) {
        method_1759(context, tickCounter);
        if (overlayMessage != null && overlayRemaining > 0) {
            context.method_25300(field_2035.field_1772, overlayMessage.getString(), context.method_51421() / 2, context.method_51443() - 68, 0xFFFFFFFF);
        }
        class_310 client = field_2035;
        int mouseX = (int) client.field_1729.guiX();
        int mouseY = (int) client.field_1729.guiY();
        field_2021.method_1805(context, field_2042, mouseX, mouseY, client.field_1755 instanceof class_408);
        class_269 scoreboard = client.field_1687.method_8428();
        if (client.field_1690.field_1907.method_1434()
                && (!client.method_1542() || client.field_1724.field_3944.method_45732().size() > 1)) {
            field_2015.method_1921(true);
            field_2015.method_1919(context, context.method_51421(), scoreboard, null);
        } else {
            field_2015.method_1921(false);
        }
    }

    private void method_1759(class_332 context, class_9779 tickCounter) {
        class_1661 inventory = field_2035.field_1724.method_31548();
        int left = context.method_51421() / 2 - 91;
        int top = context.method_51443() - 22;
        context.method_25294(left, top, left + 182, top + 22, 0x80000000);
        context.method_25294(left - 1 + inventory.field_7545 * 20, top - 1, left + 23 + inventory.field_7545 * 20, top + 23, 0x80FFFFFF);
        for (int i = 0; i < 9; i++) {
            class_1799 stack = inventory.field_7547.get(i);
            context.method_51427(stack, left + 3 + i * 20, top + 3);
            context.method_51431(field_2035.field_1772, stack, left + 3 + i * 20, top + 3);
        }
    }
}
