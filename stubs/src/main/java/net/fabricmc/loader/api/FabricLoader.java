// Stand-in for Fabric Loader's FabricLoader, so the mod runs here; only the members the mod uses, answered by the launcher.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public interface FabricLoader {
    static FabricLoader getInstance() { return standin.launch.Launcher.LOADER; }

    Path getGameDir();

    /** gameDir/config */
    Path getConfigDir();

    /** True for the mods the launcher loaded, and for "minecraft" and "fabricloader". */
    boolean isModLoaded(String id);
}
