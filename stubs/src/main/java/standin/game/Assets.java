// Host internal: the game's resources (assets/<namespace>/<path>), read from the class path of the game and its mods.
package standin.game;

import java.io.IOException;
import java.io.InputStream;
import net.minecraft.class_2960;

public final class Assets {
    private Assets() {
    }

    /** The resource's bytes, or null when no mod or game jar has it. */
    public static byte[] read(class_2960 id) {
        String path = "assets/" + id.method_12836() + "/" + id.method_12832();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try (InputStream in = (loader != null ? loader : Assets.class.getClassLoader()).getResourceAsStream(path)) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }
}
