/*
 * Keeps named JSON configs in two directories: a cloud directory created in the constructor, and
 * the directory at ClientInfo.CONFIG_PATH_MAIN. saveCurrentConfig merges every .json file from
 * config/k3dvisuals/main into one object and writes it to the cloud directory, where loadConfig
 * reads it back. applyConfig writes a given object into CONFIG_PATH_MAIN and then hands loading by
 * name to ConfigManager. getSavedConfigs and serializeConfig both read CONFIG_PATH_MAIN. Failures
 * are logged and reported as false or null rather than thrown.
 */
package code.miaware.client.config;

import code.miaware.api.system.backend.ClientInfo;
import code.miaware.api.system.configs.ConfigManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.class_310;

/**
 * Менеджер для облачных конфигов
 */
public class CloudConfigManager {
    /**
     * Created lazily on the first getInstance call, and every later call returns this same object.
     */
    private static CloudConfigManager instance;
    /**
     * Pretty printing applies to everything this manager writes, including the string that
     * serializeConfig returns.
     */
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    private final File configsDir;
    private final File savedConfigsFile;
    
    /**
     * Creating the cloud directory here means the save and load methods can open files in it
     * without checking for the directory first.
     */
    private CloudConfigManager() {
        this.configsDir = new File("config/k3dvisuals/cloud");
        if (!configsDir.exists()) {
            configsDir.mkdirs();
        }
        this.savedConfigsFile = new File(configsDir, "saved_configs.json");
    }
    
    public static CloudConfigManager getInstance() {
        if (instance == null) {
            instance = new CloudConfigManager();
        }
        return instance;
    }
    
    /**
     * Сохранить текущий конфиг в папку cloud
     */
    public boolean saveCurrentConfig(String configName) {
        try {
            // Читаем все конфиги из папки main
            File mainConfigDir = new File("config/k3dvisuals/main");
            // Each source file "x.json" becomes the key "x". If the main directory is missing, the
            // saved object holds only the metadata.
            JsonObject configData = new JsonObject();
            
            if (mainConfigDir.exists() && mainConfigDir.isDirectory()) {
                File[] configFiles = mainConfigDir.listFiles((dir, name) -> name.endsWith(".json"));
                if (configFiles != null) {
                    // A file that is unreadable, or whose content is not a JSON object, throws
                    // here and aborts the whole save, so the method returns false and writes no
                    // output file.
                    for (File configFile : configFiles) {
                        try (FileReader reader = new FileReader(configFile)) {
                            JsonObject fileConfig = JsonParser.parseReader(reader).getAsJsonObject();
                            configData.add(configFile.getName().replace(".json", ""), fileConfig);
                        }
                    }
                }
            }
            
            // Добавляем метаданные
            JsonObject metadata = new JsonObject();
            metadata.addProperty("name", configName);
            metadata.addProperty("timestamp", System.currentTimeMillis());
            // The metadata is added last, so it replaces any entry taken from a source file named
            // "_metadata.json". The timestamp is in epoch milliseconds.
            configData.add("_metadata", metadata);
            
            // Сохраняем в локальный файл
            File file = new File(configsDir, configName + ".json");
            try (FileWriter writer = new FileWriter(file)) {
                gson.toJson(configData, writer);
            }
            
            System.out.println("[CloudConfig] Конфиг сохранен: " + configName);
            return true;
        } catch (Exception e) {
            System.err.println("[CloudConfig] Ошибка сохранения конфига: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * Применить конфиг
     */
    public boolean applyConfig(JsonObject configData, String configName) {
        try {
            System.out.println("[CloudConfig] Применение конфига: " + configName);
            
            // Сохраняем конфиг локально
            File mainConfigDir = new File(ClientInfo.CONFIG_PATH_MAIN);
            if (!mainConfigDir.exists()) {
                mainConfigDir.mkdirs();
            }
            
            // Writing the file first lets ConfigManager.load find it by name when the scheduled
            // task runs.
            File configFile = new File(mainConfigDir, configName + ".json");
            try (FileWriter writer = new FileWriter(configFile)) {
                gson.toJson(configData, writer);
            }
            System.out.println("[CloudConfig] Конфиг сохранен в: " + configFile.getAbsolutePath());
            
            // Загружаем конфиг в игру через ConfigManager в главном потоке
            class_310.method_1551().execute(() -> {
                System.out.println("[CloudConfig] Загружаем конфиг в главном потоке: " + configName);
                ConfigManager.getInstance().load(configName);
                System.out.println("[CloudConfig] Конфиг применен: " + configName);
            });
            
            // This returns true as soon as the file has been written. The load runs later on the
            // client's main thread, so its outcome does not affect this return value.
            return true;
        } catch (Exception e) {
            System.err.println("[CloudConfig] Ошибка применения конфига: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * Загрузить конфиг из локального файла
     */
    public JsonObject loadConfig(String configName) {
        try {
            File file = new File(configsDir, configName + ".json");
            // A missing file and a parse failure both return null, so callers cannot tell which
            // one happened.
            if (!file.exists()) {
                System.err.println("[CloudConfig] Конфиг не найден: " + configName);
                return null;
            }
            
            try (FileReader reader = new FileReader(file)) {
                // Content that parses but is not a JSON object throws in getAsJsonObject and ends
                // up in the catch below as null.
                return JsonParser.parseReader(reader).getAsJsonObject();
            }
        } catch (Exception e) {
            System.err.println("[CloudConfig] Ошибка загрузки конфига: " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Получить список сохраненных конфигов
     */
    public List<String> getSavedConfigs() {
        List<String> configs = new ArrayList<>();
        // Any file named like the index file is left out (the index itself is in configsDir). The
        // order follows File.listFiles, which is unspecified. A missing directory gives an empty list.
        File[] files = new File(ClientInfo.CONFIG_PATH_MAIN).listFiles((dir, name) -> name.endsWith(".json") && !name.equals("saved_configs.json"));
        if (files != null) {
            for (File file : files) {
                configs.add(file.getName().replace(".json", ""));
            }
        }
        return configs;
    }
    
    /**
     * Генерировать случайный ключ
     */
    public String generateRandomKey() {
        // The key has 10 characters, each drawn from 52 letters, which gives 52^10 (about 1.4e17)
        // possible keys. The key never contains digits.
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        Random random = new SecureRandom();
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            key.append(chars.charAt(random.nextInt(chars.length())));
        }
        return key.toString();
    }
    
    /**
     * Сериализует конфиг в JSON строку
     */
    public String serializeConfig(String configName) {
        try {
            File configFile = new File(ClientInfo.CONFIG_PATH_MAIN, configName + ".json");
            if (!configFile.exists()) {
                System.err.println("[CloudConfig] Конфиг не найден: " + configFile.getAbsolutePath());
                return null;
            }
            
            System.out.println("[CloudConfig] Читаем конфиг: " + configFile.getAbsolutePath());
            // The file is parsed and printed again through the pretty-printing Gson, so the result
            // is reformatted rather than a byte copy of the file. Invalid JSON makes the method
            // return null.
            try (FileReader reader = new FileReader(configFile)) {
                JsonObject config = JsonParser.parseReader(reader).getAsJsonObject();
                String jsonString = gson.toJson(config);
                System.out.println("[CloudConfig] Конфиг сериализован: " + configName + " (размер: " + jsonString.length() + " байт)");
                return jsonString;
            }
        } catch (Exception e) {
            System.err.println("[CloudConfig] Ошибка сериализации конфига '" + configName + "': " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Десериализует конфиг из JSON строки
     */
    public JsonObject deserializeConfig(String jsonString) {
        try {
            // Input that is malformed or is not a JSON object gives null. Unlike the other
            // methods, this one prints no stack trace.
            return JsonParser.parseString(jsonString).getAsJsonObject();
        } catch (Exception e) {
            System.err.println("[CloudConfig] Ошибка парсинга JSON: " + e.getMessage());
            return null;
        }
    }
}
