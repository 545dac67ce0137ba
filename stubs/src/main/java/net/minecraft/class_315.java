// Stand-in for Minecraft's GameOptions (class_315), so the mod runs here: the game's key bindings with their default
// keys, perspective, FOV and view distance; of options.txt in the game directory only guiScale is read, at start.
package net.minecraft;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.stream.Stream;
import org.lwjgl.glfw.GLFW;

public class class_315 {
    private static final String MOVEMENT = "key.categories.movement", GAMEPLAY = "key.categories.gameplay",
            INVENTORY = "key.categories.inventory", MULTIPLAYER = "key.categories.multiplayer", MISC = "key.categories.misc";
    public final class_304 field_1894 = new class_304("key.forward", GLFW.GLFW_KEY_W, MOVEMENT);
    public final class_304 field_1913 = new class_304("key.left", GLFW.GLFW_KEY_A, MOVEMENT);
    public final class_304 field_1881 = new class_304("key.back", GLFW.GLFW_KEY_S, MOVEMENT);
    public final class_304 field_1849 = new class_304("key.right", GLFW.GLFW_KEY_D, MOVEMENT);
    public final class_304 field_1903 = new class_304("key.jump", GLFW.GLFW_KEY_SPACE, MOVEMENT);
    public final class_304 field_1832 = new class_304("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT, MOVEMENT);
    public final class_304 field_1867 = new class_304("key.sprint", GLFW.GLFW_KEY_LEFT_CONTROL, MOVEMENT);
    public final class_304 field_1822 = new class_304("key.inventory", GLFW.GLFW_KEY_E, INVENTORY);
    public final class_304 field_1831 = new class_304("key.swapOffhand", GLFW.GLFW_KEY_F, INVENTORY);
    public final class_304 field_1869 = new class_304("key.drop", GLFW.GLFW_KEY_Q, INVENTORY);
    public final class_304 field_1904 = new class_304("key.use", class_3675.class_307.field_1672, GLFW.GLFW_MOUSE_BUTTON_RIGHT, GAMEPLAY);
    public final class_304 field_1886 = new class_304("key.attack", class_3675.class_307.field_1672, GLFW.GLFW_MOUSE_BUTTON_LEFT, GAMEPLAY);
    public final class_304 field_1871 = new class_304("key.pickItem", class_3675.class_307.field_1672, GLFW.GLFW_MOUSE_BUTTON_MIDDLE, GAMEPLAY);
    public final class_304 field_1890 = new class_304("key.chat", GLFW.GLFW_KEY_T, MULTIPLAYER);
    public final class_304 field_1907 = new class_304("key.playerlist", GLFW.GLFW_KEY_TAB, MULTIPLAYER);
    public final class_304 field_1845 = new class_304("key.command", GLFW.GLFW_KEY_SLASH, MULTIPLAYER);
    public final class_304 field_1824 = new class_304("key.togglePerspective", GLFW.GLFW_KEY_F5, MISC);
    public final class_304[] field_1852 = new class_304[9];
    private final class_7172<Integer> field_1826 = new class_7172<>("options.fov", 70);
    private final class_7172<Integer> field_1870 = new class_7172<>("options.renderDistance", 12);
    private final class_7172<Integer> field_1868 = new class_7172<>("options.guiScale", 0);
    private class_5498 perspective = class_5498.field_26664;

    public class_315(File gameDir) {
        for (int i = 0; i < 9; i++) field_1852[i] = new class_304("key.hotbar." + (i + 1), GLFW.GLFW_KEY_1 + i, INVENTORY);
        try (Stream<String> lines = Files.lines(new File(gameDir, "options.txt").toPath())) {
            // A guiScale value that is not an integer throws NumberFormatException out of the
            // constructor here, while the game catches the failure, logs it and keeps its
            // defaults.
            lines.filter(line -> line.startsWith("guiScale:")).forEach(line -> field_1868.method_41748(Integer.parseInt(line.substring(9))));
        } catch (IOException ignored) { // no options.txt: the defaults
        }
    }

    public class_7172<Integer> method_41808() { return field_1826; }

    public class_7172<Integer> method_42503() { return field_1870; }

    public class_7172<Integer> method_42474() { return field_1868; }

    public class_5498 method_31044() { return perspective; }

    public void method_31043(class_5498 perspective) { this.perspective = perspective; }
}
