package code.miaware.client.features.modules.render;

import code.miaware.api.event.EventListener;
import code.miaware.api.event.Listener;
import code.miaware.api.event.events.player.other.UpdateEvent;
import code.miaware.api.event.events.player.world.AttackEvent;
import code.miaware.api.event.events.render.Render3DEvent;
import code.miaware.api.module.Category;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.module.setting.BooleanSetting;
import code.miaware.api.module.setting.ModeSetting;
import code.miaware.api.module.setting.SliderSetting;
import code.miaware.api.system.interfaces.QuickImports;
import code.miaware.api.utils.animation.AnimationUtil;
import code.miaware.api.utils.animation.Easing;
import code.miaware.api.utils.math.TimerUtil;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;

import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_327;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_7833;

import org.joml.Matrix4f;

/**
 * Health is re-read on every update, so particles also appear for damage or healing from any
 * source, not only the player's hits.
 */
@ModuleRegister(name = "Damage Particles", category = Category.RENDER, description = "Показывает урон цифрами при атаке")
public class DamageParticlesModule extends code.miaware.api.module.Module {

    @Getter
    private static final DamageParticlesModule instance = new DamageParticlesModule();

    /**
     * The mode values are compared as literal strings in the update listener, so a renamed entry
     * here must be renamed there too.
     */
    private final ModeSetting mode = new ModeSetting("Режим").value("Комбо").values("Хил", "Дамаг", "Комбо");
    private final BooleanSetting onlyCrits = new BooleanSetting("Только криты").value(false);
    /**
     * Value is in seconds and is turned into milliseconds when each particle is spawned, so a
     * change affects only new particles.
     */
    private final SliderSetting lifeTime = new SliderSetting("Время жизни").value(3.0f).range(1.0f, 10.0f).step(0.5f);
    /**
     * Multiplies the 0.025 base text scale: the range 0.5–1.5 gives 0.0125 to 0.0375.
     */
    private final SliderSetting particleSize = new SliderSetting("Размер").value(1.0f).range(0.5f, 1.5f).step(0.1f);

    private final List<DamageParticle> particles = new ArrayList<>();
    /**
     * Keyed by entity id. Holds the health from the previous update, so a change shows one update
     * after it happens.
     */
    private final Map<Integer, Float> lastHealthMap = new HashMap<>();
    // Track entities that were attacked recently (for crit detection)
    private final Map<Integer, Boolean> recentAttacks = new HashMap<>();
    private final Map<Integer, Long> recentAttackTimes = new HashMap<>();

    public DamageParticlesModule() {
        addSettings(mode, onlyCrits, lifeTime, particleSize);
    }

    @Override
    public void onEnable() {
        super.onEnable();
        // After clearing, each entity's first reading is compared with its method_6063 value. An
        // entity already away from that value spawns one particle on the first update.
        particles.clear();
        lastHealthMap.clear();
        recentAttacks.clear();
        recentAttackTimes.clear();
    }

    @Override
    public void onDisable() {
        super.onDisable();
        particles.clear();
        lastHealthMap.clear();
        recentAttacks.clear();
        recentAttackTimes.clear();
    }

    @Override
    public void onEvent() {
        // Track health changes
        EventListener updateEvent = UpdateEvent.getInstance().subscribe(new Listener<>(event -> {
            // Without a world and player the whole update is skipped, including the cleanup at the
            // end.
            if (mc.field_1687 == null || mc.field_1724 == null) return;

            // Drop attack records older than 1 second
            long now = System.currentTimeMillis();
            recentAttackTimes.entrySet().removeIf(entry -> {
                if (now - entry.getValue() < 1000) return false;
                recentAttacks.remove(entry.getKey());
                return true;
            });

            for (class_1297 entity : mc.field_1687.method_18112()) {
                // Only entities within 32 of the player are tracked. Entries for farther entities
                // stay until cleanup finds them missing or not alive.
                if (entity == null || mc.field_1724.method_5739(entity) > 32) continue;
                if (!entity.method_5805() || entity == mc.field_1724) continue;

                if (!(entity instanceof class_1309 livingEntity)) continue;

                // Skip invisible players unless they wear a full set of armor
                if (livingEntity.method_5767() && livingEntity instanceof class_1657 pl) {
                    // All four slots must be non-empty. One empty slot skips the entity.
                    boolean hasArmor = !pl.method_6118(class_1304.field_6169).method_7960() &&
                            !pl.method_6118(class_1304.field_6174).method_7960() &&
                            !pl.method_6118(class_1304.field_6172).method_7960() &&
                            !pl.method_6118(class_1304.field_6166).method_7960();
                    if (!hasArmor) continue;
                }

                int entityId = entity.method_5628();
                float currentHealth = livingEntity.method_6032();
                float lastHealth = lastHealthMap.getOrDefault(entityId, currentHealth);

                // Stored before any of the filters below, so a change that is filtered out is
                // consumed and never shown later.
                lastHealthMap.put(entityId, currentHealth);

                // Only show particles if health actually changed
                if (Math.abs(lastHealth - currentHealth) > 0.01f) {
                    // Positive means healed and negative means damaged, e.g. 20 to 14.5 gives
                    // -5.5. Zero cannot reach here because of the 0.01 threshold.
                    float healthDiff = currentHealth - lastHealth;

                    String currentMode = mode.getValue();
                    if (currentMode.equals("Хил") && healthDiff <= 0) continue;
                    if (currentMode.equals("Дамаг") && healthDiff >= 0) continue;

                    // Check onlyCrits - only applies to damage (negative health diff)
                    if (healthDiff < 0 && onlyCrits.getValue()) {
                        // Only show if this entity was recently attacked by player
                        // This prevents showing damage from other sources (fire, explosions, etc.)
                        if (!recentAttacks.containsKey(entityId)) {
                            continue; // Skip if entity wasn't in our recent attacks list
                        }
                        // The flag is the value the attack listener stored for this entity.
                        boolean wasCrit = recentAttacks.get(entityId);
                        if (!wasCrit) continue; // Skip if not a crit
                    }

                    // Check if entity is visible
                    if (!canSeeEntity(livingEntity)) continue;

                    class_243 pos = entity.method_19538();
                    // Position particle at center of mob
                    double y = entity.method_5829().field_1322 + (entity.method_5829().field_1325 - entity.method_5829().field_1322) / 2;

                    // Calculate lifetime from slider value (convert seconds to milliseconds)
                    long maxTime = (long) (lifeTime.getValue() * 1000);

                    // Direction from entity toward player
                    class_243 toPlayer = mc.field_1724.method_19538().method_1020(pos).method_1029();
                    // Target position: slight upward from center
                    double distance = 1 + Math.random() * 2;
                    double offsetX = toPlayer.field_1352 * distance;
                    double offsetY = 0.5 + Math.random() * 1.0;
                    double offsetZ = toPlayer.field_1350 * distance;

                    particles.add(new DamageParticle(
                            new class_243(pos.field_1352, y, pos.field_1350),
                            healthDiff,
                            new class_243(offsetX, offsetY, offsetZ),
                            maxTime,
                            livingEntity
                    ));
                }
            }

            // Clean up health records of dead or unloaded entities
            lastHealthMap.entrySet().removeIf(entry -> {
                class_1297 entity = mc.field_1687.method_8469(entry.getKey());
                return entity == null || !entity.method_5805();
            });
        }));

        // Track attacks to determine if they were crits
        EventListener attackEvent = AttackEvent.getInstance().subscribe(new Listener<>(event -> {
            class_1297 attackedEntity = event.entity();
            if (attackedEntity instanceof class_1309 target) {
                int entityId = target.method_5628();
                // Check if it's a critical hit (player is falling and not on ground)
                boolean isCrit = mc.field_1724.field_6017 > 0.0f &&
                        !mc.field_1724.method_24828() &&
                        !mc.field_1724.method_5624();

                // Store this attack for 1 second
                recentAttacks.put(entityId, isCrit);

                // Cleaned up after 1 second by the update listener
                recentAttackTimes.put(entityId, System.currentTimeMillis());
            }
        }));

        // Render particles
        EventListener render3DEvent = Render3DEvent.getInstance().subscribe(new Listener<>(event -> {
            // Drops particles whose time is up or that are more than 64 from the player.
            particles.removeIf(DamageParticle::isToRemove);

            // Returning here leaves the blend and depth state untouched when there is nothing to
            // draw.
            if (particles.isEmpty()) return;

            class_4587 matrices = event.matrixStack();
            class_4184 camera = mc.field_1773.method_19418();
            class_243 cameraPos = camera.method_19326();
            class_327 textRenderer = mc.field_1772;

            // Enable depth test so particles render behind objects
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.enableDepthTest();

            for (DamageParticle particle : particles) {
                particle.update();

                // A hidden particle keeps aging, because its progress depends on time, not on
                // frames drawn.
                if (!particle.canRender()) continue;

                matrices.method_22903();

                // Translate to particle position
                class_243 pos = particle.getCurrentPos();
                double x = pos.field_1352 - cameraPos.field_1352;
                double y = pos.field_1351 - cameraPos.field_1351;
                double z = pos.field_1350 - cameraPos.field_1350;
                // Offsets are taken from the camera position, so the translation is relative to
                // the camera.
                matrices.method_22904(x, y, z);

                // Billboard effect - always face camera
                matrices.method_22907(class_7833.field_40716.rotationDegrees(-camera.method_19330()));
                matrices.method_22907(class_7833.field_40714.rotationDegrees(camera.method_19329()));

                // Scale based on particle size setting
                float scale = 0.025f * particleSize.getValue();
                // Negative X and Y mirror the text space so that glyphs, whose Y grows downward,
                // come out upright after the billboard rotation.
                matrices.method_22905(-scale, -scale, scale);

                // Format damage text - green if > 0, red otherwise
                String damageText;
                int colorRGB;
                if (particle.healthDiff > 0) {
                    // Amounts of 4 or more are rounded to whole numbers and smaller ones keep one
                    // decimal, e.g. 5.6 gives "+6" and 1.5 gives "+1.5".
                    if (particle.healthDiff >= 4.0f) {
                        damageText = String.format("+%d", Math.round(particle.healthDiff));
                    } else {
                        damageText = String.format("+%.1f", particle.healthDiff);
                    }
                    colorRGB = 0x55FF55; // Green (no alpha)
                } else {
                    // The sign is dropped here and added back as a literal minus in the format
                    // string.
                    float hp = -particle.healthDiff;
                    if (hp >= 4.0f) {
                        damageText = String.format("-%d", Math.round(hp));
                    } else {
                        damageText = String.format("-%.1f", hp);
                    }
                    colorRGB = 0xFF3333; // Red (no alpha)
                }

                // Calculate alpha fade-in and fade-out based on progress
                float textWidth = textRenderer.method_1727(damageText);
                float percent = particle.percentRunner.getPercent();
                // Fades in over the first 10% and out over the last 30%, e.g. percent 0.05 gives
                // 0.5 and 0.85 gives 0.5.
                float alpha = percent < 0.1f ? (percent / 0.1f) : (percent > 0.7f ? (1.0f - percent) / 0.3f : 1.0f);
                int alphaInt = (int) (alpha * 255);
                // Alpha goes in the top byte, e.g. alphaInt 127 with red gives 0x7FFF3333. At
                // percent 0 the text is fully transparent.
                int colorWithAlpha = (alphaInt << 24) | (colorRGB & 0xFFFFFF);

                // Draw text
                Matrix4f matrix = matrices.method_23760().method_23761();
                class_4597.class_4598 immediate =
                        mc.method_22940().method_23000();

                textRenderer.method_27521(
                        damageText,
                        -textWidth / 2,
                        0,
                        colorWithAlpha,
                        false,
                        matrix,
                        immediate,
                        class_327.class_6415.field_33993,
                        0,
                        15728880
                );

                // Flushed straight away so this particle is drawn while the blend and depth state
                // set above are still active.
                immediate.method_22993();

                // Pops the push made at the start of this iteration. Skipping it would leave this
                // particle's transforms on the stack.
                matrices.method_22909();
            }

            RenderSystem.enableDepthTest();
            RenderSystem.disableBlend();
        }));

        addEvents(updateEvent, attackEvent, render3DEvent);
    }

    /**
     * Visible when the ray hits nothing, or when the hit is no more than 0.5 nearer than the
     * entity's center.
     */
    private boolean canSeeEntity(class_1309 entity) {
        if (mc.field_1687 == null || mc.field_1724 == null) return false;

        class_243 playerEyePos = mc.field_1724.method_33571();
        class_243 entityCenter = entity.method_5829().method_1005();

        // Raycast to check if entity is visible
        class_3959 context = new class_3959(
                playerEyePos,
                entityCenter,
                class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348,
                mc.field_1724
        );

        class_239 result = mc.field_1687.method_17742(context);
        return result.method_17783() == class_239.class_240.field_1333 ||
                playerEyePos.method_1022(result.method_17784()) >= playerEyePos.method_1022(entityCenter) - 0.5;
    }

    /**
     * Stops rendering once its entity is no longer alive, but it is removed only when its time
     * runs out or it is more than 64 from the player.
     */
    private static class DamageParticle {
        private final class_243 startPos;
        private final float healthDiff;
        private final PercentRunner percentRunner;
        private final class_243 targetOffset;
        private final class_1309 entity;

        public DamageParticle(class_243 startPos, float healthDiff, class_243 targetOffset, long maxTime, class_1309 entity) {
            this.startPos = startPos;
            this.healthDiff = healthDiff;
            this.targetOffset = targetOffset;
            this.percentRunner = new PercentRunner(maxTime);
            this.entity = entity;
        }

        public boolean canRender() {
            if (entity == null || !entity.method_5805()) return false;
            if (QuickImports.mc.field_1687 == null || QuickImports.mc.field_1724 == null) return false;

            // Check if particle is visible
            class_243 playerEyePos = QuickImports.mc.field_1724.method_33571();
            class_243 particlePos = getCurrentPos();

            // Raycast to check if particle is visible
            class_3959 context = new class_3959(
                    playerEyePos,
                    particlePos,
                    class_3959.class_3960.field_17558,
                    class_3959.class_242.field_1348,
                    QuickImports.mc.field_1724
            );

            class_239 result = QuickImports.mc.field_1687.method_17742(context);
            return result.method_17783() == class_239.class_240.field_1333 ||
                    playerEyePos.method_1022(result.method_17784()) >= playerEyePos.method_1022(particlePos) - 0.5;
        }

        public class_243 getCurrentPos() {
            // EaseOutCubic - fast start, slow end
            float progress = percentRunner.getPercent();
            // e.g. progress 0.5 gives 0.875 of the offset.
            double easedProgress = 1.0 - Math.pow(1.0f - progress, 3);

            // Move from start position toward target offset
            return startPos.method_1031(
                    targetOffset.field_1352 * easedProgress,
                    targetOffset.field_1351 * easedProgress,
                    targetOffset.field_1350 * easedProgress
            );
        }

        public void update() {
        }

        public boolean isToRemove() {
            // The distance is measured from the player's position, not the camera's.
            return percentRunner.getPercent() >= 1.0f || QuickImports.mc.field_1724.method_19538().method_1022(getCurrentPos()) > 64;
        }

        public boolean renderRule() {
            return !isToRemove();
        }
    }

    /**
     * Runs linearly from 0 to 1 over maxTime milliseconds. getPercent clamps the value to that
     * range.
     */
    private static class PercentRunner {
        private final TimerUtil timer = new TimerUtil();
        private final AnimationUtil animation = new AnimationUtil();

        public PercentRunner(long maxTime) {
            timer.reset();
            animation.run(1.0f, maxTime, Easing.LINEAR);
        }

        public float getPercent() {
            animation.update();
            return (float) class_3532.method_15350(animation.getValue(), 0.0, 1.0);
        }
    }
}
