package code.miaware.api.system.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2561;
import net.minecraft.class_310;

/**
 * Отслеживает наличие доступа к региону через чат
 */
public class RegionChecker {
    private static final class_310 mc = class_310.method_1551();
    /**
     * All state is static, so only one check can run in the whole client at a time.
     */
    private static CheckState state = CheckState.IDLE;
    private static Consumer<Boolean> callback = null;
    private static long requestTime = 0;
    /**
     * Measured from the last command sent; the window restarts when the second command goes out.
     */
    private static final long TIMEOUT_MS = 3000; // 3 секунды

    /**
     * Regions gathered from one or more chat lines until a separator line; cleared when a check
     * starts and when it finishes.
     */
    private static List<String> foundRegions = new ArrayList<>();

    private enum CheckState {
        IDLE,
        WAITING_REGION_LIST,
        WAITING_SPECIFIC_REGION
    }

    /**
     * With no player the result is false at once. If a check is already running, this request is
     * dropped and onResult is never called.
     */
    public static void checkRegionAccess(Consumer<Boolean> onResult) {
        if (mc.field_1724 == null) {
            onResult.accept(false);
            return;
        }

        if (state != CheckState.IDLE) {
            System.out.println("[RegionChecker] Уже идёт проверка");
            return;
        }

        callback = onResult;
        state = CheckState.WAITING_REGION_LIST;
        requestTime = System.currentTimeMillis();
        foundRegions.clear();

        // Отправляем /rg i без названия региона
        if (mc.field_1724.field_3944 != null) {
            // Only sent when a network handler exists; otherwise the check ends through the tick
            // timeout with false.
            mc.field_1724.field_3944.method_45731("rg i");
            System.out.println("[RegionChecker] Отправлена команда /rg i");
        }
    }

    /**
     * Вызывается при получении сообщения в чате
     */
    public static void onChatMessage(class_2561 message) {
        // While waiting, every chat line is inspected, whatever its sender.
        if (state == CheckState.IDLE) return;

        String text = message.getString();
        String textLower = text.toLowerCase();
        // Lowercased so it can be matched against textLower.
        String playerName = mc.field_1724 != null ? mc.field_1724.method_5477().getString().toLowerCase() : "";

        if (state == CheckState.WAITING_REGION_LIST) {
            // Парсим список регионов
            // Формат: "Applicable regions: region1, region2, region3"
            if (textLower.contains("region") || textLower.contains("регион")) {
                if (textLower.contains(":") || textLower.contains("applicable") || textLower.contains("текущие")) {
                    String regionsStr = null;

                    // Ищем после двоеточия
                    if (text.contains(":")) {
                        // Uses the first colon: "Applicable regions: spawn, shop" gives "spawn,
                        // shop".
                        int colonIndex = text.indexOf(":");
                        regionsStr = text.substring(colonIndex + 1).trim();
                    } else {
                        // Пробуем найти строку с "Applicable regions"
                        Pattern pattern = Pattern.compile(
                                "(?:applicable regions?|текущие регионы?)\\s+([\\w,\\s-]+)",
                                Pattern.CASE_INSENSITIVE
                        );
                        Matcher matcher = pattern.matcher(text);
                        if (matcher.find()) {
                            // This branch is reached only for lines without a colon.
                            regionsStr = matcher.group(1);
                        }
                    }

                    if (regionsStr != null && !regionsStr.isEmpty()) {
                        // "spawn, none, shop" adds spawn and shop. The list can grow across
                        // several lines.
                        String[] regions = regionsStr.split(",");
                        for (String region : regions) {
                            String trimmed = region.trim();
                            if (!trimmed.isEmpty() && !trimmed.equalsIgnoreCase("none")) {
                                foundRegions.add(trimmed);
                            }
                        }
                        System.out.println("[RegionChecker] Найдено регионов: " + foundRegions.size() + " - " + foundRegions);
                    }
                }
            }

            // Проверяем, если несколько регионов
            if (textLower.contains("несколько регионов") || textLower.contains("multiple regions")) {
                System.out.println("[RegionChecker] Обнаружено сообщение о множественных регионах");
            }

            // Если игрок найден как владелец/участник - этого региона
            if (textLower.contains(playerName) &&
                    (textLower.contains("owner") || textLower.contains("member") ||
                            textLower.contains("владел") || textLower.contains("участник"))) {
                System.out.println("[RegionChecker] Найден доступ к региону (прямая проверка): " + playerName);
                // An ownership or membership line naming the player ends the check before any
                // per-region query.
                finishCheck(true);
                return;
            }

            // Если получили разделитель и уже есть регионы - проверяем каждый
            if (textLower.contains("===") || textLower.contains("---") ||
                    textLower.contains("parent") || textLower.contains("priority") ||
                    textLower.contains("выберите пожалуйста")) { // Список для выбора
                // A separator ends the list phase. No regions gives false. One region with the
                // player named on this line leaves the check open until a later line or the
                // timeout.
                if (foundRegions.isEmpty()) {
                    System.out.println("[RegionChecker] Регионов не найдено");
                    finishCheck(false);
                } else if (foundRegions.size() == 1 && !textLower.contains("выберите")) {
                    // Один регион и это не список для выбора - возможно уже проверили
                    // Проверяем, упоминается ли игрок в сообщении
                    if (!textLower.contains(playerName)) {
                        System.out.println("[RegionChecker] Один регион, но игрок не найден");
                        finishCheck(false);
                    }
                } else if (foundRegions.size() >= 1) {
                    // Есть регионы - проверяем первый
                    System.out.println("[RegionChecker] Найдено " + foundRegions.size() + " регионов, проверяем первый: " + foundRegions.get(0));
                    // The state switches before the command is sent, so its reply goes to the
                    // specific-region branch. The timeout restarts here.
                    state = CheckState.WAITING_SPECIFIC_REGION;
                    requestTime = System.currentTimeMillis();

                    // Отправляем /rg i [region]
                    if (mc.field_1724 != null && mc.field_1724.field_3944 != null) {
                        mc.field_1724.field_3944.method_45731("rg i " + foundRegions.get(0));
                        System.out.println("[RegionChecker] Отправлена команда /rg i " + foundRegions.get(0));
                    }
                }
            }

            // Если нет регионов
            if (textLower.contains("no region") || textLower.contains("not in a region") ||
                    textLower.contains("нет региона")) {
                System.out.println("[RegionChecker] Нет региона в текущей позиции");
                finishCheck(false);
            }
        }
        else if (state == CheckState.WAITING_SPECIFIC_REGION) {
            // Парсим информацию о конкретном регионе
            if (textLower.contains(playerName)) {
                // Проверяем в списке Members
                if (textLower.contains("owner") || textLower.contains("member") ||
                        textLower.contains("владел") || textLower.contains("участник")) {
                    System.out.println("[RegionChecker] Найден доступ к региону: " + playerName);
                    finishCheck(true);
                    return;
                }
            }

            // Если получили разделитель - игрок не найден в этом регионе
            if (textLower.contains("===") || textLower.contains("---") ||
                    textLower.contains("priority") || textLower.contains("flags")) {
                // The list is non-empty here, because this state is entered only with at least one
                // region and both are reset together in finishCheck.
                System.out.println("[RegionChecker] Игрок не найден в регионе " + foundRegions.get(0));
                finishCheck(false);
            }
        }
    }

    /**
     * Вызывается каждый тик для проверки таймаута
     */
    public static void tick() {
        if (state == CheckState.IDLE) return;

        // Finishes only after strictly more than 3000 ms.
        if (System.currentTimeMillis() - requestTime > TIMEOUT_MS) {
            System.out.println("[RegionChecker] Таймаут ожидания ответа от /rg i");
            finishCheck(false);
        }
    }

    private static void finishCheck(boolean hasAccess) {
        // Reset before the callback runs, so isWaiting() is false inside it.
        state = CheckState.IDLE;
        foundRegions.clear();

        // Cleared before it is called, so a second finishCheck for the same line, such as a separator
        // followed by "no region", delivers nothing.
        if (callback != null) {
            Consumer<Boolean> current = callback;
            callback = null;
            current.accept(hasAccess);
        }
    }

    public static boolean isWaiting() {
        return state != CheckState.IDLE;
    }
}
