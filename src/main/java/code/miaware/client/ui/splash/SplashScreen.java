package code.miaware.client.ui.splash;

import code.miaware.api.utils.color.UIColors;
import code.miaware.api.utils.render.RenderUtil;
import code.miaware.api.utils.render.fonts.Font;
import code.miaware.api.utils.render.fonts.Fonts;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_4587;

public class SplashScreen extends class_437 {
    private static final String[] STAGE_LABELS = {
            "Bootstrapping environment",
            "Loading core systems",
            "Initializing modules",
            "Loading configuration",
            "Compiling resources",
            "Setting up UI",
            "Connecting services",
            "Finalizing startup"
    };

    /**
     * Start of the stage timeline. Each stage lasts 350 + 50 * stage ms, e.g. stage 0 is 350 ms
     * and stage 7 is 700 ms.
     */
    private final long startTime;
    private int currentStage = 0;
    private float progress = 0f;
    private float targetProgress = 0f;
    private final List<String> logLines = new ArrayList<>();
    private long nextLogTime = 0;
    private int logIndex = 0;
    private boolean transitioning = false;
    private float fadeAlpha = 0f;
    private final Random random = new Random();

    private final List<Particle> particles = new ArrayList<>();

    private Font boldFont;
    private Font mediumFont;

    public SplashScreen() {
        super(class_2561.method_43470("Loading"));
        this.startTime = System.currentTimeMillis();
        initStages();
    }

    private void initStages() {
        logLines.add("> Initializing MiaWare client...");
        logLines.add("> Fabric API detected");
        // The first staged log line appears 100 ms after construction.
        nextLogTime = System.currentTimeMillis() + 100;
    }

    @Override
    protected void method_25426() {
        this.boldFont = Fonts.PS_BOLD;
        this.mediumFont = Fonts.PS_MEDIUM;

        particles.clear();
        // Rebuilt on every init, using the current width and height. A resize therefore respawns
        // all 40 particles across the new size.
        for (int i = 0; i < 40; i++) {
            particles.add(new Particle());
        }
    }

    private void updateStages() {
        long now = System.currentTimeMillis();
        long elapsed = now - startTime;

        // After the last stage, progress is pulled to 100%. The fade starts once the smoothed bar
        // passes 99%, and it starts only once.
        if (currentStage >= STAGE_LABELS.length) {
            targetProgress = 1f;
            if (progress > 0.99f && !transitioning) {
                transitioning = true;
            }
            return;
        }

        // At most one log line per frame, spaced 80–139 ms apart, until the stage's quota is used
        // up.
        if (now >= nextLogTime && logIndex < getLogCountForStage(currentStage)) {
            addLogLine(currentStage, logIndex);
            logIndex++;
            nextLogTime = now + 80 + random.nextInt(60);
        }

        long stageTime = 350 + currentStage * 50;
        float stageProgress = Math.min(1f, (float) elapsed / (STAGE_LABELS.length * stageTime));
        // A stage ends when elapsed passes (stage + 1) * stageTime. For example, stage 1 ends at 2
        // * 400 = 800 ms, and stage 7 ends at 8 * 700 = 5600 ms.
        if (elapsed > (currentStage + 1) * stageTime && currentStage < STAGE_LABELS.length) {
            logLines.add("✓ " + STAGE_LABELS[currentStage]);
            currentStage++;
            logIndex = 0;
        }

        targetProgress = Math.min(1f, stageProgress);
    }

    private int getLogCountForStage(int stage) {
        // These counts match the row lengths in addLogLine. A larger count would use up frames
        // without adding lines.
        return switch (stage) {
            case 0 -> 2;
            case 1 -> 3;
            case 2 -> 4;
            case 3 -> 3;
            case 4 -> 3;
            case 5 -> 4;
            case 6 -> 3;
            case 7 -> 2;
            default -> 1;
        };
    }

    private void addLogLine(int stage, int index) {
        String[][] logs = {
                {"Allocating resources...", "JIT compiler ready"},
                {"Loading managers...", "Theme loaded", "Services initialized"},
                {"Loading modules...", "Rotations registered", "Combat ready", "Movement ready"},
                {"Loading configs...", "Applying settings", "Keybinds restored"},
                {"Loading fonts...", "Shaders compiled", "Blur ready"},
                {"Building UI...", "ClickGUI loaded", "Widgets ready", "Overlays prepared"},
                {"Starting RPC...", "Discord connected", "Heartbeat active"},
                {"Done!", "Ready to play"}
        };

        // Bounds check, so a stage or index beyond the table adds nothing.
        if (stage < logs.length && index < logs[stage].length) {
            logLines.add(logs[stage][index]);
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        updateStages();
        class_4587 matrices = context.method_51448();

        long now = System.currentTimeMillis();
        // Eases 5% of the gap per frame, so the fill speed depends on frame rate.
        progress = lerp(progress, targetProgress, 0.05f);

        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xFF0A0A12);

        for (Particle p : particles) {
            p.update();
            p.render(context);
        }

        float titleSize = 28;
        String titleText = "k3d visuals";
        float titleWidth = boldFont.getWidth(titleText, titleSize);
        float titleX = (this.field_22789 - titleWidth) / 2;
        float titleY = this.field_22790 / 2f - 70;

        boldFont.drawText(matrices, titleText, titleX + 2, titleY + 2, titleSize, new Color(0, 0, 0, 128));
        boldFont.drawText(matrices, titleText, titleX, titleY, titleSize, UIColors.primary());

        String stageText = currentStage < STAGE_LABELS.length ? STAGE_LABELS[currentStage] : "Done!";
        float stageWidth = mediumFont.getWidth(stageText, 8);
        mediumFont.drawText(matrices, stageText, (this.field_22789 - stageWidth) / 2, this.field_22790 / 2f - 35, 8, UIColors.inactiveTextColor());

        float barWidth = Math.min(400, this.field_22789 * 0.5f);
        float barHeight = 6;
        float barX = (this.field_22789 - barWidth) / 2;
        float barY = this.field_22790 / 2f - 20;

        Color trackColor = new Color(25, 20, 40, 200);
        RenderUtil.RECT.draw(matrices, barX, barY, barWidth, barHeight, barHeight / 2, trackColor);

        // Kept at least barHeight wide, so the rounded bar is never narrower than its corner
        // radius allows.
        float fillWidth = Math.max(barHeight, barWidth * progress);
        Color fillColor = UIColors.primary();

        RenderUtil.RECT.draw(matrices, barX, barY, fillWidth, barHeight, barHeight / 2, fillColor);

        // Highlight sweeping across the filled part of the bar every 1.5 s
        float shimmerPos = ((now % 1500) / 1500f) * (fillWidth + 40) - 20;
        if (shimmerPos > 0 && shimmerPos < fillWidth) {
            Color shimmerColor = new Color(255, 255, 255, 40);
            RenderUtil.RECT.draw(matrices,
                    barX + shimmerPos - 10, barY - 1, 20, barHeight + 2, barHeight / 2, shimmerColor);
        }

        // Truncated, not rounded. 0.996 shows as 99%, which is why the fade can begin while the
        // label still reads 99%.
        String percent = (int) (progress * 100) + "%";
        float pctWidth = mediumFont.getWidth(percent, 7);
        mediumFont.drawText(matrices, percent, (this.field_22789 - pctWidth) / 2, barY + barHeight + 6, 7, UIColors.textColor());

        float logWidth = Math.min(450, this.field_22789 * 0.6f);
        float logHeight = 70;
        float logX = (this.field_22789 - logWidth) / 2;
        float logY = barY + barHeight + 25;

        Color logBgColor = new Color(12, 10, 25, 180);
        RenderUtil.RECT.draw(matrices, logX, logY, logWidth, logHeight, 4, logBgColor);

        int maxLines = 5;
        // Only the last 5 lines are shown, spaced 11 px apart. The newest line gets the brighter
        // colour.
        int startLine = Math.max(0, logLines.size() - maxLines);
        float logFontSize = 6;

        for (int i = startLine; i < logLines.size(); i++) {
            String line = logLines.get(i);
            Color lineColor = i == logLines.size() - 1
                    ? UIColors.textColor()
                    : UIColors.inactiveTextColor();

            mediumFont.drawText(matrices, line, logX + 10, logY + 5 + (i - startLine) * 11, logFontSize, lineColor);
        }

        // The cursor blinks with a 1 s period (500 ms on, 500 ms off) and is hidden once every
        // stage is done.
        if ((now / 500) % 2 == 0 && currentStage < STAGE_LABELS.length) {
            String lastLog = logLines.isEmpty() ? "" : logLines.get(logLines.size() - 1);
            float cursorX = logX + 10 + mediumFont.getWidth(lastLog, logFontSize);
            float cursorY = logY + 5 + Math.min(logLines.size(), maxLines - 1) * 11;
            if (cursorY < logY + logHeight - 10) {
                mediumFont.drawText(matrices, "_", cursorX, cursorY, logFontSize, UIColors.primary());
            }
        }

        String versionText = "v0.0.3";
        float versionWidth = mediumFont.getWidth(versionText, 6);
        mediumFont.drawText(matrices, versionText,
                this.field_22789 - versionWidth - 10, this.field_22790 - 16, 6, UIColors.inactiveTextColor());

        if (transitioning) {
            // Adds 0.03 per frame, so it reaches 0.99 after about 33 frames. From then on the
            // title screen replaces this one.
            fadeAlpha = Math.min(1f, fadeAlpha + 0.03f);
            if (fadeAlpha >= 0.99f) {
                class_442 titleScreen = new class_442();
                class_310.method_1551().method_1507(titleScreen);
            }
        }

        if (fadeAlpha > 0) {
            // Alpha goes in the top byte and RGB stays zero, so the overlay fades to black.
            context.method_25294(0, 0, this.field_22789, this.field_22790, ((int)(fadeAlpha * 255) << 24));
        }
    }

    @Override
    public boolean method_25422() {
        return false;
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    private static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    private class Particle {
        float x, y, vx, vy, size;
        int alpha;

        Particle() {
            reset();
            // reset() puts new particles just above the top edge. The constructor then scatters
            // them down the full height, so the first frame is not empty.
            this.y = random.nextFloat() * field_22790;
        }

        void reset() {
            this.x = random.nextFloat() * field_22789;
            this.y = -10;
            this.vx = (random.nextFloat() - 0.5f) * 0.3f;
            this.vy = 0.1f + random.nextFloat() * 0.3f;
            this.size = 0.5f + random.nextFloat() * 2f;
            this.alpha = 20 + random.nextInt(80);
        }

        void update() {
            x += vx;
            y += vy;
            // Particles respawn after falling 10 px below the bottom or drifting 10 px past either
            // side.
            if (y > field_22790 + 10 || x < -10 || x > field_22789 + 10) {
                reset();
            }
        }

        void render(class_332 context) {
            int color = UIColors.primary().getRGB();
            // Keeps the RGB of the primary colour and swaps in the particle's own alpha of 20–99.
            int argb = (alpha << 24) | (color & 0x00FFFFFF);
            context.method_25294(
                    (int) x, (int) y,
                    (int) (x + size), (int) (y + size),
                    argb
            );
        }
    }
}
