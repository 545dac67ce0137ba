// Stand-in for Figura's AvatarManager, so the mod runs here: loadLocalAvatar reads the avatar folder it is given and says so.
package org.figuramc.figura.avatar;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

public final class AvatarManager {
    private static Path local;

    private AvatarManager() {}

    /** Loads the avatar in this folder (its files and avatar.json, if any); null clears the avatar. */
    public static void loadLocalAvatar(Path path) {
        if (path == null) {
            local = null;
            System.out.println("[figura] avatar cleared");
            return;
        }
        try {
            long files;
            try (Stream<Path> walk = Files.walk(path)) {
                files = walk.filter(Files::isRegularFile).count();
            }
            String meta = "no avatar.json";
            Path json = path.resolve("avatar.json");
            if (Files.isRegularFile(json)) {
                JsonObject o = JsonParser.parseString(Files.readString(json, StandardCharsets.UTF_8)).getAsJsonObject();
                meta = "avatar.json name=" + (o.has("name") ? o.get("name").getAsString() : path.getFileName());
            }
            local = path;
            System.out.println("[figura] loaded avatar " + path.getFileName() + " (" + files + " files, " + meta + ")");
        } catch (Exception e) {
            System.out.println("[figura] cannot load avatar " + path.getFileName() + ": " + e);
        }
    }
}
