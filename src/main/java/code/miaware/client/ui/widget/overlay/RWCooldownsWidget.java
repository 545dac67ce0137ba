/*
 * Tracks cooldowns for two inventory items, recognised by keywords in their names, and draws them
 * as a row of animated tiles with a remaining-time number and the bound key. Usage is reported
 * through registerItemUse, which records a start time; each frame render calls getCurrentRWData,
 * which scans the inventory, refines the estimated cooldown length and turns elapsed time into a
 * remaining fraction. Three maps keyed by "trap" and "antiflight" hold the shared state: use
 * times, start times that gate duration detection, and learned durations. Without a player,
 * entries appear only in HUD layout mode, as fixed sample values.
 */
package code.miaware.client.ui.widget.overlay;

import code.miaware.api.module.setting.BindSetting;
import code.miaware.api.system.backend.KeyStorage;
import code.miaware.api.utils.animation.AnimationUtil;
import code.miaware.api.utils.animation.Easing;
import code.miaware.api.utils.render.RenderUtil;
import code.miaware.client.features.modules.player.RWHelperModule;
import code.miaware.client.features.modules.render.InterfaceModule;
import code.miaware.client.ui.widget.ContainerWidget;

import java.awt.Color;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1796;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_332;
import net.minecraft.class_4587;

/**
 * Tiles are laid out left to right in the insertion order of getCurrentRWData, so trap always
 * comes before anti-flight.
 */
public class RWCooldownsWidget extends ContainerWidget {
    /**
     * Drives the whole widget's fade, scale and slide; the value runs between 0 and 1.
     */
    private final AnimationUtil showAnimation = new AnimationUtil();
    /**
     * Remembers last frame's layout-mode flag so render can tell the frame where layout mode was
     * just left.
     */
    private boolean lastPreview;
    /**
     * One animation per known key, created in the constructor; render advances every one of them
     * each frame, including keys with no tile.
     */
    private final Map<String, AnimationUtil> itemAnimations = new LinkedHashMap<>();
    /**
     * Tile count drawn last frame; 0 means nothing was drawn, which disables the position
     * correction on the next appearance.
     */
    private int lastItemCount = 0;
    /**
     * Use time per key; removed once the cooldown expires, and getSecondsLeft shows no number
     * without it.
     */
    private final Map<String, Long> customCooldowns = new HashMap<>();
    /**
     * Learned cooldown lengths per key; only overwritten or averaged in this class, never removed,
     * so they carry over between uses.
     */
    private final Map<String, Long> detectedCooldowns = new HashMap<>();
    /**
     * Set together with customCooldowns and cleared with it, so duration detection only runs while
     * a cooldown is active.
     */
    private final Map<String, Long> cooldownStartTimes = new HashMap<>();

    /**
     * Fallback lengths used until detection yields a value above 1000 ms.
     */
    private static final long DEFAULT_TRAP_COOLDOWN_MS = 50000L;
    private static final long DEFAULT_ANTI_FLIGHT_COOLDOWN_MS = 15000L;

    private static final String TRAP_KEYWORD = "ловушка";
    private static final String ANTI_FLIGHT_KEYWORD = "анти полет";

    /**
     * Used only for the sample entries shown in layout mode without a player.
     */
    private static final class_1792 TRAP_ICON = class_1802.field_8207;
    private static final class_1792 ANTI_FLIGHT_ICON = class_1802.field_8450;

    public RWCooldownsWidget() {
        super(120, 100);
        // The widget starts disabled.
        setEnabled(false);
        itemAnimations.put("trap", new AnimationUtil());
        itemAnimations.put("antiflight", new AnimationUtil());
    }

    /**
     * Records a use when the text contains a keyword. Matching is case-sensitive against the
     * lowercase keywords, and trap is tested first, so text containing both records only trap;
     * text containing neither records nothing. A repeat call restarts the cooldown from now.
     */
    public void registerItemUse(String keyword) {
        long currentTime = System.currentTimeMillis();

        if (keyword.contains(TRAP_KEYWORD)) {
            customCooldowns.put("trap", currentTime);
            cooldownStartTimes.put("trap", currentTime);
        } else if (keyword.contains(ANTI_FLIGHT_KEYWORD)) {
            customCooldowns.put("antiflight", currentTime);
            cooldownStartTimes.put("antiflight", currentTime);
        }
    }

    /**
     * Estimates the full cooldown as elapsed / (1 - serverProgress). Example: 5000 ms after use
     * with serverProgress 0.9 gives 5000 / 0.1 = 50000 ms. Later estimates are averaged with the
     * stored value, e.g. 50000 and 48000 give 49000. Progress outside 0.01–0.99 is ignored,
     * because near 1 the divisor approaches zero and the result blows up.
     */
    private void detectCooldownDuration(String key, class_1799 stack) {
        if (mc.field_1724 == null || stack == null || !cooldownStartTimes.containsKey(key)) return;

        class_1796 itemCooldownManager = mc.field_1724.method_7357();

        if (itemCooldownManager.method_7904(stack)) {
            float serverProgress = itemCooldownManager.method_7905(
                stack, mc.method_61966().method_60637(false)
            );

            if (serverProgress > 0.01f && serverProgress < 0.99f) {
                Long startTime = cooldownStartTimes.get(key);
                if (startTime != null) {
                    long elapsed = System.currentTimeMillis() - startTime;
                    long estimatedDuration = (long)(elapsed / (1.0f - serverProgress));

                    Long currentDetected = detectedCooldowns.get(key);
                    if (currentDetected == null) {
                        detectedCooldowns.put(key, estimatedDuration);
                    } else {
                        long smoothed = (currentDetected + estimatedDuration) / 2;
                        detectedCooldowns.put(key, smoothed);
                    }
                }
            }
        }
    }

    /**
     * Example: a detected 800 ms is rejected, so trap falls back to 50000 ms. An unknown key
     * returns 0.
     */
    private long getCooldownDuration(String key) {
        Long detected = detectedCooldowns.get(key);
        if (detected != null && detected > 1000) {
            return detected;
        }

        if (key.equals("trap")) return DEFAULT_TRAP_COOLDOWN_MS;
        if (key.equals("antiflight")) return DEFAULT_ANTI_FLIGHT_COOLDOWN_MS;

        return 0;
    }

    @Override
    protected Map<String, ContainerElement.ColoredString> getCurrentData() {
        return new LinkedHashMap<>();
    }

    @Override
    public String getName() {
        return "RWCooldowns";
    }



    @Override
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        render(context.method_51448());
    }

    @Override
    public void mouseClicked(double mouseX, double mouseY, int button) {}

    @Override
    public void mouseReleased(double mouseX, double mouseY, int button) {}



    @Override
    public void keyPressed(int keyCode, int scanCode, int modifiers) {}

    @Override
    public void mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {}

    @Override
    public void render(class_4587 ms) {
        // Собираем текущие данные о РВ
        Map<String, CooldownEntry> data = getCurrentRWData();

        boolean hasData = !data.isEmpty();
        boolean preview = hudLayoutMode();
        showAnimation.update();
        // Leaving layout mode with nothing to show snaps the animation to 0 instead of fading, so
        // the sample tiles vanish at once. Otherwise it eases toward 1 while there is data or
        // layout mode is on, and toward 0 otherwise.
        if (!preview && lastPreview && !hasData) {
            showAnimation.setValue(0.0);
        } else {
            showAnimation.run(!hasData && !preview ? 0.0 : 1.0, 220, Easing.QUINT_OUT);
        }
        lastPreview = preview;
        float anim = (float) showAnimation.getValue();
        // A hidden widget gets zero size so its draggable area cannot be grabbed.
        if (anim <= 0.01f) {
            getDraggable().setWidth(0f);
            getDraggable().setHeight(0f);
            return;
        }

        float x = getDraggable().getX();
        float y = getDraggable().getY();

        // Масштабируем размеры
        float padding = scaled(3f);
        float itemSize = scaled(24f);
        float itemGap = scaled(3f);
        float cornerRadius = InterfaceModule.getStyle().isStrict() ? 0f : scaled(4.35f);

        // Цвета
        Color bgColor = new Color(30, 30, 36, Math.min(255, (int)(255 * anim)));
        Color borderColor = new Color(80, 80, 90, Math.min(255, (int)(200 * anim)));
        final float baseBorder = 0.45f;
        float borderW = baseBorder;
        float cornerRadiusIn = cornerRadius;

        // Количество предметов для отображения
        int itemCount = data.size();
        // With no entries it returns before drawing, so the widget does not fade out visibly; it
        // resets lastItemCount so the next appearance is not shifted.
        if (itemCount == 0) {
            getDraggable().setWidth(0f);
            getDraggable().setHeight(0f);
            lastItemCount = 0;
            return;
        }

        // Вычисляем общую ширину виджета
        float totalWidth = itemSize * itemCount + itemGap * (itemCount - 1);
        float totalHeight = itemSize;

        // Keeps the right edge fixed when the count changes: going from 1 to 2 tiles, the width
        // goes from 24 to 51, so X moves left by 27. Local x was read earlier, so the shift shows
        // from the next frame.
        if (itemCount != lastItemCount && lastItemCount > 0) {
            float oldWidth = itemSize * lastItemCount + itemGap * (lastItemCount - 1);
            float widthDiff = totalWidth - oldWidth;
            float currentX = getDraggable().getX();
            getDraggable().setX(currentX - widthDiff);
        }
        lastItemCount = itemCount;

        // Центр для анимации
        float centerX = x + (totalWidth * 0.5f);
        float centerY = y + (totalHeight * 0.5f);

        // Небольшой сдвиг + scale
        float slideX = scaled(12f) * (1f - anim);
        ms.method_22903();
        ms.method_46416(centerX + slideX, centerY, 0f);
        ms.method_22905(anim, anim, 1f);
        ms.method_46416(-centerX, -centerY, 0f);

        // Обновляем анимации для каждого предмета
        for (String key : itemAnimations.keySet()) {
            AnimationUtil itemAnim = itemAnimations.get(key);
            itemAnim.update();
            boolean hasItem = data.containsKey(key);
            itemAnim.run(hasItem ? 1.0 : 0.0, 300, Easing.EXPO_OUT);
        }

        // Рендерим каждый предмет в ряд
        int index = 0;
        for (Map.Entry<String, CooldownEntry> entry : data.entrySet()) {
            String itemKey = entry.getKey();
            CooldownEntry cooldownEntry = entry.getValue();
            class_1799 itemStack = cooldownEntry.itemStack;
            float cooldownProgress = cooldownEntry.cooldownProgress;

            AnimationUtil itemAnim = itemAnimations.get(itemKey);
            // A key without its own animation is drawn fully visible.
            float itemAnimValue = itemAnim != null ? (float) itemAnim.getValue() : 1f;

            // Позиция предмета
            float itemX = x + (itemSize + itemGap) * index;
            float itemY = y;

            // Анимация появления с фейдом и slide
            float slideOffset = scaled(30f) * (1f - itemAnimValue);
            itemX += slideOffset;
            float itemAlpha = itemAnimValue;

            // Цвета с учетом анимации
            Color animBgColor = new Color(30, 30, 36, Math.min(255, (int)(255 * anim * itemAlpha)));
            Color animBorderColor = new Color(80, 80, 90, Math.min(255, (int)(200 * anim * itemAlpha)));

            // Рендерим обводку и фон
            RenderUtil.RECT.draw(
                ms,
                itemX - borderW,
                itemY - borderW,
                itemSize + borderW * 2f,
                itemSize + borderW * 2f,
                cornerRadiusIn + borderW,
                animBorderColor
            );

            RenderUtil.BLUR_RECT.draw(
                ms,
                itemX, itemY, itemSize, itemSize,
                cornerRadiusIn,
                animBgColor
            );

            // Затемнение кулдауна
            if (cooldownProgress > 0.01f) {
                // The darkened part is anchored at the bottom and shrinks as the cooldown runs:
                // progress 0.6 on a 24-unit tile gives 14.4 units starting 9.6 from the top.
                float progressHeight = itemSize * cooldownProgress;
                float progressY = itemY + itemSize - progressHeight;
                Color animCooldownColor = new Color(60, 60, 70, Math.min(255, (int)(200 * anim * itemAlpha)));
                RenderUtil.BLUR_RECT.draw(
                    ms, itemX, progressY, itemSize, progressHeight,
                    cornerRadiusIn, animCooldownColor
                );
            }

            // A 16-unit icon inside a 24-unit tile sits 4 units in from each side. The scale
            // equals the widget's scale factor because iconSize is scaled(16).
            float iconSize = scaled(16f);
            float iconX = itemX + (itemSize - iconSize) / 2f;
            float iconY = itemY + (itemSize - iconSize) / 2f;

            if (itemStack != null && !itemStack.method_7960()) {
                ms.method_22903();
                ms.method_46416(iconX, iconY, 0f);
                float scale = (float) iconSize / 16f;
                ms.method_22905(scale, scale, 1f);
                // The item is drawn through a separate context whose stack is multiplied by ms's
                // current matrix, so centring, icon scale and the show animation all apply. Pushes
                // and pops are paired so both stacks return to their prior state.
                class_332 itemContext = new class_332(mc,
                    mc.method_22940().method_23000());
                itemContext.method_51448().method_22903();
                itemContext.method_51448().method_34425(ms.method_23760().method_23761());
                itemContext.method_51427(itemStack, 0, 0);
                itemContext.method_51448().method_22909();
                itemContext.method_51452();
                ms.method_22909();
            }

            // Рендерим bind справа снизу
            String bindKey = getBindKeyForItem(itemKey);
            if (bindKey != null && !bindKey.isEmpty()) {
                float bindFontSize = scaled(6.5f);
                float bindWidth = getMediumFont().getWidth(bindKey, bindFontSize);
                float bindX = itemX + itemSize - bindWidth - scaled(2f);
                float bindY = itemY + itemSize - bindFontSize - scaled(2f);
                getMediumFont().drawText(
                    ms, bindKey,
                    bindX, bindY,
                    bindFontSize,
                    new Color(255, 255, 255, (int)(255 * anim * itemAlpha))
                );
            }

            // Рендерим оставшееся время кулдауна (в секундах)
            if (cooldownProgress > 0.01f) {
                // In layout mode without a player this returns 0, so the sample tiles show the
                // overlay but no number.
                int secondsLeft = getSecondsLeft(itemStack, cooldownProgress);
                if (secondsLeft > 0) {
                    String timeText = secondsLeft + "s";
                    float timeFontSize = scaled(6.5f);
                    float timeX = itemX + scaled(2f);
                    float timeY = itemY + itemSize - timeFontSize - scaled(2f);
                    getMediumFont().drawText(
                        ms, timeText,
                        timeX, timeY,
                        timeFontSize,
                        new Color(255, 100, 100, (int)(255 * anim * itemAlpha))
                    );
                }
            }

            index++;
        }

        // Pops the matrix pushed for the whole-widget scale before resizing the draggable.
        ms.method_22909();

        // Обновляем размеры draggable
        getDraggable().setWidth(totalWidth);
        getDraggable().setHeight(totalHeight);
    }

    /**
     * The key is found again from the stack's lowercased name rather than passed in. Seconds are
     * rounded up: 4200 ms remaining shows 5s. A key with no recorded use, or a cooldown that has
     * already run out, gives 0.
     */
    private int getSecondsLeft(class_1799 stack, float cooldownProgress) {
        if (mc.field_1724 == null || stack == null || stack.method_7960()) return 0;

        if (cooldownProgress <= 0.01f) return 0;

        String itemName = class_124.method_539(stack.method_7964().getString()).toLowerCase();

        String key = null;
        if (itemName.contains(TRAP_KEYWORD)) {
            key = "trap";
        } else if (itemName.contains(ANTI_FLIGHT_KEYWORD)) {
            key = "antiflight";
        }

        if (key != null) {
            long cooldownDurationMs = getCooldownDuration(key);
            Long useTime = customCooldowns.get(key);
            if (useTime != null) {
                long currentTime = System.currentTimeMillis();
                long elapsed = currentTime - useTime;
                long remaining = cooldownDurationMs - elapsed;
                if (remaining > 0) {
                    return (int)Math.ceil(remaining / 1000.0);
                }
            }
        }

        return 0;
    }

    /**
     * Finds the module setting whose display name matches the tile and reads its key code. The
     * values -1 (setting not found) and -999 both mean no bind and give an empty string.
     */
    private String getBindKeyForItem(String itemKey) {
        if (!RWHelperModule.getInstance().isEnabled()) return "";

        int bindCode = -1;
        if (itemKey.equals("trap")) {
            bindCode = RWHelperModule.getInstance().getSettings().stream()
                .filter(s -> s.getDisplayName().equals("Ловушка"))
                .findFirst()
                .map(s -> ((BindSetting)s).getValue())
                .orElse(-1);
        } else if (itemKey.equals("antiflight")) {
            bindCode = RWHelperModule.getInstance().getSettings().stream()
                .filter(s -> s.getDisplayName().equals("Анти Полет"))
                .findFirst()
                .map(s -> ((BindSetting)s).getValue())
                .orElse(-1);
        }

        if (bindCode == -1 || bindCode == -999) return "";

        return KeyStorage.getBind(bindCode);
    }

    /**
     * Without a player, sample entries are returned only in layout mode; otherwise the map is
     * empty.
     */
    protected Map<String, CooldownEntry> getCurrentRWData() {
        Map<String, CooldownEntry> rwData = new LinkedHashMap<>();

        if (mc.field_1724 == null) {
            if (hudLayoutMode()) {
                rwData.put("trap", new CooldownEntry(new class_1799(TRAP_ICON), 0.6f));
                rwData.put("antiflight", new CooldownEntry(new class_1799(ANTI_FLIGHT_ICON), 0.3f));
            }
            return rwData;
        }

        class_1799 trapStack = null;
        float trapCooldown = 0f;
        class_1799 antiFlightStack = null;
        float antiFlightCooldown = 0f;

        class_1796 itemCooldownManager = mc.field_1724.method_7357();
        float tickProgress = mc.method_61966().method_60637(false);

        // Ищем предметы в инвентаре
        for (int i = 0; i < mc.field_1724.method_31548().method_5439(); i++) {
            class_1799 stack = mc.field_1724.method_31548().method_5438(i);
            if (stack.method_7960()) continue;

            String displayName = class_124.method_539(stack.method_7964().getString());
            if (displayName == null) continue;
            String lowerName = displayName.toLowerCase();

            if (lowerName.contains(TRAP_KEYWORD)) {
                trapStack = stack.method_7972();
                // Detection runs before the progress read, so an expiry cleared by
                // getCustomCooldownProgress stops detection from the next matching slot on.
                detectCooldownDuration("trap", stack);
                trapCooldown = getCustomCooldownProgress("trap");
            }
            if (lowerName.contains(ANTI_FLIGHT_KEYWORD)) {
                antiFlightStack = stack.method_7972();
                detectCooldownDuration("antiflight", stack);
                antiFlightCooldown = getCustomCooldownProgress("antiflight");
            }
        }

        if (trapStack != null) {
            rwData.put("trap", new CooldownEntry(trapStack, trapCooldown));
        }
        if (antiFlightStack != null) {
            rwData.put("antiflight", new CooldownEntry(antiFlightStack, antiFlightCooldown));
        }

        return rwData;
    }

    /**
     * Returns the remaining fraction: anti-flight with a 15000 ms cooldown, 6000 ms after use,
     * gives 1 - 6000/15000 = 0.6. On expiry it clears the use and start times, which also stops
     * duration detection; learned durations stay.
     */
    private float getCustomCooldownProgress(String key) {
        Long useTime = customCooldowns.get(key);
        if (useTime == null) return 0f;

        long cooldownDurationMs = getCooldownDuration(key);
        long currentTime = System.currentTimeMillis();
        long elapsed = currentTime - useTime;

        if (elapsed >= cooldownDurationMs) {
            customCooldowns.remove(key);
            cooldownStartTimes.remove(key);
            return 0f;
        }

        return 1f - (float) elapsed / (float) cooldownDurationMs;
    }

    /**
     * Pairs a stack to draw with its remaining cooldown fraction, 0 when no cooldown is active.
     */
    private static class CooldownEntry {
        final class_1799 itemStack;
        final float cooldownProgress;

        CooldownEntry(class_1799 itemStack, float cooldownProgress) {
            this.itemStack = itemStack;
            this.cooldownProgress = cooldownProgress;
        }
    }
}
