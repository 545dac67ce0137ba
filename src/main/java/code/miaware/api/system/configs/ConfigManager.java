/*
 * Builds one JSON tree per save from ModuleManager's modules and DraggableManager's draggables,
 * and walks those same live lists on load. Only entries whose names match a current module,
 * setting or draggable are applied; anything else in the file is ignored. DraggableManager writes
 * the "ClickGUI" config whenever a HUD drag ends.
 */
package code.miaware.api.system.configs;

import code.miaware.api.module.Module;
import code.miaware.api.module.ModuleManager;
import code.miaware.api.module.setting.BindSetting;
import code.miaware.api.module.setting.BooleanSetting;
import code.miaware.api.module.setting.ColorSetting;
import code.miaware.api.module.setting.ModeSetting;
import code.miaware.api.module.setting.MultiBooleanSetting;
import code.miaware.api.module.setting.RunSetting;
import code.miaware.api.module.setting.SectionSetting;
import code.miaware.api.module.setting.Setting;
import code.miaware.api.module.setting.SliderSetting;
import code.miaware.api.module.setting.StringSetting;
import code.miaware.api.system.backend.ClientInfo;
import code.miaware.api.system.draggable.Draggable;
import code.miaware.api.system.draggable.DraggableManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import lombok.Getter;

/**
 * Named configs in {@link ClientInfo#CONFIG_PATH_MAIN}: each module's enabled state, bind and
 * setting values, and the HUD's draggable positions by name. A load applies values through setValue, so each setting's action runs, and
 * switches modules with setEnabled(state, true).
 */
public class ConfigManager {
    @Getter
    private static final ConfigManager instance = new ConfigManager();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Overwrites the whole file with {modules: {name: {enabled, bind, settings}}, draggables:
     * {name: [x, y]}}.
     */
    public void save(String name) {
        JsonObject modules = new JsonObject();
        for (Module module : ModuleManager.getInstance().getModules()) {
            JsonObject settings = new JsonObject();
            for (Setting<?> setting : module.getSettings()) {
                JsonElement value = write(setting);
                // Settings for which write returns null get no key in the file.
                if (value != null) settings.add(setting.getName(), value);
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("enabled", module.isEnabled());
            entry.addProperty("bind", module.getBind());
            entry.add("settings", settings);
            // Keyed by name, so if two modules share a name only the last one is kept.
            modules.add(module.getName(), entry);
        }
        JsonObject positions = new JsonObject();
        for (Draggable draggable : DraggableManager.getInstance().getDraggables()) {
            JsonArray position = new JsonArray();
            position.add(draggable.getX());
            position.add(draggable.getY());
            positions.add(draggable.getName(), position);
        }
        JsonObject config = new JsonObject();
        config.add("modules", modules);
        config.add("draggables", positions);
        try {
            Path file = file(name);
            // Parent folders are created first, so saving works before the folder exists.
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(config));
        } catch (IOException e) {
            System.err.println("[Config] Failed to save " + name + ": " + e.getMessage());
        }
    }

    public void load(String name) {
        Path file = file(name);
        // A missing config is skipped silently, leaving every value as it is.
        if (!Files.exists(file)) return;
        try {
            // Any parse or type error lands in the catch below, and values applied before the
            // error stay applied.
            JsonObject config = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            JsonObject modules = config.getAsJsonObject("modules");
            for (Module module : ModuleManager.getInstance().getModules()) {
                // Modules absent from the file keep their current state.
                if (modules == null || !modules.has(module.getName())) continue;
                JsonObject entry = modules.getAsJsonObject(module.getName());
                JsonObject settings = entry.getAsJsonObject("settings");
                for (Setting<?> setting : module.getSettings()) {
                    // Settings are applied before the bind and the enabled state, so whatever
                    // setEnabled runs already sees the loaded values.
                    if (settings != null && settings.has(setting.getName())) read(setting, settings.get(setting.getName()));
                }
                if (entry.has("bind")) module.setBind(entry.get("bind").getAsInt());
                if (entry.has("enabled")) module.setEnabled(entry.get("enabled").getAsBoolean(), true);
            }
            JsonObject positions = config.getAsJsonObject("draggables");
            for (Draggable draggable : DraggableManager.getInstance().getDraggables()) {
                if (positions == null || !positions.has(draggable.getName())) continue;
                JsonArray position = positions.getAsJsonArray(draggable.getName());
                // Positions are stored as [x, y]; a shorter array throws and ends the load.
                draggable.setX(position.get(0).getAsFloat());
                draggable.setY(position.get(1).getAsFloat());
            }
        } catch (Exception e) {
            System.err.println("[Config] Failed to load " + name + ": " + e.getMessage());
        }
    }

    private Path file(String name) {
        // The name is used as given with .json appended: "ClickGUI" gives
        // config/k3dvisuals/main/ClickGUI.json.
        return Path.of(ClientInfo.CONFIG_PATH_MAIN, name + ".json");
    }

    private JsonElement write(Setting<?> setting) {
        // Option groups are written as an object mapping each option name to its boolean, not as
        // the list itself.
        if (setting instanceof MultiBooleanSetting multi) {
            JsonObject json = new JsonObject();
            multi.getValue().forEach(option -> json.addProperty(option.getName(), option.getValue()));
            return json;
        }
        // A colour is one signed ARGB int from getRGB(), so opaque white is -1; read() rebuilds it
        // with alpha kept.
        if (setting instanceof ColorSetting color) return new JsonPrimitive(color.getValue().getRGB());
        // These types produce no entry.
        if (setting instanceof RunSetting || setting instanceof SectionSetting) return null;
        // Other types, such as booleans, floats, ints and strings, go through Gson as plain JSON
        // values.
        return GSON.toJsonTree(setting.getValue());
    }

    private void read(Setting<?> setting, JsonElement value) {
        // Each type is read back the way write stored it and applied with setValue, so sliders
        // snap and clamp and actions fire. Types not listed here, such as RunSetting, are ignored.
        if (setting instanceof BooleanSetting s) s.setValue(value.getAsBoolean());
        else if (setting instanceof SliderSetting s) s.setValue(value.getAsFloat());
        else if (setting instanceof BindSetting s) s.setValue(value.getAsInt());
        else if (setting instanceof ModeSetting s) s.setValue(value.getAsString());
        else if (setting instanceof StringSetting s) s.setValue(value.getAsString());
        else if (setting instanceof ColorSetting s) s.setValue(new Color(value.getAsInt(), true));
        else if (setting instanceof MultiBooleanSetting s) {
            // Only options already in the setting are updated: file names with no matching option
            // are skipped, and options missing from the file keep their value. Each option's own
            // action runs, but the group's does not.
            s.getValue().forEach(option -> {
                JsonElement flag = value.getAsJsonObject().get(option.getName());
                if (flag != null) option.setValue(flag.getAsBoolean());
            });
        }
    }
}
