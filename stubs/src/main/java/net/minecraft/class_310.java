// Stand-in for Minecraft's MinecraftClient (class_310), so the mod runs here; only the members the mod and the game use.
// Opens the window, runs the mod's entrypoint, joins the integrated server's world (unless the mod opened a screen),
// then runs the game loop: input, typed lines, tasks, 20 ticks a second, a frame, frame.txt; about 60 frames a second.
package net.minecraft;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.LockSupport;
import org.lwjgl.glfw.GLFWNativeX11;
import standin.game.IntegratedServer;
import standin.game.Recorder;
import standin.launch.Hooks;

public class class_310 {
    private static final long FRAME_NANOS = 1_000_000_000L / 60;
    private static final Map<String, String> SCREEN_NAMES = Map.of("class_408", "ChatScreen", "class_490", "InventoryScreen",
            "class_476", "GenericContainerScreen", "class_433", "GameMenuScreen", "class_442", "TitleScreen", "class_500", "MultiplayerScreen");
    private static class_310 field_1700;
    private static int field_1738;
    public final File field_1697;
    public final class_315 field_1690;
    public final class_327 field_1772 = new class_327();
    public final class_309 field_1774 = new class_309(this);
    public final class_312 field_1729 = new class_312(this);
    public final class_329 field_1705;
    public final class_757 field_1773;
    public final class_761 field_1769;
    public class_638 field_1687;
    public class_746 field_1724;
    public class_636 field_1761;
    public class_437 field_1755;
    public class_239 field_1765;
    public class_1297 field_1692;
    public int field_1752;
    private int field_1771;
    private final class_1041 window;
    private final class_320 session;
    private final class_1144 soundManager = new class_1144();
    private final class_1060 textureManager = new class_1060();
    private final class_1071 skinProvider = new class_1071();
    private final class_4599 bufferBuilders = new class_4599();
    private final class_898 entityRenderDispatcher = new class_898(this);
    private final class_276 framebuffer;
    private final class_9779.class_9781 renderTickCounter;
    private final class_7594 messageHandler;
    private final Thread thread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Queue<String> typedLines = new ConcurrentLinkedQueue<>();
    private class_642 currentServerEntry;
    private boolean integratedServerRunning;
    private volatile boolean running = true;
    private int framesThisSecond;
    private long secondStart = System.nanoTime();
    private long nextFrame = System.nanoTime();

    public class_310(File runDirectory, class_320 session, int width, int height, String quickPlayMultiplayer) {
        field_1700 = this;
        this.field_1697 = runDirectory;
        this.field_1690 = new class_315(runDirectory);
        this.session = session;
        this.window = new class_1041(this, width, height, "Minecraft* 1.21.4");
        field_1774.method_1472(window.method_4490());
        field_1729.method_1607(window.method_4490());
        this.framebuffer = new class_6367(window.method_4489(), window.method_4506(), true);
        this.renderTickCounter = new class_9779.class_9781(20.0F, class_156.method_658());
        this.field_1705 = new class_329(this);
        this.field_1773 = new class_757(this);
        this.field_1769 = new class_761(this);
        this.messageHandler = new class_7594(this);
        System.out.println("[window] id=" + GLFWNativeX11.glfwGetX11Window(window.method_4490()) + " scale=" + (int) window.method_4495());
        System.out.flush();
        Hooks.startClient();
        if (field_1755 == null) { // as a quick-play start does: straight into the singleplayer world, or the --quickPlayMultiplayer server
            if (quickPlayMultiplayer != null) joinServer(new class_642("Minecraft Server", quickPlayMultiplayer, class_642.class_8678.field_45611));
            else IntegratedServer.start(this);
        }
    }

    public static class_310 method_1551() { return field_1700; }

    public class_1041 method_22683() { return window; }

    public class_320 method_1548() { return session; }

    public class_1144 method_1483() { return soundManager; }

    public class_1060 method_1531() { return textureManager; }

    public class_1071 method_1582() { return skinProvider; }

    public class_4599 method_22940() { return bufferBuilders; }

    public class_898 method_1561() { return entityRenderDispatcher; }

    public class_276 method_1522() { return framebuffer; }

    public class_9779 method_61966() { return renderTickCounter; }

    public class_7594 method_44714() { return messageHandler; }

    public class_634 method_1562() { return field_1724 == null ? null : field_1724.field_3944; }

    public class_642 method_1558() { return currentServerEntry; }

    public boolean method_1542() { return integratedServerRunning; }

    /** What ConnectScreen does, in short: joins the entry's server, whose part the stand-in server plays. */
    public void joinServer(class_642 entry) {
        currentServerEntry = entry;
        IntegratedServer.start(this);
        integratedServerRunning = false;
    }

    public void setIntegratedServerRunning(boolean running) { this.integratedServerRunning = running; }

    public int method_47599() { return field_1738; }

    public boolean method_22108() { return running; }

    public void method_1592() { running = false; }

    public boolean method_18854() { return Thread.currentThread() == thread; }

    public void execute(Runnable task) {
        if (method_18854()) task.run();
        else tasks.add(task);
    }

    public void method_16075() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }

    /** The game loop; standard input lines are typed into chat as they come. */
    public void method_1514() {
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) typedLines.add(line);
            } catch (IOException ignored) {
            }
        }, "Standard input");
        reader.setDaemon(true);
        reader.start();
        while (running) method_1523(true);
    }

    public void method_1490() {
        framebuffer.method_1238();
        window.close();
    }

    public void method_1507(class_437 screen) {
        class_437 old = field_1755;
        if (old != null) old.method_25432();
        // Only the case with no world picks a screen here; Minecraft's setScreen also turns a null
        // screen into the death screen, or a respawn request, when the player is dead.
        if (screen == null && field_1687 == null) screen = new class_442();
        field_1755 = screen;
        if (old != null || screen != null) {
            String name = screen == null ? "null" : screen.getClass().getSimpleName();
            System.out.println("[screen] " + SCREEN_NAMES.getOrDefault(name, name.isEmpty() ? screen.getClass().getName() : name));
        }
        if (screen != null) {
            class_304.method_1424();
            screen.method_25423(this, window.method_4486(), window.method_4502());
        }
    }

    public void method_20539(boolean pauseOnly) {
        if (field_1755 == null) method_1507(new class_433(!pauseOnly));
    }

    public void method_56134(class_437 screen) {
        // Only client fields are cleared here; Minecraft's disconnect also stops a running
        // integrated server before it shows the screen.
        field_1687 = null;
        field_1724 = null;
        field_1761 = null;
        field_1692 = null;
        field_1765 = null;
        currentServerEntry = null;
        integratedServerRunning = false;
        method_1507(screen);
    }

    public void method_1574() {
        if (field_1752 > 0) field_1752--;
        if (field_1771 > 0) field_1771--;
        IntegratedServer.tick();
        field_1773.method_3190(1.0F);
        field_1705.method_1742(false);
        if (field_1755 != null) field_1755.method_25393();
        if (field_1687 == null) return;
        field_1761.method_2927();
        if (field_1755 == null && field_1724 != null) method_1508();
        field_1687.method_18116(() -> true);
    }

    /** What the pressed key bindings ask for, as the game handles them each tick while no screen is open. */
    private void method_1508() {
        while (field_1690.field_1824.method_1436()) field_1690.method_31043(field_1690.method_31044().method_31036());
        // Swap-hands and pick-block keys are never read here, though Minecraft's handleInputEvents
        // acts on both.
        for (int i = 0; i < 9; i++) {
            while (field_1690.field_1852[i].method_1436()) field_1724.method_31548().field_7545 = i;
        }
        while (field_1690.field_1822.method_1436()) method_1507(new class_490(field_1724));
        while (field_1690.field_1869.method_1436()) {
            if (field_1724.method_7290(class_437.method_25441())) field_1724.method_6104(class_1268.field_5808);
        }
        while (field_1690.field_1890.method_1436()) method_1507(new class_408(""));
        if (field_1755 == null && field_1690.field_1845.method_1436()) method_1507(new class_408("/"));
        while (field_1690.field_1886.method_1436()) method_1536();
        while (field_1690.field_1904.method_1436()) method_1583();
        // Nothing stops an item use when the use key is released, whereas Minecraft's
        // handleInputEvents calls stopUsingItem then.
        if (field_1690.field_1904.method_1434() && field_1752 == 0 && !field_1724.method_6115()) method_1583();
    }

    private boolean method_1536() {
        if (field_1771 > 0 || field_1761 == null || field_1724 == null) return false;
        boolean hit = false;
        // Only entity hits act here; Minecraft's doAttack also starts breaking a targeted block,
        // and a miss can set the attack cooldown.
        if (field_1765 instanceof class_3966 entityHit) {
            field_1761.method_2918(field_1724, entityHit.method_17782());
            hit = true;
        }
        field_1724.method_6104(class_1268.field_5808);
        return hit;
    }

    public void method_1583() {
        if (field_1761 == null || field_1724 == null) return;
        field_1752 = 4;
        // There is no entity interaction here and no hand swing after an accepted use; Minecraft's
        // doItemUse tries a targeted entity first and swings when the result asks for it.
        for (class_1268 hand : class_1268.values()) {
            if (field_1765 instanceof class_3965 hit && hit.method_17783() == class_239.class_240.field_1332
                    && field_1761.method_2896(field_1724, hand, hit).method_23665()) return;
            if (field_1761.method_2919(field_1724, hand).method_23665()) return;
        }
    }

    /** One frame: typed lines, tasks, due ticks, the world, HUD and screen into the main framebuffer, shown; then frame.txt. */
    public void method_1523(boolean tick) {
        if (window.method_15996()) method_1592();
        for (String line; method_1562() != null && (line = typedLines.poll()) != null; ) {
            class_408 chat = new class_408("");
            chat.method_25423(this, window.method_4486(), window.method_4502());
            chat.method_44056(line, true);
        }
        method_16075();
        int ticks = renderTickCounter.method_60646(class_156.method_658(), tick);
        for (int i = 0; i < Math.min(10, ticks); i++) method_1574();
        field_1729.method_1606(FRAME_NANOS / 1.0E9);
        framebuffer.method_1235(true);
        framebuffer.method_1230();
        field_1773.method_3192(renderTickCounter, tick);
        framebuffer.method_1240();
        framebuffer.method_1237(window.method_4489(), window.method_4506());
        window.method_15998();
        writeFrame(Recorder.takeFrame());
        framesThisSecond++;
        long now = System.nanoTime();
        if (now - secondStart >= 1_000_000_000L) {
            field_1738 = framesThisSecond;
            framesThisSecond = 0;
            secondStart = now;
        }
        // Fixed at 60 frames a second, whereas Minecraft's limiter follows the max-framerate
        // option and vsync.
        nextFrame = Math.max(nextFrame + FRAME_NANOS, now);
        while ((now = System.nanoTime()) < nextFrame) LockSupport.parkNanos(nextFrame - now);
    }

    /**
     * frame.txt: "x y text" per string drawn, "colors" and the ARGB (hex) of each vertex colour drawn if any, then "vertices N";
     * replaced whole, so a reader never sees half a frame.
     */
    private void writeFrame(Recorder.Frame frame) {
        StringBuilder sb = new StringBuilder();
        for (Recorder.Text t : frame.texts()) sb.append(number(t.x())).append(' ').append(number(t.y())).append(' ').append(t.text()).append('\n');
        if (!frame.colors().isEmpty()) {
            sb.append("colors");
            frame.colors().forEach(c -> sb.append(String.format(" %08x", c)));
            sb.append('\n');
        }
        sb.append("vertices ").append(frame.vertices()).append('\n');
        Path file = field_1697.toPath().resolve("frame.txt"), tmp = field_1697.toPath().resolve("frame.txt.tmp");
        try {
            Files.writeString(tmp, sb, StandardCharsets.UTF_8);
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            System.err.println("Couldn't write " + file + ": " + e);
        }
    }

    private static String number(float f) { return f == (int) f ? Integer.toString((int) f) : Float.toString(Math.round(f * 100) / 100.0F); }

    public void method_15993() {
        // Passes false for forcing the Unicode font, where Minecraft passes that option's value;
        // the game renderer is also not told of the new size here.
        window.method_15997(window.method_4476(field_1690.method_42474().method_41753(), false));
        if (field_1755 != null) field_1755.method_25410(this, window.method_4486(), window.method_4502());
        framebuffer.method_1234(window.method_4489(), window.method_4506());
    }
}
