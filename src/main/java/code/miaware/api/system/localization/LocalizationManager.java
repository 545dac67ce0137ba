/*
 * Holds one shared set of English–Russian string pairs and the user's language choice, and turns
 * UI text into the selected language. The private constructor fills two mirror maps (English to
 * Russian and Russian to English) from registerDefaults, and the single eager instance is reached
 * through a Lombok-generated static getter. load() reads language.json to restore the chosen
 * language and the feature-translation switch, and every setter-like method (toggle,
 * toggleFeatureTranslations) writes the file straight back through save(). translate picks the map
 * from the current language and returns the input unchanged on a miss, so unknown strings pass
 * through untouched.
 */
package code.miaware.api.system.localization;

import code.miaware.api.system.backend.ClientInfo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import lombok.Getter;

/**
 * Singleton with mutable state and no locking; both maps are plain HashMaps filled once in the
 * constructor and then only read by translate, unless a caller mutates the maps returned by the
 * getters.
 */
public class LocalizationManager {
    /**
     * Pretty printing only affects how save() lays out the JSON file; load() parses either layout.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Settings live in language.json inside the directory named by ClientInfo.CONFIG_PATH_OTHER;
     * load() and save() both create that parent directory first, so a fresh install works without
     * it existing.
     */
    private static final Path FILE_PATH = Path.of(ClientInfo.CONFIG_PATH_OTHER, "language.json");
    @Getter
    private static final LocalizationManager instance = new LocalizationManager();

    /**
     * Keyed by English text; used when the current language is Russian. A later add() with the
     * same English key replaces the earlier Russian value.
     */
    @Getter
    private final Map<String, String> enToRu = new HashMap<>();
    /**
     * Keyed by Russian text; used when the current language is English. When several English
     * strings share one Russian translation, the last add() decides which English string comes
     * back.
     */
    @Getter
    private final Map<String, String> ruToEn = new HashMap<>();
    /**
     * Starts as Russian until load() reads a different code from the file.
     */
    @Getter
    private Language currentLanguage = Language.RUSSIAN;
    /**
     * When false, translateFeature returns its input as is while translate keeps working, so only
     * feature labels go untranslated.
     */
    private boolean featureTranslationsEnabled = true;

    private LocalizationManager() {
        // Filling the maps here, before load() is ever called, means translation works even if the
        // settings file is never read.
        registerDefaults();
    }

    /**
     * Call once at startup; fields keep their in-memory values for any key the file lacks, so a
     * file with only "language" leaves the feature switch at its current value.
     */
    public void load() {
        try {
            Files.createDirectories(FILE_PATH.getParent());
            if (!Files.exists(FILE_PATH)) {
                // With no file yet, the current in-memory values (Russian, feature translations
                // on) are written out as the first file and nothing is read.
                save();
                return;
            }

            // fromJson returns null for an empty file, which the null checks below treat as "no
            // keys present".
            JsonObject json = GSON.fromJson(Files.readString(FILE_PATH), JsonObject.class);
            if (json != null && json.has("language")) {
                // A code like "en" or "EN" selects English; any other string falls back to Russian
                // through fromCode.
                currentLanguage = Language.fromCode(json.get("language").getAsString());
            }
            if (json != null && json.has("featureTranslationsEnabled")) {
                featureTranslationsEnabled = json.get("featureTranslationsEnabled").getAsBoolean();
            }
        } catch (Exception ignored) {
            // Any failure while reading or parsing, including a value of the wrong JSON type,
            // resets the language to Russian and turns feature translations off; the file itself
            // is left as it was.
            currentLanguage = Language.RUSSIAN;
            featureTranslationsEnabled = false;
        }
    }

    /**
     * Writes both settings every time, overwriting the whole file. Only IOException is caught, so
     * a failed write is silent and the previous file contents stay on disk.
     */
    public void save() {
        try {
            Files.createDirectories(FILE_PATH.getParent());
            JsonObject json = new JsonObject();
            // Stores the short enum code ("RU" or "EN"), which is the form fromCode expects on the
            // next load().
            json.addProperty("language", currentLanguage.getCode());
            json.addProperty("featureTranslationsEnabled", featureTranslationsEnabled);
            Files.writeString(FILE_PATH, GSON.toJson(json));
        } catch (IOException ignored) {
        }
    }

    /**
     * Flips between the two languages and persists at once, so the choice survives a restart
     * without a separate save call.
     */
    public void toggle() {
        currentLanguage = currentLanguage.toggle();
        save();
    }

    /**
     * Convenience check for callers that branch on language instead of going through translate.
     */
    public boolean isRussian() {
        return currentLanguage == Language.RUSSIAN;
    }

    public boolean isFeatureTranslationsEnabled() {
        return featureTranslationsEnabled;
    }

    /**
     * Null and empty input are returned as is. The lookup assumes English source text when Russian
     * is selected and Russian source text when English is selected; a miss returns the input.
     * Example: with Russian, "Search" becomes "Поиск"; with English, "Search" is not a key of
     * ruToEn and comes back as "Search", while "Поиск" becomes "Search".
     */
    public String translate(String text) {
        if (text == null || text.isEmpty()) return text;
        // The switch covers both enum constants, so it needs no default branch; adding a Language
        // constant makes this switch fail to compile until it is handled.
        return switch (currentLanguage) {
            case RUSSIAN -> enToRu.getOrDefault(text, text);
            case ENGLISH -> ruToEn.getOrDefault(text, text);
        };
    }

    /**
     * Separate entry point for feature names and settings so the user can keep those in English
     * while the rest of the interface is translated.
     */
    public String translateFeature(String text) {
        return featureTranslationsEnabled ? translate(text) : text;
    }

    /**
     * Builds "name: state" by translating both halves separately. Example: ("Radar", true) gives
     * "Радар: включен" in Russian; in English "Radar" and "enabled" are not Russian keys, so the
     * result is "Radar: enabled". This path ignores featureTranslationsEnabled.
     */
    public String formatModuleToggle(String moduleName, boolean enabled) {
        return translate(moduleName) + ": " + translate(enabled ? "enabled" : "disabled");
    }

    /**
     * Like toggle(), flips the flag and saves immediately.
     */
    public void toggleFeatureTranslations() {
        featureTranslationsEnabled = !featureTranslationsEnabled;
        save();
    }

    /**
     * Registers one pair in both directions. Keys are exact, case-sensitive strings; put replaces
     * an existing value, so the order of calls in registerDefaults matters for repeated strings.
     */
    private void add(String english, String russian) {
        enToRu.put(english, russian);
        ruToEn.put(russian, english);
    }

    private void registerDefaults() {
        // Words for the language menu itself come first so the menu can label both choices in
        // either language.
        add("Language", "Язык");
        add("Russian", "Русский");
        add("English", "Английский");
        add("Search...", "Поиск...");
        add("Search", "Поиск");
        add("enabled", "включен");
        add("disabled", "выключен");
        add("Bind:", "Бинд:");
        add("Binding:", "Назначение:");
        add("Press a key...", "Нажмите клавишу...");
        add("Enter name...", "Введите имя...");
        add("Preview notification", "Превью уведомления");
        add("Enter nickname...", "Введите никнейм...");
        // Upper-case category names are separate keys from any mixed-case spelling, since lookups
        // are case-sensitive.
        add("COMBAT", "БОЙ");
        add("MOVEMENT", "ДВИЖЕНИЕ");
        add("PLAYER", "ИГРОК");
        add("OTHER", "ДРУГОЕ");
        add("FUNCTION", "ФУНКЦИИ");
        add("MANAGER", "МЕНЕДЖЕР");
        add("USER", "ПОЛЬЗОВАТЕЛЬ");
        add("Widgets", "Виджеты");
        // Labels written as one joined word, as in "ArmorHit", only match when the caller passes
        // that exact spelling.
        add("ArmorHit", "Удар по броне");
        add("KeyStrokes", "Нажатия клавиш");
        add("Potion", "Зелья");
        add("Coordinates", "Координаты");
        add("Armor", "Броня");
        add("InvView", "Просмотр инвентаря");
        add("KeyCaps", "Клавиши");
        add("Time", "Время");
        add("Always visible", "Всегда видимый");
        add("Success", "Успех");
        add("Info", "Инфо");
        add("Warning", "Предупреждение");
        add("Alert", "Ошибка");
        add("Widget settings", "Настройки виджета");
        add("Show FPS", "Показать FPS");
        add("Real client frame rate", "Реальный FPS клиента");
        add("Show TPS", "Показать TPS");
        add("Real server TPS sync", "Реальный TPS сервера");
        add("Show server", "Показать сервер");
        add("Server IP or singleplayer label", "IP сервера или одиночная игра");
        add("Spec request", "Запрос спека");
        add("Alert when chat asks for spec", "Оповещение когда в чате просят спек");
        add("Module state", "Состояние модулей");
        add("Show toggle notifications from modules", "Показывать уведомления о переключении модулей");
        add("Potion alerts", "Оповещения эффектов");
        add("Warn before important effects end", "Предупреждать перед окончанием важных эффектов");
        add("Low durability", "Низкая прочность");
        add("Warn when held items get low", "Предупреждать когда прочность предметов низкая");
        add("Target Info", "Инфо о цели");
        add("Dryn", "Друн");
        add("Radar", "Радар");
        add("HealthInfo", "Инфо о здоровье");
        add("Chat Widget", "Виджет чата");
        add("Notifications", "Уведомления");
        add("Keybinds", "Бинды");
        add("Cooldowns", "Перезарядки");
        add("ArrayList", "Список модулей");
        add("Watermark", "Водяной знак");
        add("FPS", "ФПС");
        add("BPS", "БПС");
        // "XYZ" and "Coordinates" both map to "Координаты"; because this pair is added later,
        // ruToEn turns "Координаты" back into "XYZ".
        add("XYZ", "Координаты");
        add("Ping", "Пинг");
        add("Music Info", "Инфо о музыке");
        add("BossBar", "Полоса босса");
        // "Boss bar" is added again below with "Полоса босса"; that later call replaces this value
        // in enToRu, while ruToEn still maps "Босс бар" back to "Boss bar".
        add("Boss bar", "Босс бар");
        // Same pair as an earlier line; putting it again leaves both maps unchanged.
        add("Cooldowns", "Перезарядки");
        // "Potions" is added again further down with "Зелья", which replaces "Эффекты" as its
        // Russian value; ruToEn still maps "Эффекты" to "Potions".
        add("Potions", "Эффекты");
        add("Hold to drag", "Удерживайте для перемещения");
        add("Release to place", "Отпустите для размещения");
        add("Right click to edit, hold to drag", "ПКМ для редактирования, удерживайте для перемещения");
        add("Right click to edit", "ПКМ для редактирования");
        add("Notifications", "Уведомления");
        add("Nothing playing", "Ничего не играет");
        add("Open chat preview", "Открыть предпросмотр чата");
        add("Waiting for media", "Ожидание медиа");
        add("Chat preview", "Предпросмотр чата");
        add("Theme", "Тема");
        add("Theme editor", "Редактор темы");
        add("Minimal HUD", "Минимальный HUD");
        add("Cinema", "Кинотеатр");
        add("Mode", "Режим");
        add("Color", "Цвет");
        add("Size", "Размер");
        add("Scale", "Масштаб");
        add("Range", "Дальность");
        add("Duration", "Длительность");
        add("Animation", "Анимация");
        add("Texture", "Текстура");
        add("Speed", "Скорость");
        add("Count", "Количество");
        add("Volume", "Громкость");
        add("Delay", "Задержка");
        add("Fill", "Заливка");
        add("Top Face", "Верхняя грань");
        add("Full block", "Полный блок");
        add("Material", "Материал");
        add("HighPolygonal", "Высокополигональный");
        add("Antialiasing", "Сглаживание");
        add("OnPlayers", "На игроках");
        add("OnFriends", "На друзьях");
        add("OnSelf", "На себе");
        add("ShowOnFirstPerson", "Показывать от первого лица");
        add("Self", "Себя");
        add("Players", "Игроки");
        add("Friends", "Друзья");
        add("Length", "Длина");
        add("In first person", "От первого лица");
        add("Physics", "Физика");
        add("Fade Time", "Время затухания");
        add("Last position", "Последняя позиция");
        add("In size", "Размер входа");
        add("Out size", "Размер выхода");
        add("Marker Texture", "Текстура маркера");
        add("Marker Red on Impact", "Красный маркер при ударе");
        add("Marker Impact Fade In", "Появление удара маркера");
        add("Marker Impact Fade Out", "Исчезновение удара маркера");
        add("Marker Impact Intensity", "Интенсивность удара маркера");
        add("Comet Size", "Размер кометы");
        add("Comet Width", "Ширина кометы");
        add("Comet Height", "Высота кометы");
        add("Comet Count", "Количество комет");
        add("Trail Length", "Длина следа");
        add("Trail Min Size", "Минимальный размер следа");
        add("Trail Fade Start", "Начало затухания следа");
        add("Orbit Radius", "Радиус орбиты");
        add("Orbit Y Offset", "Смещение орбиты по Y");
        add("Vertical Amplitude", "Вертикальная амплитуда");
        add("Vertical Speed", "Вертикальная скорость");
        add("Rotation Speed", "Скорость вращения");
        add("Reverse Rotation", "Обратное вращение");
        add("Symmetric Bounce", "Симметричный отскок");
        add("Red on Impact", "Красный при ударе");
        add("Impact Fade In", "Появление удара");
        add("Impact Fade Out", "Исчезновение удара");
        add("Impact Intensity", "Интенсивность удара");
        add("Pulse Effect", "Эффект пульсации");
        add("Pulse Speed", "Скорость пульсации");
        add("Pulse Intensity", "Интенсивность пульсации");
        add("Ghost Vertical Amplitude", "Вертикальная амплитуда призрака");
        add("Ghost Trail Length", "Длина следа призрака");
        add("Ghost Red on Impact", "Красный призрак при ударе");
        add("Ghost Impact Fade In", "Появление удара призрака");
        add("Ghost Impact Fade Out", "Исчезновение удара призрака");
        add("Circle Size", "Размер круга");
        add("Circle Speed", "Скорость круга");
        add("Circle Bloom", "Свечение круга");
        add("Circle Bloom Size", "Размер свечения круга");
        add("Circle Red on Impact", "Красный круг при ударе");
        add("Circle Impact Fade In", "Появление удара круга");
        add("Circle Impact Fade Out", "Исчезновение удара круга");
        add("Chain Width", "Ширина цепи");
        add("Chain Speed", "Скорость цепи");
        add("Chain Red on Impact", "Красная цепь при ударе");
        add("Chain Impact Fade In", "Появление удара цепи");
        add("Chain Impact Fade Out", "Исчезновение удара цепи");
        add("Crystal Speed", "Скорость кристалла");
        add("Crystal Bloom", "Свечение кристалла");
        add("Crystal Bloom Size", "Размер свечения кристалла");
        add("Crystal Red on Impact", "Красный кристалл при ударе");
        add("Crystal Impact Fade In", "Появление удара кристалла");
        add("Crystal Impact Fade Out", "Исчезновение удара кристалла");
        add("Screen preview", "Превью на экране");
        add("World preview", "Превью в мире");
        add("Dropped items", "Выброшенные предметы");
        add("Only with aura", "Только с аурой");
        add("Strength", "Сила");
        add("Slow", "Медленно");
        add("Out animation", "Анимация выхода");
        add("Life time", "Время жизни");
        add("Slow Speed", "Медленная скорость");
        add("Players mode", "Режим игроков");
        add("Animals mode", "Режим животных");
        add("Mobs mode", "Режим мобов");
        add("Friends mode", "Режим друзей");
        add("Items mode", "Режим предметов");
        add("Player color", "Цвет игрока");
        add("Radius", "Радиус");
        add("Motion", "Движение");
        // Repeats the "Time" pair from the widget list with the same value, so the maps end up the
        // same.
        add("Time", "Время");
        add("Weather", "Погода");
        add("Custom fog", "Пользовательский туман");
        add("Fog color", "Цвет тумана");
        add("Fog distance", "Дальность тумана");
        add("Fog density", "Плотность тумана");
        add("HUD Scale", "Масштаб HUD");
        add("Glass", "Стекло");
        add("Blur Passes", "Проходы размытия");
        add("Blur Offset", "Смещение размытия");
        add("Disable Blur", "Отключить Blur");
        add("Disable ShulkerViewer", "Отключить ShulkerViewer");
        add("Optimize modules", "Оптимизировать модули");
        add("Don't render mobs through walls", "Не рендерить мобов через стены");
        add("Don't render items through walls", "Не рендерить предметы через стены");
        add("GPU Optimization", "GPU Оптимизация");
        add("Batch Rendering", "Батчинг рендера");
        add("Frustum Culling", "Отсечение вне камеры");
        add("LOD System", "Система LOD");
        add("Reduce Particles", "Снизить частицы");
        add("Optimize Translucency", "Оптимизация прозрачности");
        add("Cache GL States", "Кэш GL состояний");
        add("Skip Hidden Renders", "Пропуск скрытых рендеров");
        add("Item entities", "Сущности предметов");
        add("Information", "Информация");
        add("Glassy", "Стеклянность");
        add("Text color", "Цвет текста");
        add("Ratio", "Соотношение");
        add("Custom ratio", "Пользовательское соотношение");
        add("Wind bind", "Бинд ветра");
        add("Exp bind", "Бинд опыта");
        add("Legit exp", "Легитный опыт");
        add("Exp pitch", "Наклон опыта");
        add("Actions", "Действия");
        add("Attack", "Атака");
        add("Use", "Использование");
        add("Attack delay", "Задержка атаки");
        add("Use delay", "Задержка использования");
        add("Sound", "Звук");
        add("Smooth", "Плавный");
        add("Celestial", "Целестиал");
        add("Nursultan", "Нурсултан");
        add("Akrien", "Акриен");
        add("Tech", "Техно");
        add("Blop", "Блоп");
        add("Only friends", "Только друзья");
        add("Name", "Имя");
        add("Hide friends", "Скрыть друзей");
        add("Self chat", "Свой чат");
        add("Send friends", "Отправить друзьям");
        add("Friend delay", "Задержка друзей");
        add("Launch key", "Клавиша запуска");
        add("Throw key", "Клавиша броска");
        add("Default", "По умолчанию");
        add("Remove", "Убрать");
        add("Fire overlay", "Наложение огня");
        add("Hurt camera", "Камера урона");
        add("Water overlay", "Наложение воды");
        add("Scoreboard", "Таблица счета");
        add("Glow effect", "Эффект свечения");
        add("Bad effects", "Плохие эффекты");
        add("Boss bar", "Полоса босса");
        add("Clear lava", "Убрать лаву");
        add("Ender pearl", "Эндер жемчуг");
        add("Trident", "Трезубец");
        add("Arrow", "Стрела");
        add("Splash potion", "Взрывное зелье");
        add("Held items", "Предметы в руках");
        add("Through walls", "Сквозь стены");
        add("Friendly indicator", "Индикатор друзей");
        add("Hit highlight", "Подсветка попадания");
        add("Particle Mode", "Режим партиклов");
        add("Particle Size", "Размер партиклов");
        add("Particle Density", "Плотность партиклов");
        add("Mixed", "Смешанный");
        add("Star", "Звезда");
        add("Heart", "Сердце");
        add("Snowflake", "Снежинка");
        add("Dollar", "Доллар");
        add("Spark", "Искра");
        add("Ball", "Шар");
        add("Glow", "Свечение");
        add("Items", "Предметы");
        // After this call enToRu gives "Зелья" for "Potions", and ruToEn gives "Potions" for
        // "Зелья" instead of the "Potion" added earlier.
        add("Potions", "Зелья");
        add("Options", "Опции");
        add("Special items", "Особые предметы");
        add("Enchants", "Зачарования");
        add("Only hands", "Только руки");
        add("Hands parser", "Парсер рук");
        add("Friend color", "Цвет друга");
        add("Targets", "Цели");
        add("Animals", "Животные");
        add("Mobs", "Мобы");
        add("Hides", "Скрытие");
        add("Nickname", "Никнейм");
        add("Spawn", "Спавн");
        add("World", "Мир");
        add("Hit", "Удар");
        add("Cube", "Куб");
        add("Distance", "Дистанция");
        add("Height", "Высота");
        add("Rise Speed", "Скорость подъема");
        add("Fly", "Полет");
        add("Drop", "Падение");
        add("Client", "Клиент");
        add("Custom", "Пользовательский");
        add("In", "Вход");
        add("Out", "Выход");
        add("Rainbow", "Радуга");
        add("Single", "Одиночный");
        // Pairs whose two sides are equal map each string to itself in both maps, so the text
        // shows unchanged in either language.
        add("1", "1");
        add("2", "2");
        add("3", "3");
        add("4", "4");
        add("16:9", "16:9");
        add("16:10", "16:10");
        add("21:9", "21:9");
        add("4:3", "4:3");
        add("Bamboo", "Бамбук");
        add("Carpet", "Ковер");
        add("Metal", "Металл");
        add("Turbine", "Турбина");
        add("Illusion", "Иллюзия");
        add("Magma", "Магма");
        add("Dirty", "Грязный");
        add("Foil", "Фольга");
        // The upper-case weather names and the mixed-case ones below share Russian values; since
        // the mixed-case pairs come later, ruToEn returns "Sunny" and "Thunder" for those Russian
        // words.
        add("SUNNY", "Солнечно");
        add("RAIN", "Дождь");
        add("THUNDER", "Гроза");
        add("No change", "Без изменений");
        add("Dawn", "Рассвет");
        add("Day", "День");
        add("Noon", "Полдень");
        add("Dusk", "Сумерки");
        add("Night", "Ночь");
        add("Mid Night", "Полночь");
        add("Sunny", "Солнечно");
        add("Rainy", "Дождь");
        add("Snowy", "Снег");
        add("Thunder", "Гроза");
        add("Spawn duration", "Длительность появления");
        add("Dying duration", "Длительность исчезновения");
        add("Lean", "Наклон");
        // This block re-adds particle names with the same values as before, so it changes nothing
        // in either map.
        add("Glow", "Свечение");
        add("Pentagram", "Пентаграмма");
        add("Cubes", "Кубы");
        add("Rotate", "Вращение");
        add("Trail", "След");
        add("Trail length", "Длина следа");
        add("Dying effect", "Эффект исчезновения");
        add("Spark", "Искра");
        add("Star", "Звезда");
        add("Heart", "Сердце");
        add("Dollar", "Доллар");
        add("Snowflake", "Снежинка");
        add("Ball", "Шар");
        // Prefixed labels are matched as whole strings; translate does not split on the colon, so
        // a prefixed label without its own entry stays untranslated even when its suffix has one.
        add("World: Texture", "Мир: Текстура");
        add("World: Count", "Мир: Количество");
        add("World: Size", "Мир: Размер");
        add("World: Life time", "Мир: Время жизни");
        add("World: Spawn duration", "Мир: Длительность появления");
        add("World: Dying duration", "Мир: Длительность исчезновения");
        add("World: Rotate", "Мир: Вращение");
        add("World: Trail", "Мир: След");
        add("World: Trail length", "Мир: Длина следа");
        add("World: Dying effect", "Мир: Эффект исчезновения");
        add("World: Distance", "Мир: Дистанция");
        add("World: Height", "Мир: Высота");
        add("World: Gravity", "Мир: Гравитация");
        add("Hit: Texture", "Удар: Текстура");
        add("Hit: Count", "Удар: Количество");
        add("Hit: Size", "Удар: Размер");
        add("Hit: Life time", "Удар: Время жизни");
        add("Hit: Spawn duration", "Удар: Длительность появления");
        add("Hit: Dying duration", "Удар: Длительность исчезновения");
        add("Hit: Rotate", "Удар: Вращение");
        add("Hit: Trail", "Удар: След");
        add("Hit: Trail length", "Удар: Длина следа");
        add("Hit: Dying effect", "Удар: Эффект исчезновения");
        add("Hit: Physics", "Удар: Физика");
        add("Hit: Motion", "Удар: Движение");
        add("Cubes: Texture", "Кубы: Текстура");
        add("Cubes: Count", "Кубы: Количество");
        add("Cubes: Size", "Кубы: Размер");
        add("Cubes: Life time", "Кубы: Время жизни");
        add("Cubes: Spawn duration", "Кубы: Длительность появления");
        add("Cubes: Dying duration", "Кубы: Длительность исчезновения");
        add("Cubes: Rotate", "Кубы: Вращение");
        add("Cubes: Trail", "Кубы: След");
        add("Cubes: Trail length", "Кубы: Длина следа");
        add("Cubes: Dying effect", "Кубы: Эффект исчезновения");
        add("Cubes: Distance", "Кубы: Дистанция");
        add("Cubes: Rise Speed", "Кубы: Скорость подъема");
        add("Cubes: Rotate Speed", "Кубы: Скорость вращения");
        add("Cubes: Glow", "Кубы: Свечение");
        add("Cubes: Glow Size", "Кубы: Размер свечения");
        add("Gravity", "Гравитация");
        add("Rotate Speed", "Скорость вращения");
        add("Glow Size", "Размер свечения");
        // Numbered mode names need their own entries because "Mode" alone does not cover "Mode 1"
        // through "Mode 5".
        add("Mode 1", "Режим 1");
        add("Mode 2", "Режим 2");
        add("Mode 3", "Режим 3");
        add("Mode 4", "Режим 4");
        add("Mode 5", "Режим 5");
        add("Marker", "Маркер");
        add("Comets", "Кометы");
        add("Ghost", "Призрак");
        add("Circle", "Круг");
        add("Chain", "Цепь");
        add("Crystal", "Кристалл");
        add("Skull", "Череп");
        add("Ghost Size", "Размер призрака");
        add("Ghost Count", "Количество призраков");
        add("Ghost Orbit Radius", "Радиус орбиты призрака");
        add("Ghost Impact Intensity", "Интенсивность удара призрака");
        add("Circle Impact Intensity", "Интенсивность удара круга");
        add("Chain Impact Intensity", "Интенсивность удара цепи");
        add("Crystal Impact Intensity", "Интенсивность удара кристалла");
        add("Friend bind", "Бинд друга");
        add("Pearl bind", "Бинд жемчуга");
        add("Alpha", "Прозрачность");
        add("Brightness", "Яркость");
        add("Outline Width", "Толщина контура");
        add("Animals color", "Цвет животных");
        add("Items color", "Цвет предметов");
        add("Mobs color", "Цвет мобов");
        add("Friends color", "Цвет друзей");
        add("ClickGUI Scale", "Масштаб ClickGUI");
        add("Swap key", "Клавиша смены");
        add("Bind", "Бинд");
        add("key", "клавиша");
        add("ScrollUp", "Скролл вверх");
        add("ScrollDown", "Скролл вниз");
        add("Main Hand X", "Основная рука X");
        add("Main Hand Y", "Основная рука Y");
        add("Main Hand Z", "Основная рука Z");
        add("Off Hand X", "Второстепенная рука X");
        add("Off Hand Y", "Второстепенная рука Y");
        add("Off Hand Z", "Второстепенная рука Z");
        add("Reset position", "Сброс позиции");
        add("FTHelper", "FT Помощник");
        add("Use by bind", "Использование по бинду");
        add("Fire Charge Key", "Кнопка взрывной штучки");
        add("Stan Key", "Кнопка стана");
        add("Trap Key", "Кнопка взрывной трапки");
        add("HWHelper", "HW Помощник");
        // These keys are already Russian and map to themselves, so the labels show in Russian in
        // either language setting.
        add("Авто перемещение в хотбар", "Авто перемещение в хотбар");
        add("Взрывная штучка", "Взрывная штучка");
        add("Стан", "Стан");
        add("Взрывная трапка", "Взрывная трапка");
    }

    /**
     * The two languages the manager can switch between; each carries the short code stored in the
     * settings file.
     */
    public enum Language {
        RUSSIAN("RU"),
        ENGLISH("EN");

        /**
         * The code is what save() writes and what fromCode compares against.
         */
        @Getter
        private final String code;

        Language(String code) {
            this.code = code;
        }

        /**
         * With exactly two constants, toggling twice returns to the start.
         */
        public Language toggle() {
            return this == RUSSIAN ? ENGLISH : RUSSIAN;
        }

        // Unknown or null codes fall back to Russian
        public static Language fromCode(String code) {
            // equalsIgnoreCase returns false for a null argument, so a null code runs through the
            // loop without a match and reaches the fallback below.
            for (Language language : values()) {
                if (language.code.equalsIgnoreCase(code)) {
                    return language;
                }
            }
            return RUSSIAN;
        }
    }
}
