// The stand-in host's launcher (in place of Fabric Loader): reads the mods, boots Mixin with the game class loader, starts the game.
package standin.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;
import net.fabricmc.loader.api.FabricLoader;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.FabricUtil;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.service.MixinService;

public final class Launcher {
    record Mod(String id, String version, Path root, List<String> clients, List<String> mixins) {}

    static final List<Mod> MODS = new ArrayList<>();
    static Path gameDir = Path.of("").toAbsolutePath();
    static GameClassLoader loader;
    static final List<Config> CONFIGS = new ArrayList<>();
    static boolean exitOnError;

    /** What FabricLoader.getInstance() answers. */
    public static final FabricLoader LOADER = new FabricLoader() {
        @Override public Path getGameDir() { return gameDir; }
        @Override public Path getConfigDir() { return gameDir.resolve("config"); }
        // Only minecraft, fabricloader and the mods given with --mod count as loaded, whereas
        // Fabric Loader also reports its built-in java mod.
        @Override public boolean isModLoaded(String id) {
            return id.equals("minecraft") || id.equals("fabricloader") || MODS.stream().anyMatch(m -> m.id().equals(id));
        }
    };

    public static void main(String[] args) {
        exitOnError = true;
        try {
            launch(args);
        } catch (Throwable t) {
            fail(t);
        }
    }

    /** Reads the mods, boots Mixin and runs the game's main with the remaining arguments. */
    public static void launch(String[] args) throws Throwable {
        List<String> gameArgs = new ArrayList<>();
        List<Path> mods = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--gameDir") || args[i].equals("--mod")) {
                if (i + 1 == args.length) throw new LaunchException(args[i] + " needs a value");
                Path p = Path.of(args[++i]).toAbsolutePath().normalize();
                if (args[i - 1].equals("--mod")) mods.add(p); else gameDir = p;
            } else gameArgs.add(args[i]);
        }
        boot(gameDir, mods);
        Class<?> main = Class.forName("net.minecraft.client.main.Main", false, loader);
        gameArgs.addAll(0, List.of("--gameDir", gameDir.toString()));
        try {
            main.getMethod("main", String[].class).invoke(null, (Object) gameArgs.toArray(String[]::new));
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        if (!Hooks.started) System.err.println("[launcher] warning: the game never called standin.launch.Hooks.startClient()");
    }

    /** Reads each mod's fabric.mod.json, creates the game class loader, boots Mixin with every mod's mixin configs and
     *  applies them to every target class (loaded, not initialised), so a mixin that does not apply stops the start here. */
    public static ClassLoader boot(Path dir, List<Path> modPaths) throws IOException, ClassNotFoundException {
        if (loader != null) throw new LaunchException("the launcher was already booted");
        gameDir = dir;
        Files.createDirectories(gameDir);
        List<URL> urls = new ArrayList<>();
        for (Path p : modPaths) {
            Mod m = readMod(p);
            MODS.add(m);
            urls.add(p.toUri().toURL());
            System.out.println("[launcher] mod " + m.id() + " " + m.version() + ": " + m.clients().size()
                    + " client entrypoint(s), mixins " + (m.mixins().isEmpty() ? "none" : String.join(", ", m.mixins())));
        }
        loader = new GameClassLoader(urls.toArray(URL[]::new), Launcher.class.getClassLoader());
        Thread.currentThread().setContextClassLoader(loader);
        MixinHost.loader = loader;
        // so that sponge-mixin's own LaunchWrapper/ModLauncher services are never tried, whatever the class path order
        System.setProperty("mixin.service", MixinHost.class.getName());
        System.setProperty("mixin.bootstrapService", MixinHost.Bootstrap.class.getName());
        // a mixin whose target class is missing stops the start, as a missing target method does with defaultRequire
        if (System.getProperty("mixin.debug.strict.targets") == null) System.setProperty("mixin.debug.strict.targets", "true");
        MixinBootstrap.init();
        for (Mod m : MODS) {
            for (String config : m.mixins()) {
                if (loader.findResource(config) == null) throw new LaunchException("mod " + m.id() + " names mixin config " + config + ", which it does not contain");
                Mixins.addConfiguration(config);
            }
            for (Config c : Mixins.getConfigs()) { // as Fabric Loader does: messages name the mod; today's Mixin behaviour
                if (c.getConfig().hasDecoration(FabricUtil.KEY_MOD_ID)) continue;
                c.getConfig().decorate(FabricUtil.KEY_MOD_ID, m.id());
                c.getConfig().decorate(FabricUtil.KEY_COMPATIBILITY, FabricUtil.COMPATIBILITY_LATEST);
            }
        }
        CONFIGS.addAll(Mixins.getConfigs()); // Mixin empties this set once it has selected the configs
        loader.transformer = ((MixinHost) MixinService.getService()).start();
        MixinExtrasBootstrap.init();
        // Mixin selects its configs (and so knows their targets) at the first class it transforms: give it one
        loader.transformer.transformClassBytes(Hooks.class.getName(), Hooks.class.getName(), loader.rawBytes("standin/launch/Hooks"));
        // Unlike Fabric Loader, which applies mixins to a class only when it is first loaded,
        // every target class is loaded here before the game starts.
        for (Config c : CONFIGS) for (String target : c.getConfig().getTargets()) Class.forName(target.replace('/', '.'), false, loader);
        return loader;
    }

    /**
     * Only id, version, client entrypoints and mixin configs are read; dependencies, nested jars
     * and the other fields that Fabric Loader handles are ignored.
     */
    static Mod readMod(Path p) throws IOException {
        String json;
        if (Files.isDirectory(p)) {
            Path f = p.resolve("fabric.mod.json");
            if (!Files.isRegularFile(f)) throw new LaunchException("mod " + p + " has no fabric.mod.json");
            json = Files.readString(f);
        } else if (Files.isRegularFile(p)) {
            try (ZipFile zip = new ZipFile(p.toFile())) {
                var e = zip.getEntry("fabric.mod.json");
                if (e == null) throw new LaunchException("mod " + p + " has no fabric.mod.json");
                json = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
            }
        } else throw new LaunchException("mod " + p + " does not exist");
        try {
            JsonObject o = JsonParser.parseString(json).getAsJsonObject();
            if (!o.has("id")) throw new IllegalStateException("no \"id\"");
            String id = o.get("id").getAsString();
            if (!id.matches("[a-z][a-z0-9_-]{1,63}")) throw new IllegalStateException("bad mod id '" + id + "'");
            JsonObject entry = o.has("entrypoints") ? o.getAsJsonObject("entrypoints") : new JsonObject();
            return new Mod(id, o.has("version") ? o.get("version").getAsString() : "?", p,
                    strings(entry.get("client"), "value"), strings(o.get("mixins"), "config"));
        } catch (RuntimeException e) {
            throw new LaunchException("malformed fabric.mod.json in " + p + ": " + e, e);
        }
    }

    /** A list of names, each a string or an object holding the name under key (server-only entries are left out). */
    private static List<String> strings(JsonElement list, String key) {
        List<String> out = new ArrayList<>();
        if (list == null) return out;
        for (JsonElement e : list.getAsJsonArray()) {
            if (e.isJsonPrimitive()) out.add(e.getAsString());
            else if (!"server".equals(e.getAsJsonObject().has("environment") ? e.getAsJsonObject().get("environment").getAsString() : null))
                out.add(e.getAsJsonObject().get(key).getAsString());
        }
        return out;
    }

    /** Stops the start: prints what went wrong and exits with 1 (when run from main), else throws. */
    static void fail(Throwable t) {
        StringBuilder why = new StringBuilder();
        for (Throwable c = t; c != null; c = c.getCause()) why.append(c == t ? "" : "\n  caused by ").append(c);
        System.err.println("[launcher] start failed: " + why);
        if (!exitOnError) throw t instanceof LaunchException l ? l : new LaunchException(why.toString(), t);
        t.printStackTrace();
        System.exit(1);
    }

    static final class LaunchException extends RuntimeException {
        LaunchException(String message) { super(message); }
        LaunchException(String message, Throwable cause) { super(message, cause); }
        @Override public String toString() { return getMessage(); }
    }
}
