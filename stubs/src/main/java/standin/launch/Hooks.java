// The stand-in host's hooks that the stand-in game calls; the game's only reference to standin.launch.
package standin.launch;

import net.fabricmc.api.ClientModInitializer;

public final class Hooks {
    static volatile boolean started;

    private Hooks() {}

    /** Called by MinecraftClient's constructor once its instance exists: runs every mod's client entrypoints, in mod order. */
    public static synchronized void startClient() {
        if (started) return;
        started = true;
        if (Launcher.loader == null) return; // the game was started without the launcher: there are no mods
        for (Launcher.Mod m : Launcher.MODS) {
            for (String name : m.clients()) {
                try {
                    Object entry = Class.forName(name, true, Launcher.loader).getDeclaredConstructor().newInstance();
                    ((ClientModInitializer) entry).onInitializeClient();
                } catch (Throwable t) {
                    if (t instanceof java.lang.reflect.InvocationTargetException i) t = i.getCause();
                    Launcher.fail(new Launcher.LaunchException("client entrypoint " + name + " of mod " + m.id() + " failed", t));
                }
            }
        }
    }
}
