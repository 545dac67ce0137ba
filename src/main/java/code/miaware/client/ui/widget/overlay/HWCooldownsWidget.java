/*
 * Shows a row of cooldown slots for four named inventory items, each with its icon, a bottom-up
 * cooldown fill and the key bound to it in HWHelperModule. getCurrentHWData scans the player's
 * inventory each frame and returns a map keyed "fire", "stan", "trap" and "explosivetrap" in that
 * fixed order; render lays the present entries out left to right. A whole-widget animation fades,
 * scales and slides the row, and a per-key animation slides and fades each slot. The four string
 * keys must match across itemAnimations, getCurrentHWData and the switch in getBindKeyForItem.
 */
package code.miaware.client.ui.widget.overlay;

import code.miaware.api.module.setting.BindSetting;
import code.miaware.api.system.backend.KeyStorage;
import code.miaware.api.utils.animation.AnimationUtil;
import code.miaware.api.utils.animation.Easing;
import code.miaware.api.utils.render.RenderUtil;
import code.miaware.client.features.modules.player.HWHelperModule;
import code.miaware.client.features.modules.render.InterfaceModule;
import code.miaware.client.ui.widget.ContainerWidget;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_332;
import net.minecraft.class_4587;

public class HWCooldownsWidget extends ContainerWidget {
    /**
     * Drives the whole widget: its value scales the row about its centre, sets every alpha and
     * offsets the row to the right while it is below 1.
     */
    private final AnimationUtil showAnimation = new AnimationUtil();
    /**
     * Layout mode from the previous frame, so leaving layout mode with no data can snap the widget
     * shut instead of animating out.
     */
    private boolean lastPreview;
    

    /**
     * One animation per known key, created once in the constructor; a key missing here falls back
     * to a fixed value of 1 in render.
     */
    private final Map<String, AnimationUtil> itemAnimations = new java.util.LinkedHashMap<>();
    /**
     * Slot count drawn in the previous frame, used to keep the right edge fixed when the count
     * changes; 0 means nothing was drawn.
     */
    private int lastItemCount = 0;

    private static final String FIRE_KEYWORD = "взрывная штучка";
    private static final String STAN_KEYWORD = "стан";
    private static final String TRAP_KEYWORD = "трапка";
    private static final String EXPLOSIVE_TRAP_KEYWORD = "взрывная трапка";

    /**
     * Icons used only for the sample entries shown in layout mode when there is no player.
     */
    private static final net.minecraft.class_1792 FIRE_ICON = net.minecraft.class_1802.field_8814;
    private static final net.minecraft.class_1792 STAN_ICON = net.minecraft.class_1802.field_8137;
    private static final net.minecraft.class_1792 TRAP_ICON = net.minecraft.class_1802.field_8882;
    private static final net.minecraft.class_1792 EXPLOSIVE_TRAP_ICON = net.minecraft.class_1802.field_8662;

    public HWCooldownsWidget() {
        super(120, 100);
        setEnabled(false);
        

        itemAnimations.put("fire", new AnimationUtil());
        itemAnimations.put("stan", new AnimationUtil());
        itemAnimations.put("trap", new AnimationUtil());
        itemAnimations.put("explosivetrap", new AnimationUtil());
    }

    @Override
    public String getName() { return "HWCooldowns"; }

    @Override
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        
        // Forwards the context's matrix stack to the matrix-based render, which does all the
        // drawing.
        render(context.method_51448());
    }

    @Override
    public void render(class_4587 matrixStack) {
        // The map is rebuilt every frame, so a slot appears or disappears as soon as the matching
        // item enters or leaves the inventory.
        Map<String, CooldownEntry> data = getCurrentHWData();
        boolean hasData = !data.isEmpty();
        boolean preview = hudLayoutMode();

        showAnimation.update();
        // Leaving layout mode with nothing to show zeroes the animation at once; in every other
        // case it eases toward 1 while there is data or layout mode is on, otherwise toward 0.
        if (!preview && lastPreview && !hasData) {
            showAnimation.setValue(0);
        } else {
            showAnimation.run((!hasData && !preview) ? 0 : 1, 220, Easing.QUINT_OUT);
        }
        lastPreview = preview;

        float anim = (float) showAnimation.getValue();
        // Near zero nothing is drawn and the draggable area collapses to zero size.
        if (anim <= 0.01f) {
            getDraggable().setWidth(0);
            getDraggable().setHeight(0);
            return;
        }

        float x = getDraggable().getX();
        float y = getDraggable().getY();

        

        float iconScale = scaled(3);
        float itemSize = scaled(24);
        float itemGap = scaled(3);
        float round = InterfaceModule.getStyle().isStrict() ? 0 : scaled(4.35f);
        Color bgColor = new Color(30, 30, 36, Math.min(255, (int)(255 * anim)));
        Color outlineColor = new Color(80, 80, 90, Math.min(255, (int)(200 * anim)));
        float outlineWidth = 0.45f;

        int itemCount = data.size();
        if (itemCount == 0) {
            getDraggable().setWidth(0);
            getDraggable().setHeight(0);
            lastItemCount = 0;
            return;
        }
        
        // With a scale of 1 and four slots: 4 * 24 + 3 * 3 = 105 wide and 24 high.
        float totalWidth = (itemSize * itemCount) + (itemGap * (itemCount - 1));
        float totalHeight = itemSize;
        
        // Shift the widget so its right edge stays in place when the item count changes
        if (itemCount != lastItemCount && lastItemCount > 0) {
            float oldWidth = (itemSize * lastItemCount) + (itemGap * (lastItemCount - 1));
            float widthDiff = totalWidth - oldWidth;
            float currentX = getDraggable().getX();
            getDraggable().setX(currentX - widthDiff);
        }
        
        lastItemCount = itemCount;
        float centerX = x + (totalWidth * 0.5f);
        float centerY = y + (totalHeight * 0.5f);
        // At anim 0.5 the row sits 6 scaled units right of its place and reaches it as anim
        // reaches 1.
        float slideX = scaled(12) * (1.0f - anim);

        matrixStack.method_22903();
        // Translate to the centre, scale by anim, then translate back, so the row grows and
        // shrinks about its own centre instead of its top-left corner.
        matrixStack.method_46416(centerX + slideX, centerY, 0.0f);
        matrixStack.method_22905(anim, anim, 1.0f);
        matrixStack.method_46416(-centerX, -centerY, 0.0f);
        

        // All four animations advance every frame, including those of absent keys, so a slot that
        // returns starts from whatever value its animation has eased back to.
        for (String key : itemAnimations.keySet()) {
            AnimationUtil itemAnim = itemAnimations.get(key);
            itemAnim.update();

            boolean hasItem = data.containsKey(key);
            itemAnim.run(hasItem ? 1 : 0, 300, Easing.EXPO_OUT);
        }

        int index = 0;
        for (Map.Entry<String, CooldownEntry> entry : data.entrySet()) {
            String itemKey = entry.getKey();
            CooldownEntry cooldownEntry = entry.getValue();
            net.minecraft.class_1799 itemStack = cooldownEntry.itemStack;
            float cooldownProgress = cooldownEntry.cooldownProgress;
            AnimationUtil itemAnim = itemAnimations.get(itemKey);
            float itemAnimValue = itemAnim != null ? (float) itemAnim.getValue() : 1.0f;
            
            // Slots are placed by their index within the data map, not by key, so remaining slots
            // close the gap when one disappears.
            float itemX = x + (itemSize + itemGap) * index;
            float itemY = y;

            // A slot with animation value 0 sits 30 scaled units to the right and slides left into
            // place as its value rises.
            float slideOffset = scaled(30) * (1.0f - itemAnimValue);
            itemX = itemX + slideOffset;
            
    

            float itemAlpha = itemAnimValue;
            Color itemBgColor = new Color(30, 30, 36, Math.min(255, (int)(255 * anim * itemAlpha)));
            Color itemOutlineColor = new Color(80, 80, 90, Math.min(255, (int)(200 * anim * itemAlpha)));
            

            // The outline rectangle is drawn first and is outlineWidth larger on every side, so
            // the blurred background drawn over it leaves only a thin border showing.
            RenderUtil.RECT.draw(matrixStack, itemX - outlineWidth, itemY - outlineWidth, 
                itemSize + outlineWidth * 2, itemSize + outlineWidth * 2, round + outlineWidth, itemOutlineColor);
            

            RenderUtil.BLUR_RECT.draw(matrixStack, itemX, itemY, itemSize, itemSize, round, itemBgColor);
            
    
            // Cooldown overlay fills from the bottom of the slot
            if (cooldownProgress > 0.01f) {
                // With cooldownProgress 0.5 and a 24-unit slot, the fill is 12 high and starts 12
                // below the slot's top.
                float progressHeight = itemSize * cooldownProgress;
                float progressY = itemY + itemSize - progressHeight;
                Color cooldownColor = new Color(60, 60, 70, Math.min(255, (int)(200 * anim * itemAlpha)));
                RenderUtil.BLUR_RECT.draw(matrixStack, itemX, progressY, itemSize, progressHeight, round, cooldownColor);
            }
            
            float iconSize = scaled(16);
            // Centres a 16-unit icon in a 24-unit slot with a 4-unit margin on each side.
            float iconX = itemX + (itemSize - iconSize) / 2.0f;
            float iconY = itemY + (itemSize - iconSize) / 2.0f;
            
            if (itemStack != null && !itemStack.method_7960()) {

                matrixStack.method_22903();
                matrixStack.method_46416(iconX, iconY, 0.0f);
                // Item icons are drawn at 16 units, so the scale maps them onto iconSize.
                float scale = iconSize / 16.0f;
                matrixStack.method_22905(scale, scale, 1.0f);

                // A separate draw context gets the current widget matrix multiplied into its own,
                // so the icon follows the row's scale and slide. It is drawn at 0,0 and finished
                // with method_51452 before the outer matrix state is popped.
                net.minecraft.class_332 itemContext = new net.minecraft.class_332(
                    mc, 
                    mc.method_22940().method_23000()
                );
                itemContext.method_51448().method_22903();
                itemContext.method_51448().method_34425(matrixStack.method_23760().method_23761());
                itemContext.method_51427(itemStack, 0, 0);
                itemContext.method_51448().method_22909();
                itemContext.method_51452();
                
                matrixStack.method_22909();
            }
            

            String bindKey = getBindKeyForItem(itemKey);
            if (bindKey != null && !bindKey.isEmpty()) {
                float bindFontSize = scaled(6.5f);
                float bindWidth = getMediumFont().getWidth(bindKey, bindFontSize);
                // The label sits in the slot's bottom-right corner, inset 2 scaled units from both
                // edges.
                float bindX = itemX + itemSize - bindWidth - scaled(2);
                float bindY = itemY + itemSize - bindFontSize - scaled(2);
                
                getMediumFont().drawText(matrixStack, bindKey, bindX, bindY, bindFontSize,
                    new Color(255, 255, 255, (int)(255 * anim * itemAlpha)));
            }
            
            index++;
        }
        
        matrixStack.method_22909();
        

        // The draggable size is the unscaled row size, not the animated one.
        getDraggable().setWidth(totalWidth);
        getDraggable().setHeight(totalHeight);
    }
    
    /**
     * One slot's item and its cooldown fraction; render treats the fraction as the share of the
     * slot covered by the fill, drawn only above 0.01.
     */
    private static class CooldownEntry {
        final net.minecraft.class_1799 itemStack;
        final float cooldownProgress;
        
        CooldownEntry(net.minecraft.class_1799 itemStack, float cooldownProgress) {
            this.itemStack = itemStack;
            this.cooldownProgress = cooldownProgress;
        }
    }

    /**
     * Returns the label of the key bound to the slot's action, or an empty string when
     * HWHelperModule is disabled, the key is unknown, no setting has the expected display name, or
     * the bind code is -1 or -999.
     */
    private String getBindKeyForItem(String itemKey) {
        if (!HWHelperModule.getInstance().isEnabled()) {
            return "";
        }
        
        int bindCode;
        switch (itemKey) {
            // The first setting whose display name matches is cast to BindSetting, so a match on a
            // setting of another type makes the cast fail.
            case "fire" -> bindCode = HWHelperModule.getInstance().getSettings().stream()
                .filter(s -> s.getDisplayName().equals("Взрывная штучка"))
                .findFirst()
                .map(s -> ((BindSetting) s).getValue())
                .orElse(-1);
            case "stan" -> bindCode = HWHelperModule.getInstance().getSettings().stream()
                .filter(s -> s.getDisplayName().equals("Стан"))
                .findFirst()
                .map(s -> ((BindSetting) s).getValue())
                .orElse(-1);
            case "trap" -> bindCode = HWHelperModule.getInstance().getSettings().stream()
                .filter(s -> s.getDisplayName().equals("Трапка"))
                .findFirst()
                .map(s -> ((BindSetting) s).getValue())
                .orElse(-1);
            case "explosivetrap" -> bindCode = HWHelperModule.getInstance().getSettings().stream()
                .filter(s -> s.getDisplayName().equals("Взрывная трапка"))
                .findFirst()
                .map(s -> ((BindSetting) s).getValue())
                .orElse(-1);
            default -> {
                return "";
            }
        }
        
        if (bindCode == -1 || bindCode == -999) {
            return "";
        }
        
        return KeyStorage.getBind(bindCode);
    }

    /**
     * With no player the map holds four sample entries in layout mode and is empty otherwise. With
     * a player, each key is filled at most once, and the map order stays fire, stan, trap,
     * explosivetrap whatever the slot order.
     */
    protected Map<String, CooldownEntry> getCurrentHWData() {
        Map<String, CooldownEntry> hwData = new LinkedHashMap<>();
        if (mc.field_1724 == null) {
            if (hudLayoutMode()) {
                hwData.put("fire", new CooldownEntry(new net.minecraft.class_1799(FIRE_ICON), 0.8f));
                hwData.put("stan", new CooldownEntry(new net.minecraft.class_1799(STAN_ICON), 0.6f));
                hwData.put("trap", new CooldownEntry(new net.minecraft.class_1799(TRAP_ICON), 0.4f));
                hwData.put("explosivetrap", new CooldownEntry(new net.minecraft.class_1799(EXPLOSIVE_TRAP_ICON), 0.2f));
            }
            return hwData;
        }

        net.minecraft.class_1799 fireStack = null;
        float fireCooldown = 0.0f;
        net.minecraft.class_1799 stanStack = null;
        float stanCooldown = 0.0f;
        net.minecraft.class_1799 trapStack = null;
        float trapCooldown = 0.0f;
        net.minecraft.class_1799 explosiveTrapStack = null;
        float explosiveTrapCooldown = 0.0f;
        

        net.minecraft.class_1796 manager = mc.field_1724.method_7357();
        // The same partial-tick value is passed to every cooldown query, so all slots are measured
        // at the same moment.
        float tickDelta = mc.method_61966().method_60637(false);
        

        for (int i = 0; i < mc.field_1724.method_31548().method_5439(); i++) {
            net.minecraft.class_1799 stack = mc.field_1724.method_31548().method_5438(i);
            if (stack.method_7960()) continue;
            
            // Names pass through class_124.method_539 and are lowercased before matching; a null
            // result skips the stack.
            String displayName = net.minecraft.class_124.method_539(stack.method_7964().getString());
            if (displayName == null) continue;
            
            String lowerName = displayName.toLowerCase();

            // Each check overwrites earlier results, so the last matching slot in inventory order
            // wins. The fire and stan checks are independent, so one stack can fill more than one
            // key.
            if (lowerName.contains(FIRE_KEYWORD)) {
                fireStack = stack.method_7972();
                fireCooldown = manager.method_7905(stack, tickDelta);
            }
            if (lowerName.contains(STAN_KEYWORD)) {
                stanStack = stack.method_7972();
                stanCooldown = manager.method_7905(stack, tickDelta);
            }


            // A name holding both the trap keyword and the word "взрывная" counts only as the
            // explosive trap; the else branch keeps such a stack out of the plain trap slot.
            if (lowerName.contains("взрывная") && lowerName.contains(TRAP_KEYWORD)) {
                explosiveTrapStack = stack.method_7972();
                explosiveTrapCooldown = manager.method_7905(stack, tickDelta);
            } else if (lowerName.contains(TRAP_KEYWORD) && !lowerName.contains("взрывная")) {
                trapStack = stack.method_7972();
                trapCooldown = manager.method_7905(stack, tickDelta);
            }
        }
        
        if (fireStack != null) hwData.put("fire", new CooldownEntry(fireStack, fireCooldown));
        if (stanStack != null) hwData.put("stan", new CooldownEntry(stanStack, stanCooldown));
        if (trapStack != null) hwData.put("trap", new CooldownEntry(trapStack, trapCooldown));
        if (explosiveTrapStack != null) hwData.put("explosivetrap", new CooldownEntry(explosiveTrapStack, explosiveTrapCooldown));
        
        return hwData;
    }

    /**
     * The generic container rows are not used, so this returns an empty map; drawing comes from
     * getCurrentHWData. The input handlers below do nothing.
     */
    @Override protected Map<String, ContainerWidget.ContainerElement.ColoredString> getCurrentData() { return new LinkedHashMap<>(); }
    @Override public void mouseClicked(double mx, double my, int btn) {}
    @Override public void mouseReleased(double mx, double my, int btn) {}
    @Override public void keyPressed(int keyCode, int scanCode, int modifiers) {}
    @Override public void mouseScrolled(double mx, double my, double a, double b) {}
}
