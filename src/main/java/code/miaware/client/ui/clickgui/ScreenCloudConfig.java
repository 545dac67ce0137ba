/*
 * Draws and drives a panel for sharing saved configs. In upload mode the user picks a key kind and
 * then one of CloudConfigManager's saved configs, whose serialized data is sent through IRCClient.
 * In download mode a typed or pasted key is passed to IRCClient to load a config. method_25394
 * lays the panel out each frame from the scaled window size, and method_25402 recomputes the same
 * geometry to hit-test clicks, so the two must change together. Closing plays the open animation
 * backwards and then switches to ScreenClickGUINew's instance, while a timed notification below
 * the panel reports each outcome.
 */
package code.miaware.client.ui.clickgui;

import code.miaware.api.system.interfaces.QuickImports;
import code.miaware.api.utils.animation.AnimationUtil;
import code.miaware.api.utils.animation.Easing;
import code.miaware.api.utils.color.UIColors;
import code.miaware.api.utils.render.RenderUtil;
import code.miaware.api.utils.render.fonts.Fonts;
import code.miaware.client.config.CloudConfigManager;
import code.miaware.client.network.IRCClient;
import code.miaware.client.services.RenderService;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import org.lwjgl.glfw.GLFW;

/**
 * Kept as a single instance, so mode, typed key, selection state and notification survive between
 * openings. method_25426 only clears the closing flag, restarts the open animation and reloads the
 * config list.
 */
public class ScreenCloudConfig extends class_437 implements QuickImports {
    /**
     * Created lazily by getInstance and then reused, so every caller shares one set of fields.
     */
    private static ScreenCloudConfig instance;

    /**
     * Its value, from 0 to 1, scales every alpha channel drawn, so the whole panel fades as one.
     * It runs up to 1 in method_25426 and down to 0 in method_25419.
     */
    private final AnimationUtil openAnimation = new AnimationUtil();
    /**
     * While true, method_25394 waits for the fade-out to finish and then leaves this screen;
     * method_25426 resets it so a reopened screen does not close at once.
     */
    private boolean closing = false;

    private enum Mode {
        UPLOAD, DOWNLOAD
    }

    /**
     * Picks which of the two bodies is drawn and hit-tested; it can be set by a tab click or by
     * setSelectedTab.
     */
    private Mode currentMode = Mode.UPLOAD;
    /**
     * True between choosing a key kind and choosing a config. Only while it is true does the
     * config list show or take clicks.
     */
    private boolean waitingForConfigSelect = false;
    /**
     * Read only while waitingForConfigSelect is true. It selects the highlighted key button and
     * decides whether saveConfigOneTime or saveConfigPermanent is called.
     */
    private boolean isOneTimeKey = false;
    /**
     * Refreshed from CloudConfigManager in method_25426, setKeyType and both key buttons, so the
     * list reflects configs saved since the last refresh.
     */
    private List<String> savedConfigs;
    private float configsScrollOffset = 0f;
    /**
     * Holds at most 10 ASCII letters when typed, but a paste replaces it with the whole trimmed
     * clipboard text.
     */
    private String keyInput = "";
    private boolean keyInputFocused = false;
    /**
     * Stays set after its fade-out; renderNotification draws it only while the notification
     * animation is visible and the message is non-empty.
     */
    private String notificationMessage = "";
    /**
     * Epoch milliseconds of the last showNotification call. Its initial 0 puts the start far in
     * the past, so nothing shows at first.
     */
    private long notificationTime = 0;
    /**
     * Eases between 0 and 1 and is multiplied with the open alpha, so the notification also fades
     * with the panel.
     */
    private final AnimationUtil notificationAnimation = new AnimationUtil();

    private ScreenCloudConfig() {
        super(class_2561.method_30163("Cloud Config"));
    }

    /**
     * Not synchronized, so it relies on being called from one thread.
     */
    public static ScreenCloudConfig getInstance() {
        if (instance == null) {
            instance = new ScreenCloudConfig();
        }
        return instance;
    }

    /**
     * Tab 0 selects upload; any other value, including negatives, selects download. The selection
     * state is left untouched.
     */
    public void setSelectedTab(int tab) {
        if (tab == 0) {
            currentMode = Mode.UPLOAD;
        } else {
            currentMode = Mode.DOWNLOAD;
        }
    }

    /**
     * Enters config selection as if a key button were clicked: 0 means a one-time key and any
     * other value a permanent one.
     */
    public void setKeyType(int keyType) {
        waitingForConfigSelect = true;
        isOneTimeKey = (keyType == 0);
        savedConfigs = CloudConfigManager.getInstance().getSavedConfigs();
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        closing = false;
        // Restarts the fade-in to 1 over 400 ms, which also reverses any unfinished fade-out from
        // an earlier close.
        openAnimation.run(1.0, 400, Easing.EXPO_OUT);
        savedConfigs = CloudConfigManager.getInstance().getSavedConfigs();
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        class_4587 matrices = context.method_51448();

        // Advanced once per frame here, so the fade's speed follows the animation's own timing,
        // not the frame count.
        openAnimation.update();
        double alpha = openAnimation.getValue();

        // The small threshold stands in for exactly 0, since the eased value may only approach it.
        // The return skips drawing the faded frame.
        if (closing && alpha <= 0.01) {
            mc.method_1507(ScreenClickGUINew.getInstance());
            return;
        }

        float windowWidth = mc.method_22683().method_4486();
        float windowHeight = mc.method_22683().method_4502();

        RenderUtil.BLUR_RECT.draw(matrices, 0, 0, windowWidth, windowHeight, 0, new Color(0, 0, 0, (int)(100 * alpha)));

        // The panel is a fixed 500 by 400 in UI units, centred by halving the leftover window
        // space on each axis.
        float guiWidth = RenderService.getInstance().scaledUi(500);
        float guiHeight = RenderService.getInstance().scaledUi(400);
        float guiX = (windowWidth - guiWidth) / 2f;
        float guiY = (windowHeight - guiHeight) / 2f;

        float radius = RenderService.getInstance().scaledUi(12);
        RenderUtil.BLUR_RECT.draw(matrices, guiX, guiY, guiWidth, guiHeight, radius, new Color(26, 26, 35, (int)(240 * alpha)));
        RenderUtil.RECT.draw(matrices, guiX - 1, guiY - 1, guiWidth + 2, guiHeight + 2, radius + 1,
                new Color(80, 80, 90, (int)(150 * alpha)));

        // The 20 units here and the 35 added after the title are repeated as one sum in
        // method_25402; both must match for the tabs to be hit where they are drawn.
        float contentY = guiY + RenderService.getInstance().scaledUi(20);

        String title = "Cloud Config";
        float titleSize = RenderService.getInstance().scaledUi(16);
        float titleX = guiX + RenderService.getInstance().scaledUi(20);
        Fonts.SF_BOLD.drawText(matrices, title, titleX, contentY, titleSize, new Color(255, 255, 255, (int)(255 * alpha)));
        contentY += RenderService.getInstance().scaledUi(35);

        // If scaledUi(n) returned n, each tab would be 220 wide: upload spans guiX+20 to guiX+240,
        // the 10-unit gap follows, and download spans guiX+250 to guiX+470.
        float tabWidth = (guiWidth / 2f) - RenderService.getInstance().scaledUi(30);
        float tabHeight = RenderService.getInstance().scaledUi(35);
        float tabX = guiX + RenderService.getInstance().scaledUi(20);
        float tabY = contentY;

        // Hover uses inclusive bounds on all four sides, the same test method_25402 uses for
        // clicks.
        boolean hoverUpload = mouseX >= tabX && mouseX <= tabX + tabWidth && mouseY >= tabY && mouseY <= tabY + tabHeight;
        // The active tab keeps the primary colour whether hovered or not; only the inactive one
        // reacts to hover.
        Color uploadBg = currentMode == Mode.UPLOAD ? UIColors.primary((int)(200 * alpha)) :
                (hoverUpload ? new Color(40, 40, 46, (int)(255 * alpha)) : new Color(30, 30, 36, (int)(255 * alpha)));
        RenderUtil.RECT.draw(matrices, tabX, tabY, tabWidth, tabHeight, RenderService.getInstance().scaledUi(6), uploadBg);

        String uploadText = "Загрузить конфиг";
        float uploadTextSize = RenderService.getInstance().scaledUi(10);
        // Centres the label horizontally from its measured width. Vertically the font size is used
        // as the text height.
        float uploadTextX = tabX + (tabWidth - Fonts.SF_MEDIUM.getWidth(uploadText, uploadTextSize)) / 2;
        float uploadTextY = tabY + (tabHeight - uploadTextSize) / 2;
        Fonts.SF_MEDIUM.drawText(matrices, uploadText, uploadTextX, uploadTextY, uploadTextSize,
                new Color(255, 255, 255, (int)(255 * alpha)));

        float downloadTabX = tabX + tabWidth + RenderService.getInstance().scaledUi(10);
        boolean hoverDownload = mouseX >= downloadTabX && mouseX <= downloadTabX + tabWidth && mouseY >= tabY && mouseY <= tabY + tabHeight;
        Color downloadBg = currentMode == Mode.DOWNLOAD ? UIColors.primary((int)(200 * alpha)) :
                (hoverDownload ? new Color(40, 40, 46, (int)(255 * alpha)) : new Color(30, 30, 36, (int)(255 * alpha)));
        RenderUtil.RECT.draw(matrices, downloadTabX, tabY, tabWidth, tabHeight, RenderService.getInstance().scaledUi(6), downloadBg);

        String downloadText = "Скачать конфиг";
        float downloadTextSize = RenderService.getInstance().scaledUi(10);
        float downloadTextX = downloadTabX + (tabWidth - Fonts.SF_MEDIUM.getWidth(downloadText, downloadTextSize)) / 2;
        float downloadTextY = tabY + (tabHeight - downloadTextSize) / 2;
        Fonts.SF_MEDIUM.drawText(matrices, downloadText, downloadTextX, downloadTextY, downloadTextSize,
                new Color(255, 255, 255, (int)(255 * alpha)));

        // The body starts 25 units below the tabs, the same offset method_25402 adds before
        // delegating.
        contentY += tabHeight + RenderService.getInstance().scaledUi(25);

        if (currentMode == Mode.UPLOAD) {
            renderUploadMode(matrices, guiX, contentY, guiWidth, mouseX, mouseY, alpha);
        } else {
            renderDownloadMode(matrices, guiX, contentY, guiWidth, mouseX, mouseY, alpha);
        }

        renderNotification(matrices, guiX, guiY, guiWidth, guiHeight, alpha);
    }

    private void renderUploadMode(class_4587 matrices, float guiX, float contentY, float guiWidth, int mouseX, int mouseY, double alpha) {
        float buttonWidth = guiWidth - RenderService.getInstance().scaledUi(40);
        float buttonHeight = RenderService.getInstance().scaledUi(40);
        float buttonX = guiX + RenderService.getInstance().scaledUi(20);

        // The hint switches once a key button has been clicked, prompting for the list below.
        String instruction = waitingForConfigSelect ? "Выберите конфиг из списка ниже" : "Нажмите на кнопку и выберите конфиг";
        float instrSize = RenderService.getInstance().scaledUi(9);
        float instrX = buttonX;
        Fonts.SF_REGULAR.drawText(matrices, instruction, instrX, contentY, instrSize,
                new Color(170, 170, 170, (int)(255 * alpha)));
        contentY += RenderService.getInstance().scaledUi(25);

        boolean hoverOneTime = mouseX >= buttonX && mouseX <= buttonX + buttonWidth && mouseY >= contentY && mouseY <= contentY + buttonHeight;
        // A key button is highlighted only during selection and only for the kind chosen;
        // otherwise it shows plain hover colouring.
        Color oneTimeBg = waitingForConfigSelect && isOneTimeKey ? UIColors.primary((int)(230 * alpha)) :
                (hoverOneTime ? new Color(50, 50, 56, (int)(255 * alpha)) : new Color(40, 40, 46, (int)(255 * alpha)));
        RenderUtil.RECT.draw(matrices, buttonX, contentY, buttonWidth, buttonHeight, RenderService.getInstance().scaledUi(8), oneTimeBg);

        String oneTimeText = "Получить одноразовый ключ";
        float oneTimeTextSize = RenderService.getInstance().scaledUi(11);
        float oneTimeTextX = buttonX + (buttonWidth - Fonts.SF_MEDIUM.getWidth(oneTimeText, oneTimeTextSize)) / 2;
        float oneTimeTextY = contentY + (buttonHeight - oneTimeTextSize) / 2;
        Fonts.SF_MEDIUM.drawText(matrices, oneTimeText, oneTimeTextX, oneTimeTextY, oneTimeTextSize,
                new Color(255, 255, 255, (int)(255 * alpha)));

        contentY += buttonHeight + RenderService.getInstance().scaledUi(10);

        boolean hoverPermanent = mouseX >= buttonX && mouseX <= buttonX + buttonWidth && mouseY >= contentY && mouseY <= contentY + buttonHeight;
        Color permanentBg = waitingForConfigSelect && !isOneTimeKey ? UIColors.primary((int)(230 * alpha)) :
                (hoverPermanent ? new Color(50, 50, 56, (int)(255 * alpha)) : new Color(40, 40, 46, (int)(255 * alpha)));
        RenderUtil.RECT.draw(matrices, buttonX, contentY, buttonWidth, buttonHeight, RenderService.getInstance().scaledUi(8), permanentBg);

        String permanentText = "Получить постоянный ключ";
        float permanentTextSize = RenderService.getInstance().scaledUi(11);
        float permanentTextX = buttonX + (buttonWidth - Fonts.SF_MEDIUM.getWidth(permanentText, permanentTextSize)) / 2;
        float permanentTextY = contentY + (buttonHeight - permanentTextSize) / 2;
        Fonts.SF_MEDIUM.drawText(matrices, permanentText, permanentTextX, permanentTextY, permanentTextSize,
                new Color(255, 255, 255, (int)(255 * alpha)));

        // The 20 units here plus the 20 below the list title make up the 40 that
        // handleUploadModeClick adds to find the first row.
        contentY += buttonHeight + RenderService.getInstance().scaledUi(20);

        if (waitingForConfigSelect) {
            String listTitle = "Выберите конфиг:";
            float listTitleSize = RenderService.getInstance().scaledUi(10);
            Fonts.SF_BOLD.drawText(matrices, listTitle, buttonX, contentY, listTitleSize,
                    new Color(255, 255, 255, (int)(255 * alpha)));
            contentY += RenderService.getInstance().scaledUi(20);

            // An empty list draws a notice in place of rows, and handleUploadModeClick then
            // ignores clicks there.
            if (savedConfigs.isEmpty()) {
                String noConfigs = "Нет сохранённых конфигов";
                float noConfigsSize = RenderService.getInstance().scaledUi(9);
                Fonts.SF_REGULAR.drawText(matrices, noConfigs, buttonX, contentY, noConfigsSize,
                        new Color(150, 150, 150, (int)(255 * alpha)));
            } else {
                float configHeight = RenderService.getInstance().scaledUi(35);
                float configGap = RenderService.getInstance().scaledUi(5);

                for (int i = 0; i < savedConfigs.size(); i++) {
                    String configName = savedConfigs.get(i);
                    // Rows are stacked with a fixed pitch. With a height of 35 and a gap of 5, row
                    // 2 begins 80 units below the first.
                    float configY = contentY + i * (configHeight + configGap);
                    boolean hoverConfig = mouseX >= buttonX && mouseX <= buttonX + buttonWidth &&
                            mouseY >= configY && mouseY <= configY + configHeight;

                    Color configBg = hoverConfig ? new Color(60, 60, 70, (int)(255 * alpha)) : new Color(35, 35, 45, (int)(255 * alpha));
                    RenderUtil.RECT.draw(matrices, buttonX, configY, buttonWidth, configHeight,
                            RenderService.getInstance().scaledUi(6), configBg);

                    float configTextSize = RenderService.getInstance().scaledUi(10);
                    float configTextX = buttonX + RenderService.getInstance().scaledUi(12);
                    float configTextY = configY + (configHeight - configTextSize) / 2;
                    Fonts.SF_MEDIUM.drawText(matrices, configName, configTextX, configTextY, configTextSize,
                            new Color(255, 255, 255, (int)(255 * alpha)));
                }
            }
        }
    }

    private void renderDownloadMode(class_4587 matrices, float guiX, float contentY, float guiWidth, int mouseX, int mouseY, double alpha) {
        float buttonWidth = guiWidth - RenderService.getInstance().scaledUi(40);
        float buttonX = guiX + RenderService.getInstance().scaledUi(20);

        String instruction = "Вставьте ключ для загрузки конфига";
        float instrSize = RenderService.getInstance().scaledUi(9);
        Fonts.SF_REGULAR.drawText(matrices, instruction, buttonX, contentY, instrSize,
                new Color(170, 170, 170, (int)(255 * alpha)));
        contentY += RenderService.getInstance().scaledUi(25);

        float inputHeight = RenderService.getInstance().scaledUi(45);
        Color inputBg = keyInputFocused ? new Color(45, 45, 55, (int)(255 * alpha)) : new Color(35, 35, 45, (int)(255 * alpha));
        RenderUtil.RECT.draw(matrices, buttonX, contentY, buttonWidth, inputHeight, RenderService.getInstance().scaledUi(6), inputBg);

        // The placeholder is drawn in grey only while the input is empty, so it never becomes part
        // of keyInput.
        String displayText = keyInput.isEmpty() ? "Введите ключ..." : keyInput;
        float inputTextSize = RenderService.getInstance().scaledUi(11);
        float inputTextX = buttonX + RenderService.getInstance().scaledUi(12);
        float inputTextY = contentY + (inputHeight - inputTextSize) / 2;
        Color inputTextColor = keyInput.isEmpty() ? new Color(100, 100, 100, (int)(255 * alpha)) :
                new Color(255, 255, 255, (int)(255 * alpha));
        Fonts.SF_MEDIUM.drawText(matrices, displayText, inputTextX, inputTextY, inputTextSize, inputTextColor);

        contentY += inputHeight + RenderService.getInstance().scaledUi(15);

        float applyButtonHeight = RenderService.getInstance().scaledUi(40);
        boolean hoverApply = mouseX >= buttonX && mouseX <= buttonX + buttonWidth && mouseY >= contentY && mouseY <= contentY + applyButtonHeight;
        // The apply button is always drawn enabled; an empty key is caught only when it is
        // clicked.
        Color applyBg = hoverApply ? new Color(60, 180, 100, (int)(255 * alpha)) : new Color(50, 160, 80, (int)(255 * alpha));
        RenderUtil.RECT.draw(matrices, buttonX, contentY, buttonWidth, applyButtonHeight, RenderService.getInstance().scaledUi(8), applyBg);

        String applyText = "Применить конфиг";
        float applyTextSize = RenderService.getInstance().scaledUi(11);
        float applyTextX = buttonX + (buttonWidth - Fonts.SF_MEDIUM.getWidth(applyText, applyTextSize)) / 2;
        float applyTextY = contentY + (applyButtonHeight - applyTextSize) / 2;
        Fonts.SF_MEDIUM.drawText(matrices, applyText, applyTextX, applyTextY, applyTextSize,
                new Color(255, 255, 255, (int)(255 * alpha)));
    }

    /**
     * Called at the end of every frame so the notification draws over the panel, just below its
     * bottom edge.
     */
    private void renderNotification(class_4587 matrices, float guiX, float guiY, float guiWidth, float guiHeight, double alpha) {
        notificationAnimation.update();

        // Targets full visibility for 3000 ms after the last showNotification and fades out
        // afterwards. A new message within that window resets the timer.
        if (System.currentTimeMillis() - notificationTime < 3000) {
            notificationAnimation.run(1.0, 200, Easing.CUBIC_OUT);
        } else {
            notificationAnimation.run(0.0, 200, Easing.CUBIC_IN);
        }

        double notifAlpha = notificationAnimation.getValue();

        // The message check keeps an empty box from showing even while the animation is still
        // above the threshold.
        if (notifAlpha > 0.01 && !notificationMessage.isEmpty()) {
            float notifWidth = RenderService.getInstance().scaledUi(300);
            float notifHeight = RenderService.getInstance().scaledUi(50);
            float notifX = guiX + (guiWidth - notifWidth) / 2;
            float notifY = guiY + guiHeight + RenderService.getInstance().scaledUi(15);

            // Both the box and its text multiply the open alpha by the notification alpha, so
            // either fade alone can hide it.
            RenderUtil.BLUR_RECT.draw(matrices, notifX, notifY, notifWidth, notifHeight,
                    RenderService.getInstance().scaledUi(8), new Color(40, 180, 100, (int)(200 * alpha * notifAlpha)));

            float notifTextSize = RenderService.getInstance().scaledUi(10);
            float notifTextX = notifX + (notifWidth - Fonts.SF_MEDIUM.getWidth(notificationMessage, notifTextSize)) / 2;
            float notifTextY = notifY + (notifHeight - notifTextSize) / 2;
            Fonts.SF_MEDIUM.drawText(matrices, notificationMessage, notifTextX, notifTextY, notifTextSize,
                    new Color(255, 255, 255, (int)(255 * alpha * notifAlpha)));
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only button 0 is handled. Other buttons return false so the event is not treated as
        // used.
        if (button != 0) return false;

        float windowWidth = mc.method_22683().method_4486();
        float windowHeight = mc.method_22683().method_4502();
        float guiWidth = RenderService.getInstance().scaledUi(500);
        float guiHeight = RenderService.getInstance().scaledUi(400);
        float guiX = (windowWidth - guiWidth) / 2f;
        float guiY = (windowHeight - guiHeight) / 2f;
        // Rebuilds the y that method_25394 reaches after the title; no layout is cached between
        // render and click.
        float contentY = guiY + RenderService.getInstance().scaledUi(20) + RenderService.getInstance().scaledUi(35);

        float tabWidth = (guiWidth / 2f) - RenderService.getInstance().scaledUi(30);
        float tabHeight = RenderService.getInstance().scaledUi(35);
        float tabX = guiX + RenderService.getInstance().scaledUi(20);
        float tabY = contentY;

        // Selecting upload also cancels any pending config selection, so the list closes and the
        // key buttons return to plain colours.
        if (mouseX >= tabX && mouseX <= tabX + tabWidth && mouseY >= tabY && mouseY <= tabY + tabHeight) {
            currentMode = Mode.UPLOAD;
            waitingForConfigSelect = false;
            return true;
        }

        float downloadTabX = tabX + tabWidth + RenderService.getInstance().scaledUi(10);
        // Switching to download leaves the upload selection state as it is; going back through the
        // upload tab clears it.
        if (mouseX >= downloadTabX && mouseX <= downloadTabX + tabWidth && mouseY >= tabY && mouseY <= tabY + tabHeight) {
            currentMode = Mode.DOWNLOAD;
            return true;
        }

        contentY += tabHeight + RenderService.getInstance().scaledUi(25);

        if (currentMode == Mode.UPLOAD) {
            return handleUploadModeClick(mouseX, mouseY, guiX, contentY, guiWidth);
        } else {
            return handleDownloadModeClick(mouseX, mouseY, guiX, contentY, guiWidth);
        }
    }

    private boolean handleUploadModeClick(double mouseX, double mouseY, float guiX, float contentY, float guiWidth) {
        float buttonWidth = guiWidth - RenderService.getInstance().scaledUi(40);
        float buttonHeight = RenderService.getInstance().scaledUi(40);
        float buttonX = guiX + RenderService.getInstance().scaledUi(20);
        // Skips the 25 units of the instruction line drawn above the first key button.
        contentY += RenderService.getInstance().scaledUi(25);

        if (mouseX >= buttonX && mouseX <= buttonX + buttonWidth && mouseY >= contentY && mouseY <= contentY + buttonHeight) {
            waitingForConfigSelect = true;
            isOneTimeKey = true;
            // Clicking a key button refreshes the list so configs saved since opening appear.
            savedConfigs = CloudConfigManager.getInstance().getSavedConfigs();
            return true;
        }

        contentY += buttonHeight + RenderService.getInstance().scaledUi(10);

        if (mouseX >= buttonX && mouseX <= buttonX + buttonWidth && mouseY >= contentY && mouseY <= contentY + buttonHeight) {
            waitingForConfigSelect = true;
            isOneTimeKey = false;
            savedConfigs = CloudConfigManager.getInstance().getSavedConfigs();
            return true;
        }

        // Jumps past the second button, its 20-unit gap and the list title's 20 units to the first
        // row's top.
        contentY += buttonHeight + RenderService.getInstance().scaledUi(40);

        // Rows are hit-tested only when they are drawn, that is during selection with a non-empty
        // list.
        if (waitingForConfigSelect && !savedConfigs.isEmpty()) {
            float configHeight = RenderService.getInstance().scaledUi(35);
            float configGap = RenderService.getInstance().scaledUi(5);

            for (int i = 0; i < savedConfigs.size(); i++) {
                String configName = savedConfigs.get(i);
                float configY = contentY + i * (configHeight + configGap);

                if (mouseX >= buttonX && mouseX <= buttonX + buttonWidth && mouseY >= configY && mouseY <= configY + configHeight) {
                    // A null from serializeConfig stops the upload. The selection state stays on,
                    // so the user can pick another row.
                    String configData = CloudConfigManager.getInstance().serializeConfig(configName);
                    if (configData == null) {
                        showNotification("Ошибка загрузки конфига");
                        return true;
                    }

                    if (isOneTimeKey) {
                        // The branch reuses the key kind chosen earlier, so one button click
                        // followed by one row click makes a single upload.
                        IRCClient.getInstance().saveConfigOneTime(configName, configData);
                    } else {
                        IRCClient.getInstance().saveConfigPermanent(configName, configData);
                    }

                    String keyType = isOneTimeKey ? "одноразовый" : "постоянный";
                    // The message names the key kind before waitingForConfigSelect is cleared,
                    // since isOneTimeKey stays set afterwards.
                    showNotification("Ключ (" + keyType + ") скопирован!");
                    waitingForConfigSelect = false;
                    return true;
                }
            }
        }

        return false;
    }

    private boolean handleDownloadModeClick(double mouseX, double mouseY, float guiX, float contentY, float guiWidth) {
        float buttonWidth = guiWidth - RenderService.getInstance().scaledUi(40);
        float buttonX = guiX + RenderService.getInstance().scaledUi(20);
        // Skips the instruction line, matching the 25 units added in renderDownloadMode.
        contentY += RenderService.getInstance().scaledUi(25);

        float inputHeight = RenderService.getInstance().scaledUi(45);
        if (mouseX >= buttonX && mouseX <= buttonX + buttonWidth && mouseY >= contentY && mouseY <= contentY + inputHeight) {
            // Only this click sets focus. Clicks elsewhere leave it unchanged, and Enter or a
            // successful apply clears it.
            keyInputFocused = true;
            return true;
        }

        contentY += inputHeight + RenderService.getInstance().scaledUi(15);

        float applyButtonHeight = RenderService.getInstance().scaledUi(40);
        if (mouseX >= buttonX && mouseX <= buttonX + buttonWidth && mouseY >= contentY && mouseY <= contentY + applyButtonHeight) {
            // The key is trimmed before both the empty check and the load, so input made only of
            // spaces counts as empty.
            if (!keyInput.trim().isEmpty()) {
                IRCClient.getInstance().loadConfigByKey(keyInput.trim());
                showNotification("Загрузка конфига...");
                // After a load request the input is cleared and unfocused, so typing does nothing
                // until the field is clicked again.
                keyInput = "";
                keyInputFocused = false;
            } else {
                showNotification("Введите ключ!");
            }
            return true;
        }

        return false;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Escape always starts the close, even while the key field is focused.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            this.method_25419();
            return true;
        }

        // Editing keys are consumed only in download mode with the field focused; all others fall
        // through to super.method_25404.
        if (currentMode == Mode.DOWNLOAD && keyInputFocused) {
            if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
                // Backspace on an empty input does nothing but still returns true.
                if (!keyInput.isEmpty()) {
                    keyInput = keyInput.substring(0, keyInput.length() - 1);
                }
                return true;
            } else if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                keyInputFocused = false;
                return true;
            } else if (keyCode == GLFW.GLFW_KEY_V && (modifiers & GLFW.GLFW_MOD_CONTROL) != 0) {
                try {
                    String clipboard = (String) Toolkit.getDefaultToolkit()
                            .getSystemClipboard().getData(DataFlavor.stringFlavor);
                    if (clipboard != null) {
                        keyInput = clipboard.trim();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        }

        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (currentMode == Mode.DOWNLOAD && keyInputFocused) {
            // Only ASCII letters are accepted; digits, spaces and other characters pass to
            // super.method_25400.
            if ((chr >= 'a' && chr <= 'z') || (chr >= 'A' && chr <= 'Z')) {
                // Letters past the tenth are dropped, but the event is still consumed so nothing
                // else receives them.
                if (keyInput.length() < 10) {
                    keyInput += chr;
                }
                return true;
            }
        }
        return super.method_25400(chr, modifiers);
    }

    @Override
    public void method_25419() {
        // Only starts the 300 ms fade-out; the screen switch itself happens in method_25394 once
        // the open alpha drops below 0.01.
        closing = true;
        openAnimation.run(0.0, 300, Easing.EXPO_IN);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * Restarts the 3000 ms display window that renderNotification measures from notificationTime.
     */
    private void showNotification(String message) {
        this.notificationMessage = message;
        this.notificationTime = System.currentTimeMillis();
    }
}
