// Stand-in for Minecraft's ChatScreen (class_408), so the mod runs here; only the members the mod and the game use.
// The chat field is a plain line of text; Enter sends it as the game does (a leading / sends a command), after
// adding it to the chat history.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_408 extends class_437 {
    private final StringBuilder field_2382 = new StringBuilder();

    public class_408(String originalChatText) {
        super(class_2561.method_43470("Chat screen"));
        field_2382.append(originalChatText);
    }

    public String getText() { return field_2382.toString(); }

    public void method_2108(String text) {
        field_2382.setLength(0);
        field_2382.append(text);
    }

    public String method_44054(String chatText) { return chatText.strip().replaceAll("\\s+", " "); }

    public void method_44056(String chatText, boolean addToHistory) {
        chatText = method_44054(chatText);
        if (chatText.isEmpty()) return;
        if (addToHistory) field_22787.field_1705.method_1743().method_1803(chatText);
        if (chatText.startsWith("/")) field_22787.field_1724.field_3944.method_45730(chatText.substring(1));
        else field_22787.field_1724.field_3944.method_45729(chatText);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (chr < ' ' || chr == 127 || chr == '\u00a7') return false;
        // Characters go at the end only; there is no cursor to move.
        if (field_2382.length() < 256) field_2382.append(chr);
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            method_44056(field_2382.toString(), true);
            field_22787.method_1507(null);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            if (!field_2382.isEmpty()) field_2382.setLength(field_2382.length() - 1);
            return true;
        }
        // Up, Down, Tab and Page Up/Down reach only the parent here, so the game's history recall,
        // suggestions and chat paging do not happen.
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    // Declared here, as the game's chat screen declares its mouse handlers, so mixins can target them.
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) { return super.method_25402(mouseX, mouseY, button); }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) { return super.method_25406(mouseX, mouseY, button); }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Moves one line per wheel step, where the game moves seven unless Shift is held.
        field_22787.field_1705.method_1743().method_1802((int) Math.signum(verticalAmount));
        return true;
    }

    @Override
    public boolean method_25421() { return false; }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(2, field_22790 - 14, field_22789 - 2, field_22790 - 2, 0x80000000);
        context.method_25303(field_22793, field_2382 + "_", 4, field_22790 - 12, 0xFFE0E0E0);
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
    }
}
