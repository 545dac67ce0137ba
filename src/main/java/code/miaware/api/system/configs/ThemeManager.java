/*
 * A singleton that holds themes.json as one in-memory JsonObject. The constructor reads it once,
 * every change edits that object and rewrites the whole file, and loadCustomThemes rebuilds Theme
 * objects from it.
 */
package code.miaware.api.system.configs;

import code.miaware.api.system.backend.ClientInfo;
import code.miaware.client.ui.theme.Theme;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.Getter;

/**
 * Keeps the last selected theme and the custom themes in themes.json under
 * {@link ClientInfo#CONFIG_PATH_OTHER}: {"lastSelected": name, "custom": {name: {colour name: "#AARRGGBB"}}}.
 */
public class ThemeManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path FILE = Path.of(ClientInfo.CONFIG_PATH_OTHER, "themes.json");
    /**
     * Must stay after GSON and FILE: static fields initialise in order, and the constructor reads
     * both.
     */
    @Getter
    private static final ThemeManager instance = new ThemeManager();

    /**
     * The whole file as kept in memory.
     */
    private JsonObject json = new JsonObject();

    private ThemeManager() {
        try {
            // Read once, when the singleton is built on first use of the class.
            if (Files.exists(FILE)) json = GSON.fromJson(Files.readString(FILE), JsonObject.class);
        } catch (Exception e) {
            System.err.println("[ThemeManager] Could not read " + FILE + ": " + e);
        }
        // An empty file parses to null, and a failed read keeps the empty default; either way the
        // result is an empty object.
        if (json == null) json = new JsonObject();
        // Guarantees that "custom" exists, which the other methods rely on without checks.
        if (!json.has("custom")) json.add("custom", new JsonObject());
    }

    public String getLastSelected() {
        // null while nothing has been selected.
        return json.has("lastSelected") ? json.get("lastSelected").getAsString() : null;
    }

    public void saveLastSelected(Theme theme) {
        // Replaces any earlier name and saves at once.
        json.addProperty("lastSelected", theme.getName());
        write();
    }

    public List<Theme> loadCustomThemes() {
        List<Theme> themes = new ArrayList<>();
        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("custom").entrySet()) {
            List<Theme.ElementColor> colors = new ArrayList<>();
            entry.getValue().getAsJsonObject().entrySet().forEach(c -> colors.add(new Theme.ElementColor(c.getKey(),
                    new Color(Integer.parseUnsignedInt(c.getValue().getAsString().substring(1), 16), true))));
            themes.add(new Theme(entry.getKey(), colors));
        }
        return themes;
    }

    public void saveCustom(Theme theme) {
        JsonObject colors = new JsonObject();
        // %08X prints the signed getRGB value as its 32-bit pattern, so opaque red (-65536)
        // becomes #FFFF0000, the form loadCustomThemes parses back.
        theme.getElementColors().forEach(c -> colors.addProperty(c.getName(), String.format("#%08X", c.getColor().getRGB())));
        // Saving under an existing name replaces that theme's colours.
        json.getAsJsonObject("custom").add(theme.getName(), colors);
        write();
    }

    /**
     * Removes a custom theme; built-in themes are not stored, so their names change nothing.
     */
    public void remove(String themeName) {
        // Writes only when the name was actually stored.
        if (json.getAsJsonObject("custom").remove(themeName) != null) write();
    }

    private void write() {
        try {
            Files.createDirectories(FILE.getParent());
            // Failures are only logged; the in-memory copy keeps the change.
            Files.writeString(FILE, GSON.toJson(json));
        } catch (Exception e) {
            System.err.println("[ThemeManager] Could not write " + FILE + ": " + e);
        }
    }
}
