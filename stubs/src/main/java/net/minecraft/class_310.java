// Stand-in for Minecraft's MinecraftClient (class_310), so the mod runs here; only the members the mod uses.
// One client instance (getInstance); tick() advances the game by one tick, render(tick) runs one frame.
package net.minecraft;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class class_310 {
    private static class_310 field_1700;
    private static int field_1738;
    public final File field_1697;
    public final class_315 field_1690 = new class_315();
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
    private final class_1041 window;
    private final class_320 session;
    private final class_1144 soundManager = new class_1144();
    private final class_1060 textureManager = new class_1060();
    private final class_1071 skinProvider = new class_1071();
    private final class_4599 bufferBuilders = new class_4599();
    private final class_898 entityRenderDispatcher = new class_898();
    private final class_276 framebuffer;
    private final class_9779.class_9781 renderTickCounter;
    private final class_7594 messageHandler;
    private final Thread thread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private class_642 currentServerEntry;
    private boolean integratedServerRunning;
    private volatile boolean running = true;

    public class_310(File runDirectory, class_320 session, int width, int height) {
        field_1700 = this;
        this.field_1697 = runDirectory;
        this.session = session;
        this.window = new class_1041(width, height);
        this.framebuffer = new class_6367(width, height, true);
        this.renderTickCounter = new class_9779.class_9781(20.0F, class_156.method_658());
        this.field_1705 = new class_329(this);
        this.field_1773 = new class_757(this);
        this.field_1769 = new class_761(this);
        this.messageHandler = new class_7594(this);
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

    public void setIntegratedServerRunning(boolean running) { this.integratedServerRunning = running; }

    public int method_47599() { return field_1738; }

    public static void setCurrentFps(int fps) { field_1738 = fps; }

    public boolean method_22108() { return running; }

    public void method_1592() { running = false; }

    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) task.run();
        else tasks.add(task);
    }

    public void method_16075() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }

    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        if (screen == null && field_1687 == null) screen = new class_442();
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, window.method_4486(), window.method_4502());
    }

    public void method_56134(class_437 screen) {
        field_1687 = null;
        field_1724 = null;
        field_1761 = null;
        currentServerEntry = null;
        integratedServerRunning = false;
        method_1507(screen);
    }

    public void method_1574() {
        if (field_1752 > 0) field_1752--;
        field_1705.method_1742(false);
        if (field_1755 != null) field_1755.method_25393();
        if (field_1687 != null) field_1687.method_8441(() -> true);
    }

    public void method_1523(boolean tick) {
        method_16075();
        int ticks = renderTickCounter.method_60646(class_156.method_658(), tick);
        for (int i = 0; i < Math.min(10, ticks); i++) method_1574();
        field_1773.method_3192(renderTickCounter, tick);
    }

    public void method_15993() {
        window.method_15997(window.method_4476(0, false));
        if (field_1755 != null) field_1755.method_25423(this, window.method_4486(), window.method_4502());
        framebuffer.method_1234(window.method_4489(), window.method_4506());
    }

    public void method_1583() {
        if (field_1761 == null || field_1724 == null) return;
        field_1752 = 4;
        for (class_1268 hand : class_1268.values()) {
            if (field_1765 instanceof class_3965 hit && hit.method_17783() == class_239.class_240.field_1332
                    && field_1761.method_2896(field_1724, hand, hit).method_23665()) return;
            if (field_1761.method_2919(field_1724, hand).method_23665()) return;
        }
    }
}
