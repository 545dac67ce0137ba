/*
 * Launches the game as a separate JVM process, writes chat lines to its standard input, sends keys
 * and mouse input to its window through xdotool, and reads back both its merged output and the
 * frame.txt it writes into the game directory. A daemon thread appends every output line to a
 * shared list under that list's lock. await walks a cursor through the list, so awaits consume
 * lines in order and a matched line is never matched again. start reads the window id and GUI
 * scale from the game's window line before any input method can be used, ready waits for the
 * world, and close ends the process.
 */
package code.miaware;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.fail;

/**
 * The stand-in game started with the mod, as the README's start command starts it: lines go in
 * on standard input as typed chat, keys and clicks go to its window through xdotool, and what it
 * prints and draws is read back.
 */
public final class Game implements AutoCloseable {
    /**
     * Taken as the parent of the working directory, so the stubs and mod paths below resolve as
     * sibling directories of the one the tests run in.
     */
    static final Path ROOT = Path.of("").toAbsolutePath().getParent();
    /**
     * Bounds both await and exit.
     */
    private static final long TIMEOUT_MS = 30_000;
    /** The port of the IRC server stand-in the games started next talk to (0: none, refused at once). */
    static int ircPort;

    final Path dir;
    private final Process process;
    private final PrintWriter input;
    /**
     * Guarded by its own monitor: the reader thread appends and notifies, while await and printed
     * read under the same lock.
     */
    private final List<String> output = new ArrayList<>();
    /**
     * The index of the first line no await has matched yet; only await moves it.
     */
    private int cursor;
    /**
     * Null until start parses the window line; every input method passes it to xdotool.
     */
    private String window;
    /**
     * Multiplies GUI coordinates into window pixels, and stays 1 when the window line carries no
     * scale.
     */
    private int scale = 1;

    private Game(Path dir, List<String> args) throws IOException {
        this.dir = dir;
        // The classpath joins the entries with ":", so the command assumes a Unix-like host.
        List<String> command = new ArrayList<>(List.of(
                Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "--enable-native-access=ALL-UNNAMED",
                "-Djna.library.path=" + ROOT.resolve("stubs/native/build"),
                "-Dmiaware.irc.host=127.0.0.1", "-Dmiaware.irc.port=" + ircPort,
                "-cp", ROOT.resolve("stubs/target/miaware-stubs.jar") + ":" + ROOT.resolve("stubs/target/lib/*"),
                "standin.launch.Launcher", "--gameDir", dir.toString(),
                "--mod", ROOT.resolve("mod/target/classes").toString()));
        Path figura = ROOT.resolve("stubs/figura/target/figura-standin.jar");
        // The extra mod is added only when its jar has been built.
        if (Files.exists(figura)) command.addAll(List.of("--mod", figura.toString()));
        // The test's own arguments come last, after the fixed ones.
        command.addAll(args);
        // Merging stderr into stdout lets one reader see every line in the order written; the game
        // runs in its directory, where frame.txt appears.
        process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
        // Autoflush makes every println reach the game at once instead of waiting in a buffer.
        input = new PrintWriter(process.getOutputStream(), true, StandardCharsets.UTF_8);
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    synchronized (output) {
                        output.add(line);
                        // Wakes an await blocked in wait, so a new line is checked at once.
                        output.notifyAll();
                    }
                }
            } catch (IOException ignored) {
            }
        }, "game-output");
        // A daemon thread does not keep the test JVM running after the game is gone.
        reader.setDaemon(true);
        reader.start();
    }

    /** Starts the game in a fresh game directory. */
    static Game start(String... args) throws IOException {
        return start(Files.createTempDirectory("miaware-game"), args);
    }

    /** Starts the game in the given game directory, which keeps its saved state between starts. */
    static Game start(Path dir, String... args) throws IOException {
        // The pointer waits in the display's far corner, off the new window, so that a test's
        // first move into the world is where the game first sees the cursor (an earlier test
        // may have left it over the window, and the game turns the player by cursor moves).
        try {
            new ProcessBuilder("xdotool", "mousemove", "9999", "9999").inheritIO().start().waitFor();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        Game game = new Game(dir, List.of(args));
        // await returns the whole line, and the regex then takes the id and scale from it; if they
        // do not match, window stays null and scale stays 1.
        Matcher window = Pattern.compile("\\[window] id=(\\d+) scale=(\\d+)").matcher(game.await("\\[window] id="));
        if (window.find()) {
            game.window = window.group(1);
            game.scale = Integer.parseInt(window.group(2));
        }
        return game;
    }

    /** Waits for the next printed line, after those already awaited, that contains a match of regex. */
    String await(String regex) {
        Pattern pattern = Pattern.compile(regex);
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        synchronized (output) {
            while (true) {
                for (; cursor < output.size(); cursor++) {
                    // Returns the matching line and moves the cursor past it, so the next await
                    // starts after it.
                    if (pattern.matcher(output.get(cursor)).find()) return output.get(cursor++);
                }
                long left = end - System.currentTimeMillis();
                // Fails on the timeout, or as soon as the process has died and every line it
                // printed has been checked, instead of waiting the full 30 s for output that
                // cannot come.
                if (left <= 0 || !process.isAlive() && cursor >= output.size()) {
                    fail("no line matching /" + regex + "/ in the game's output:\n" + String.join("\n", output));
                }
                try {
                    // Waiting at most 200 ms rechecks the deadline and the process even when no
                    // line arrives.
                    output.wait(Math.min(left, 200));
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** True when a line after those awaited matches regex, without waiting. */
    boolean printed(String regex) {
        Pattern pattern = Pattern.compile(regex);
        synchronized (output) {
            // Looks only past the cursor and leaves it where it is.
            return output.subList(cursor, output.size()).stream().anyMatch(line -> pattern.matcher(line).find());
        }
    }

    /** Types a line into chat and sends it, as standard input does. */
    void send(String line) {
        input.println(line);
    }

    /** Presses and releases keys on the game window (xdotool key names, e.g. "Shift_R"). */
    void key(String... keys) {
        xdotool(concat("key", keys));
    }

    void keyDown(String key) {
        xdotool(List.of("keydown", key));
    }

    void keyUp(String key) {
        xdotool(List.of("keyup", key));
    }

    /** Clicks at a point given in GUI coordinates (those of frame.txt); button 1 left, 3 right. */
    void click(double guiX, double guiY, int button) {
        // GUI coordinates are scaled and truncated to whole pixels: at scale 2, guiX 100.7 becomes
        // pixel 201.
        xdotool(List.of("mousemove", "--window", window, String.valueOf((int) (guiX * scale)),
                String.valueOf((int) (guiY * scale)), "click", String.valueOf(button)));
    }

    /** Moves the pointer to a point in GUI coordinates. */
    void move(double guiX, double guiY) {
        xdotool(List.of("mousemove", "--window", window, String.valueOf((int) (guiX * scale)), String.valueOf((int) (guiY * scale))));
    }

    /** Moves the pointer on by dx, dy screen pixels. */
    void moveBy(int dx, int dy) {
        // Relative moves are in screen pixels and are not scaled.
        xdotool(List.of("mousemove_relative", "--", String.valueOf(dx), String.valueOf(dy)));
    }

    /** Drags with the left button from one point to another, in GUI coordinates. */
    void drag(double fromX, double fromY, double toX, double toY) {
        // The 0.2 s pauses let the game see the press before the move and the move before the
        // release.
        xdotool(List.of("mousemove", "--window", window, String.valueOf((int) (fromX * scale)), String.valueOf((int) (fromY * scale)),
                "mousedown", "1", "sleep", "0.2", "mousemove", "--window", window, String.valueOf((int) (toX * scale)),
                String.valueOf((int) (toY * scale)), "sleep", "0.2", "mouseup", "1"));
    }

    /** Holds a mouse button (1 left, 3 right) down on the game window for the given seconds. */
    void hold(int button, double seconds) {
        // Moves to pixel (10, 10) of the window first, so the press lands inside it.
        xdotool(List.of("mousemove", "--window", window, "10", "10", "mousedown", String.valueOf(button), "sleep", String.valueOf(seconds),
                "mouseup", String.valueOf(button)));
    }

    /** Resizes the game window to width x height screen pixels. */
    void resize(int width, int height) {
        xdotool(List.of("windowsize", window, String.valueOf(width), String.valueOf(height)));
    }

    /** The text of the last frame drawn: lines of "x y text", then "colors" with the ARGB of the vertex colours (if any), then "vertices N". */
    List<String> frame() throws IOException, InterruptedException {
        // The 300 ms sleep gives the game time to draw a frame after the latest input before the
        // file is read.
        Thread.sleep(300);
        for (int i = 0; i < 50 && !Files.exists(dir.resolve("frame.txt")); i++) Thread.sleep(100); // the first frame can be slow
        return Files.readAllLines(dir.resolve("frame.txt"));
    }

    /** The place (x, y) of the first text drawn that starts with text, within a few frames' time, or null. */
    double[] find(String text) throws IOException, InterruptedException {
        // Ten frames at 300 ms or more each take about 3 s in all.
        for (int tries = 0; tries < 10; tries++) {
            double[] at = find(frame(), text);
            if (at != null) return at;
        }
        return null;
    }

    /** The place (x, y) of the first text in frame that starts with text, or null. */
    static double[] find(List<String> frame, String text) {
        for (String line : frame) {
            // Splitting into at most three parts keeps spaces inside the text.
            String[] parts = line.split(" ", 3);
            if (parts.length == 3 && parts[2].startsWith(text)) return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
        }
        return null;
    }

    /** The number of vertices the frame's draws emitted (its last line). */
    static long vertices(List<String> frame) {
        // Relies on the last line being "vertices N".
        return Long.parseLong(frame.getLast().substring("vertices ".length()));
    }

    /** A fresh game directory whose saved "ClickGUI" config is json, as the mod loads it at start. */
    static Path config(String json) throws IOException {
        Path dir = Files.createTempDirectory("miaware-game");
        // The directory the mod loads its main ClickGUI config from at start.
        Files.createDirectories(dir.resolve("config/k3dvisuals/main"));
        Files.writeString(dir.resolve("config/k3dvisuals/main/ClickGUI.json"), json);
        return dir;
    }

    /** A fresh game directory whose saved config holds these modules: the JSON object of its "modules". */
    static Path modules(String modules) throws IOException {
        return config("{\"modules\":" + modules + "}");
    }

    /** Starts the game with these modules (as {@link #modules}) and waits for the world to be joined and drawn. */
    static Game startReady(String modules) throws IOException, InterruptedException {
        return start(modules(modules)).ready();
    }

    /** Waits for the world to be joined and drawn, so that keys and frames that follow see it. */
    Game ready() throws InterruptedException {
        // The first teleport confirmation marks the world as joined; frame.txt must then exist,
        // and the 700 ms gives the first frames time to draw.
        await("TeleportConfirmC2SPacket teleportId=1");
        while (!Files.exists(dir.resolve("frame.txt"))) Thread.sleep(100);
        Thread.sleep(700);
        return this;
    }

    /** Raises the window first, so that of two games the one meant gets the keys and clicks. */
    private void xdotool(List<String> args) {
        // Every call raises and focuses the window, waiting with --sync, before the given actions
        // in the same xdotool run; a non-zero exit fails the test.
        List<String> command = new ArrayList<>(List.of("xdotool", "windowraise", window, "windowfocus", "--sync", window));
        command.addAll(args);
        try {
            if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) fail("xdotool failed: " + command);
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<String> concat(String first, String... rest) {
        List<String> list = new ArrayList<>(List.of(first));
        list.addAll(List.of(rest));
        return list;
    }

    /** Waits for the game to end by itself (as when its Quit Game button is clicked) and gives its exit code. */
    int exit() throws InterruptedException {
        // Fails if the game has not ended within 30 s; otherwise its exit code is returned.
        if (!process.waitFor(TIMEOUT_MS, TimeUnit.MILLISECONDS)) fail("the game is still running");
        return process.exitValue();
    }

    @Override
    public void close() throws InterruptedException {
        // Asks the process to end, and kills it forcibly if it is still alive after 5 s.
        process.destroy();
        if (!process.waitFor(5, TimeUnit.SECONDS)) process.destroyForcibly().waitFor();
    }
}
