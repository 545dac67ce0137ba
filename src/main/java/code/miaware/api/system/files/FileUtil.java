/*
 * Builds resource identifiers for the mod's images under the k3dvisuals namespace.
 */
package code.miaware.api.system.files;

import lombok.experimental.UtilityClass;

import net.minecraft.class_2960;

@UtilityClass
public class FileUtil {
    /**
     * The texture k3dvisuals:images/&lt;path&gt;.png, e.g. "particles/glow".
     */
    public class_2960 getImage(String path) {
        // Pass the path without an extension, since ".png" is appended.
        return class_2960.method_60655("k3dvisuals", "images/" + path + ".png");
    }
}
