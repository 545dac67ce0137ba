/*
 * Shows short-lived toast notifications stacked beneath a draggable anchor, and in HUD layout mode
 * also draws a preview box for that anchor with a toggle popup. Other code adds messages through
 * addNotif or the static notify, which reach the most recently constructed instance. Each Render2D
 * frame prunes faded entries, may scan item stacks for low durability every five seconds, and then
 * lays out the remaining entries top to bottom, sliding and fading each one by its own visibility.
 * The moduleState and potionAlerts toggles are only exposed through the static getters.
 */
package code.miaware.client.ui.widget.overlay;

import code.miaware.api.event.events.render.Render2DEvent;
import code.miaware.api.system.files.FileUtil;
import code.miaware.api.system.localization.LocalizationManager;
import code.miaware.api.utils.color.ColorUtil;
import code.miaware.api.utils.color.UIColors;
import code.miaware.api.utils.math.MathUtil;
import code.miaware.api.utils.render.RenderUtil;
import code.miaware.client.features.modules.render.InterfaceModule;
import code.miaware.client.ui.clickgui.ClickGuiPalette;
import code.miaware.client.ui.widget.HudSettingsPopup;
import code.miaware.client.ui.widget.Widget;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import lombok.Getter;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4587;

public abstract class NotificationWidget extends Widget {
   /**
    * Case-insensitive: a section sign followed by any one character, so formatting codes such as
    * colours are removed before measuring and drawing text.
    */
   private static final Pattern FORMATTING_CODE = Pattern.compile("(?i)§.");
   @Getter
   private static NotificationWidget instance;
   private final class_2960 starIcon = FileUtil.getImage("particles/star1");
   /**
    * Copy-on-write, so render iterates a snapshot and an add during iteration cannot throw a
    * concurrent modification error.
    */
   private final List<Notification> notifications = new CopyOnWriteArrayList<>();
   /**
    * Starts at 0, so the first frame with lowDurability on scans at once.
    */
   private long lastDuraCheck;
   /**
    * The sanitized name last warned about; the same item is not warned again until a scan finds no
    * low item and clears this.
    */
   private String lastLowDurabilityItem = "";
   /**
    * Latched true after the first real placement, so ensureDefaultAnchor never moves a widget the
    * user has positioned.
    */
   private boolean defaultAnchorApplied;
   private boolean moduleState = true;
   private boolean potionAlerts = true;
   private boolean lowDurability;

   public NotificationWidget() {
      super(0.0f, 0.0f);
      instance = this;
      setEnabled(true);
   }

   public static boolean isModuleNotificationsEnabled() {
      return instance != null && instance.moduleState;
   }

   public static boolean isPotionAlertsEnabled() {
      return instance != null && instance.potionAlerts;
   }
   public void addNotif(String text) {
      addNotif(text, NotificationType.INFO);
   }

   public void addNotif(String text, NotificationType type) {
      notifications.add(new Notification(text, type));
   }

   /**
    * Silently drops the message when no instance has been constructed.
    */
   public static void notify(String text, NotificationType type) {
      if (instance != null) instance.addNotif(text, type);
   }

   @Override
   public String getName() {
      return "Notifications";
   }

   @Override
   protected boolean hasSettingsMenu() {
      return true;
   }

   @Override
   protected String getSettingsMenuTitle() {
      return "Orbit Notifications";
   }

   @Override
   protected List<HudSettingsPopup.ToggleEntry> getSettingsMenuEntries() {
      return List.of(
         HudSettingsPopup.ToggleEntry.of("Module state", "Show toggle notifications from modules", () -> moduleState, value -> moduleState = value),
         HudSettingsPopup.ToggleEntry.of("Potion alerts", "Warn before important effects end", () -> potionAlerts, value -> potionAlerts = value),
         HudSettingsPopup.ToggleEntry.of("Low durability", "Warn when held items get low", () -> lowDurability, value -> lowDurability = value)
      );
   }

   @Override
   public void render(Render2DEvent.Render2DEventData event) {
      class_4587 matrices = event.matrixStack();
      // Prune first so fully faded entries no longer take a slot in this frame's stack.
      notifications.removeIf(Notification::shouldRemove);

      if (lowDurability && System.currentTimeMillis() - lastDuraCheck > 5000) {
         checkDurability();
         lastDuraCheck = System.currentTimeMillis();
      }

      // Outside layout mode the anchor has zero size; renderNotifications then falls back to its
      // 76 by 14.4 scaled preview size through Math.max.
      if (!hudLayoutMode()) {
         closeSettingsMenu();
         getDraggable().setWidth(0);
         getDraggable().setHeight(0);
         renderNotifications(matrices);
         return;
      }

      updateSettingsMenuState();
      renderAnchorPreview(matrices);
      renderNotifications(matrices);
   }

   private void renderAnchorPreview(class_4587 matrices) {
      float pad = scaled(4.35f);
      float iconSize = scaled(8.35f);
      float gap = scaled(3.55f);
      float fontSize = scaled(6.25f);
      float infoSize = scaled(4.05f);
      float height = scaled(14.4f);

      String title = LocalizationManager.getInstance().translate("Notifications");
      String subtitle = LocalizationManager.getInstance().translate("Right click to edit");
      // Two paddings, the icon and gap, the wider of the two text lines, plus 9 scaled units of
      // trailing room.
      float width = pad + iconSize + gap + Math.max(getSemiBoldFont().getWidth(title, fontSize), getMediumFont().getWidth(subtitle, infoSize)) + pad + scaled(9.0f);
      float round = InterfaceModule.getStyle().isStrict() ? 0.0f : scaled(3.75f);
      // Must run before reading x and y so the first frame already uses the default position.
      ensureDefaultAnchor(width, height);

      float x = getDraggable().getX();
      float y = getDraggable().getY();
      // Outline drawn as a rectangle 0.45 scaled units larger on every side, underneath the
      // blurred body.
      RenderUtil.RECT.draw(matrices, x - scaled(0.45f), y - scaled(0.45f), width + scaled(0.9f), height + scaled(0.9f), round + scaled(0.45f), new Color(80, 80, 90, 200));
      RenderUtil.BLUR_RECT.draw(matrices, x, y, width, height, round, new Color(30, 30, 36, 255));

      float iconX = x + pad;
      float iconY = y + (height / 2.0f) - (iconSize / 2.0f);
      drawStar(matrices, iconX, iconY, iconSize, ClickGuiPalette.accent(220));

      getSemiBoldFont().drawText(matrices, title, iconX + iconSize + gap, y + scaled(3.75f), fontSize, UIColors.textColor());
      getMediumFont().drawText(matrices, subtitle, iconX + iconSize + gap, y + scaled(8.55f), infoSize, ClickGuiPalette.mutedText(200));

      // Sizing the draggable to the preview lets renderNotifications, called next, stack toasts
      // below it.
      setSettingsMenuAnchor(x, y, width, height);
      renderSettingsMenu(matrices);
      getDraggable().setWidth(width);
      getDraggable().setHeight(height);
   }

   private void renderNotifications(class_4587 matrices) {
      float previewWidth = scaled(76.0f);
      float previewHeight = scaled(14.4f);
      ensureDefaultAnchor(previewWidth, previewHeight);

      // The stack starts 10.5 scaled units below the anchor, or below the settings popup when that
      // reaches further down.
      float anchorWidth = Math.max(getDraggable().getWidth(), previewWidth);
      float centerX = getDraggable().getX() + (anchorWidth / 2.0f);
      float anchorBottom = getDraggable().getY() + Math.max(getDraggable().getHeight(), previewHeight);
      if (isSettingsMenuVisible()) anchorBottom = Math.max(anchorBottom, getSettingsMenuBottom());
      float baseY = anchorBottom + scaled(10.5f);

      float currentTargetY = baseY;
      for (Notification notification : notifications) {
         float visibility = notification.getVisibility();
         // Near-invisible entries are skipped and do not advance currentTargetY, so they leave no
         // gap.
         if (visibility <= 0.03f) continue;

         String text = sanitize(notification.text);
         float titleSize = scaled(6.2f);
         float metaSize = scaled(4.85f);
         float pad = scaled(4.45f);
         float iconSize = scaled(7.75f);
         float gap = scaled(3.45f);

         String typeLabel = LocalizationManager.getInstance().translate(notification.type.display);
         float textWidth = Math.max(getSemiBoldFont().getWidth(text, titleSize), getMediumFont().getWidth(typeLabel, metaSize));
         float width = pad + iconSize + gap + textWidth + pad + scaled(9.0f);
         float height = scaled(16.2f);
         float round = InterfaceModule.getStyle().isStrict() ? 0.0f : scaled(3.65f);

         // The first frame snaps to its slot; after that visualY moves toward the slot through
         // MathUtil.interpolate with factor 0.18, so entries glide up when one above leaves.
         if (!notification.positionInitialized) {
            notification.visualY = currentTargetY;
            notification.positionInitialized = true;
         } else {
            notification.visualY = MathUtil.interpolate(notification.visualY, currentTargetY, 0.18f);
         }

         // Entering and leaving entries are shifted right: at visibility 0.5 the offset is 11
         // scaled units, at 1.0 the box sits centred.
         float slide = scaled(22.0f) * (1.0f - visibility);
         float x = centerX - (width / 2.0f) + slide;
         float y = notification.visualY;
         float textVisibility = visibility;
         // Clamped to 0..255; visibility 0.5 gives 127.
         int alpha = Math.max(0, Math.min(255, (int) (255 * visibility)));
         Color body = new Color(30, 30, 36, alpha);

         // The outline keeps an alpha of at least 40 so the edge stays faintly visible while
         // fading.
         RenderUtil.RECT.draw(matrices, x - scaled(0.45f), y - scaled(0.45f), width + scaled(0.9f), height + scaled(0.9f), round + scaled(0.45f), new Color(80, 80, 90, Math.max(40, (int) (200 * visibility))));
         RenderUtil.BLUR_RECT.draw(matrices, x, y, width, height, round, body);

         float iconX = x + pad;
         float iconY = y + (height / 2.0f) - (iconSize / 2.0f);
         Color iconBack = ColorUtil.setAlpha(notification.type.soft(), Math.max(28, (int) (110 * visibility)));
         float iconRound = InterfaceModule.getStyle().isStrict() ? 0.0f : scaled(3.0f);
         RenderUtil.BLUR_RECT.draw(matrices, iconX - scaled(1.2f), iconY - scaled(1.2f), iconSize + scaled(2.4f), iconSize + scaled(2.4f), iconRound, iconBack);
         drawStar(matrices, iconX, iconY, iconSize, ColorUtil.setAlpha(notification.type.accent(), (int) (255 * visibility)));

         float textX = iconX + iconSize + gap;
         getMediumFont().drawText(matrices, typeLabel, textX, y + scaled(2.75f), metaSize, ClickGuiPalette.mutedText(Math.max(16, (int) (205 * textVisibility))));
         getSemiBoldFont().drawText(matrices, text, textX, y + scaled(7.45f), titleSize, ColorUtil.setAlpha(UIColors.textColor(), (int) (255 * textVisibility)));

         // The slot shrinks with visibility: at 0.5 the next entry starts (16.2 + 5.25) / 2 =
         // 10.725 scaled units lower, so followers close the gap smoothly.
         currentTargetY += (height + scaled(5.25f)) * visibility;
      }
   }

   /**
    * Does nothing until the client and window exist, retrying each frame; a position away from the
    * origin counts as user-set and is kept, otherwise the box is centred horizontally with its top
    * 18 scaled units below the screen's vertical middle.
    */
   private void ensureDefaultAnchor(float width, float height) {
      if (defaultAnchorApplied || mc == null || mc.method_22683() == null) return;
      if (Math.abs(getDraggable().getX()) > 0.01f || Math.abs(getDraggable().getY()) > 0.01f) {
         defaultAnchorApplied = true;
         return;
      }

      getDraggable().setX((mc.method_22683().method_4486() / 2.0f) - (width / 2.0f));
      getDraggable().setY((mc.method_22683().method_4502() / 2.0f) + scaled(18.0f));
      defaultAnchorApplied = true;
   }

   /**
    * Stops at the first non-empty damageable stack with 1 to 99 uses left, e.g. max 250 and damage
    * 180 leaves 70; a second low item is not reported while the first one stays low.
    */
   private void checkDurability() {
      if (mc.field_1724 == null) return;
      for (class_1799 stack : mc.field_1724.method_31548().field_7547) {
         if (!stack.method_7960() && stack.method_7963()) {
            int durabilityLeft = stack.method_7936() - stack.method_7919();
            if (durabilityLeft > 0 && durabilityLeft < 100) {
               String itemName = sanitize(stack.method_7964().getString());
               if (!itemName.equals(lastLowDurabilityItem)) {
                  lastLowDurabilityItem = itemName;
                  addNotif("Low durability: " + itemName, NotificationType.ERROR);
               }
               return;
            }
         }
      }
      // Reached only when no stack qualified, which re-arms warnings for every item.
      lastLowDurabilityItem = "";
   }

   /**
    * If the texture lookup or textured draw throws, a plain rounded square in the same colour is
    * drawn instead.
    */
   private void drawStar(class_4587 matrices, float x, float y, float size, Color color) {
      try {
         RenderSystem.enableBlend();
         RenderSystem.defaultBlendFunc();
         int texture = mc.method_1531().method_4619(starIcon).method_4624();
         RenderUtil.TEXTURE_RECT.draw(matrices, x, y, size, size, scaled(1.5f), color, 0.0f, 0.0f, 1.0f, 1.0f, texture);
      } catch (Exception ignored) {
         RenderUtil.RECT.draw(matrices, x, y, size, size, scaled(1.5f), color);
      }
   }

   /**
    * Null becomes empty; non-breaking spaces become plain spaces so trim removes them too.
    */
   private static String sanitize(String text) {
      if (text == null) return "";
      return FORMATTING_CODE.matcher(text).replaceAll("").replace("\u00A0", " ").trim();
   }

   /**
    * Each display string goes through the localization manager and is drawn as the small label
    * above the message.
    */
   public enum NotificationType {
      SUCCESS("Success"),
      INFO("Info"),
      WARNING("Warning"),
      ERROR("Alert");

      private final String display;

      NotificationType(String display) {
         this.display = display;
      }

      private Color accent() {
         return switch (this) {
            case SUCCESS -> UIColors.positiveColor();
            case INFO -> ColorUtil.interpolate(UIColors.primary(), UIColors.secondary(), 0.24f);
            case WARNING -> ColorUtil.interpolate(UIColors.secondary(), new Color(255, 192, 110), 0.48f);
            case ERROR -> ColorUtil.interpolate(UIColors.primary(), new Color(255, 124, 124), 0.66f);
         };
      }

      /**
       * Accent at alpha 85; render overrides that alpha again with a visibility-based value.
       */
      private Color soft() {
         return ColorUtil.setAlpha(accent(), 85);
      }
   }

   /**
    * Each entry lives 2500 ms from construction, with 180 ms fades at both ends.
    */
   private static class Notification {
      private final String text;
      private final NotificationType type;
      private final long startedAt = System.currentTimeMillis();
      private final long durationMs = 2500L;
      private boolean expired;
      private float visualY;
      private boolean positionInitialized;

      private Notification(String text, NotificationType type) {
         this.text = text;
         this.type = type;
      }

      /**
       * Elapsed 90 ms gives 90/180 = 0.5 while fading in; 2410 ms gives 1 - (2410 - 2320)/180 =
       * 0.5 while fading out; from 2500 ms on it is 0.
       */
      private float getVisibility() {
         long elapsed = System.currentTimeMillis() - startedAt;
         long fadeMs = 180L;
         if (elapsed < fadeMs) return elapsed / (float) fadeMs;
         if (elapsed < durationMs - fadeMs) return 1.0f;
         if (elapsed < durationMs) return 1.0f - ((elapsed - (durationMs - fadeMs)) / (float) fadeMs);
         return 0.0f;
      }

      /**
       * Once past durationMs visibility is already 0, so an expired entry is removed on the first
       * check after 2500 ms.
       */
      private boolean shouldRemove() {
         if (!expired && System.currentTimeMillis() - startedAt > durationMs) expired = true;
         return expired && getVisibility() <= 0.03f;
      }
   }

   @Override
   public void render(class_332 context, int mouseX, int mouseY, float delta) {
      // The matrix overload is empty; all drawing happens in the Render2D event overload.
      render(context.method_51448());
   }

   @Override
   public void render(class_4587 matrixStack) {}

   @Override
   public void mouseClicked(double mouseX, double mouseY, int button) {
      // Clicks and releases are used only by the settings popup.
      handleSettingsMenuClick(mouseX, mouseY, button);
   }

   @Override
   public void mouseReleased(double mouseX, double mouseY, int button) {
      handleSettingsMenuRelease(mouseX, mouseY, button);
   }

   @Override
   public void keyPressed(int keyCode, int scanCode, int modifiers) {}

   @Override
   public void mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {}
}
