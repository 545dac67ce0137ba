/*
 * Draws a visual effect on the entity the player is fighting, choosing one of eight renderers
 * through the "Mode" setting and passing event traffic to whichever one is active. One singleton
 * module owns a single long-lived instance of each renderer, and the currentMode field points at
 * the active one. Switching modes, enabling and disabling all call the static
 * TargetEspMode.resetState, so state shared across renderers is cleared whenever the active one
 * may change. Every tick calls the animation, target and update hooks in a fixed order, each 3D
 * render frame refreshes shared positions before drawing, and attacks are forwarded only to the
 * texture renderer.
 */
package code.miaware.client.features.modules.render.targetesp;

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
import code.miaware.client.features.modules.render.targetesp.modes.TargetEspChain;
import code.miaware.client.features.modules.render.targetesp.modes.TargetEspComets;
import code.miaware.client.features.modules.render.targetesp.modes.TargetEspGarland;
import code.miaware.client.features.modules.render.targetesp.modes.TargetEspPentagram;
import code.miaware.client.features.modules.render.targetesp.modes.TargetEspRing;
import code.miaware.client.features.modules.render.targetesp.modes.TargetEspSkull;
import code.miaware.client.features.modules.render.targetesp.modes.TargetEspTexture;

import lombok.Getter;

@ModuleRegister(name = "Target Esp", category = Category.RENDER, description = "Подсвечивает цель в бою специальным эффектом")
public class TargetEspModule extends code.miaware.api.module.Module {
    /**
     * Built eagerly when the class loads, so the settings and renderers exist before any event
     * subscription. Lombok generates a static getInstance accessor for it.
     */
    @Getter
    private static final TargetEspModule instance = new TargetEspModule();

    /**
     * Always one of the eight renderer fields below. It is set in the constructor, in the mode
     * action and in onEnable, and read by every listener.
     */
    private TargetEspMode currentMode;

    /**
     * Each renderer is created once and kept for the module's lifetime, so switching modes swaps
     * references rather than building new objects. Any per-renderer state therefore survives a
     * switch unless resetState clears it.
     */
    private final TargetEspComets espComets = new TargetEspComets();
    private final TargetEspTexture espTexture = new TargetEspTexture();
    private final TargetEspCrystal espCrystal = new TargetEspCrystal();
    private final TargetEspPentagram espPentagram = new TargetEspPentagram();
    private final TargetEspRing espRing = new TargetEspRing();
    private final TargetEspChain espChain = new TargetEspChain();
    private final TargetEspSkull espSkull = new TargetEspSkull();
    private final TargetEspGarland espGarland = new TargetEspGarland();

    public TargetEspModule() {
        // Matches the "Маркер" default of the mode setting, which resolveMode maps to espTexture
        // through its default branch, so the field and the setting agree before the first action
        // fires. Java runs field initializers before this body, so every setting passed to
        // addSettings is already non-null even though it is declared further down.
        this.currentMode = espTexture;
        addSettings(mode, playersOnly, markerTexture, markerAnimation, markerRedOnImpact, cometSize, rotationSpeed,
                cometTrailLength, cometTrailDensity, ringSize, ringSpeed, ringParticles, ringParticleHeight,
                ringParticleLife, ringRedOnImpact, chainWidth, chainSpeed, chainRedOnImpact, pentagramSize,
                pentagramSpeed, pentagramBloom, pentagramBloomSize, crystalSpeed, crystalBloom, crystalBloomSize,
                crystalRedOnImpact, skullAnimation, skullRotationType, skullRotationSpeed, garlandLightsCount,
                garlandSpirals, garlandSpeed);
    }

    @Getter
    public final ModeSetting mode = new ModeSetting("Mode")
            .value("Маркер").values("Маркер", "Кометы", "Кольцо", "Цепь", "Кристалл", "Пентаграмма", "Череп", "Гирлянда")
            .onAction(() -> {
                // The new renderer is chosen first and shared state is reset afterwards. This
                // means the renderer that next receives events starts from cleared state rather
                // than from whatever the previous mode left behind.
                this.currentMode = resolveMode();
                TargetEspMode.resetState();
            });

    public final BooleanSetting playersOnly = new BooleanSetting("Только игроки").value(false);

    /**
     * Setting visibility is driven by lambdas that re-read the mode on each check, so only the
     * options of the selected renderer are shown.
     */
    public final ModeSetting markerTexture = new ModeSetting(
            "Marker Texture"
    ).value("1")
            .values("1", "2")
            .setVisible(() -> mode.is("Маркер"));

    public final ModeSetting markerAnimation = new ModeSetting(
            "Marker Animation"
    ).value("Статичный")
            .values("Статичный", "Крутилка", "Прыжок", "Материя")
            .setVisible(() -> mode.is("Маркер"));

    public final BooleanSetting markerRedOnImpact = new BooleanSetting(
            "Marker Red on Impact"
    ).value(true).setVisible(() -> mode.is("Маркер"));


    public final SliderSetting cometSize = new SliderSetting(
            "Comet Size"
    ).value(0.25f).range(0.05f, 1.0f).step(0.01f).setVisible(() -> mode.is("Кометы"));

    public final SliderSetting rotationSpeed = new SliderSetting(
            "Rotation Speed"
    ).value(15f).range(1f, 50f).step(0.5f).setVisible(() -> mode.is("Кометы"));

    public final SliderSetting cometTrailLength = new SliderSetting(
            "Длина следа"
    ).value(21f).range(5f, 50f).step(1f).setVisible(() -> mode.is("Кометы"));

    public final SliderSetting cometTrailDensity = new SliderSetting(
            "Плотность следа"
    ).value(1f).range(1f, 5f).step(1f).setVisible(() -> mode.is("Кометы"));

    public final SliderSetting ringSize = new SliderSetting(
            "Размер кольца"
    ).value(1f).range(0.5f, 2f).step(0.05f).setVisible(() -> mode.is("Кольцо"));

    public final SliderSetting ringSpeed = new SliderSetting(
            "Скорость кольца"
    ).value(4f).range(0.5f, 12f).step(0.5f).setVisible(() -> mode.is("Кольцо"));

    public final BooleanSetting ringParticles = new BooleanSetting(
            "Частицы кольца"
    ).value(true).setVisible(() -> mode.is("Кольцо"));

    /**
     * Visible only when both the ring mode is selected and ring particles are switched on. The
     * same two-level condition is used for the bloom sizes and for the skull rotation options.
     */
    public final SliderSetting ringParticleHeight = new SliderSetting(
            "Высота частиц"
    ).value(1f).range(0.1f, 1f).step(0.05f).setVisible(() -> mode.is("Кольцо") && ringParticles.getValue());

    public final SliderSetting ringParticleLife = new SliderSetting(
            "Время жизни частиц"
    ).value(1f).range(0.3f, 3f).step(0.1f).setVisible(() -> mode.is("Кольцо") && ringParticles.getValue());

    public final BooleanSetting ringRedOnImpact = new BooleanSetting(
            "Красный при ударе"
    ).value(true).setVisible(() -> mode.is("Кольцо"));

    public final SliderSetting chainWidth = new SliderSetting(
            "Chain Width"
    ).value(1.0f).range(0.5f, 2.0f).step(0.1f).setVisible(() -> mode.is("Цепь"));

    public final SliderSetting chainSpeed = new SliderSetting(
            "Chain Speed"
    ).value(2.0f).range(0.5f, 10.0f).step(0.5f).setVisible(() -> mode.is("Цепь"));

    public final BooleanSetting chainRedOnImpact = new BooleanSetting(
            "Chain Red on Impact"
    ).value(true).setVisible(() -> mode.is("Цепь"));

    public final SliderSetting pentagramSize = new SliderSetting(
            "Pentagram Size"
    ).value(0.5f).range(0.2f, 3f).step(0.1f).setVisible(() -> mode.is("Пентаграмма"));

    public final SliderSetting pentagramSpeed = new SliderSetting(
            "Pentagram Speed"
    ).value(3.0f).range(0.5f, 10f).step(0.5f).setVisible(() -> mode.is("Пентаграмма"));

    public final BooleanSetting pentagramBloom = new BooleanSetting(
            "Pentagram Bloom"
    ).value(true).setVisible(() -> mode.is("Пентаграмма"));

    public final SliderSetting pentagramBloomSize = new SliderSetting(
            "Pentagram Bloom Size"
    ).value(0.3f).range(0.1f, 0.8f).step(0.1f).setVisible(() -> mode.is("Пентаграмма") && pentagramBloom.getValue());

    public final SliderSetting crystalSpeed = new SliderSetting(
            "Crystal Speed"
    ).value(6.0f).range(1.0f, 20.0f).step(0.5f).setVisible(() -> mode.is("Кристалл"));

    public final BooleanSetting crystalBloom = new BooleanSetting(
            "Crystal Bloom"
    ).value(true).setVisible(() -> mode.is("Кристалл"));

    public final SliderSetting crystalBloomSize = new SliderSetting(
            "Crystal Bloom Size"
    ).value(1.0f).range(0.3f, 2.0f).step(0.1f).setVisible(() -> mode.is("Кристалл") && crystalBloom.getValue());

    public final BooleanSetting crystalRedOnImpact = new BooleanSetting(
            "Crystal Red on Impact"
    ).value(true).setVisible(() -> mode.is("Кристалл"));

    public final BooleanSetting skullAnimation = new BooleanSetting(
            "Анимация черепа"
    ).value(true).setVisible(() -> mode.is("Череп"));

    public final ModeSetting skullRotationType = new ModeSetting(
            "Тип вращения"
    ).value("Качание")
            .values("Качание", "Вращение")
            .setVisible(() -> mode.is("Череп") && skullAnimation.getValue());

    public final SliderSetting skullRotationSpeed = new SliderSetting(
            "Скорость вращения"
    ).value(2f).range(0.5f, 10f).step(0.5f).setVisible(() -> mode.is("Череп") && skullAnimation.getValue());


    public final SliderSetting garlandLightsCount = new SliderSetting(
            "Количество лампочек"
    ).value(30f).range(10f, 50f).step(1f).setVisible(() -> mode.is("Гирлянда"));
    public final SliderSetting garlandSpirals = new SliderSetting(
            "Количество витков"
    ).value(3f).range(1f, 5f).step(1f).setVisible(() -> mode.is("Гирлянда"));
    public final SliderSetting garlandSpeed = new SliderSetting(
            "Скорость"
    ).value(1f).range(0.2f, 3f).step(0.1f).setVisible(() -> mode.is("Гирлянда"));

    @Override
    public void onEnable() {
        // Re-resolved here because the mode value may have changed while the module was off, or
        // may have been restored from saved settings, without the field being updated.
        currentMode = resolveMode();
        TargetEspMode.resetState();
    }

    @Override
    public void onDisable() {
        // Clears shared renderer state so a later enable does not resume stale effects.
        TargetEspMode.resetState();
    }

    @Override
    public void onEvent() {
        // Positions are refreshed before the renderer draws, so onRender3D sees positions updated
        // for the current frame.
        EventListener render3DEvent = Render3DEvent.getInstance().subscribe(new Listener<>(event -> {
            TargetEspMode.updatePositions();
            currentMode.onRender3D(event);
        }));

        EventListener updateEvent = UpdateEvent.getInstance().subscribe(new Listener<>(event -> {
            // Runs on every tick, in order: animation, then target selection, then the renderer's
            // own update. The constant arguments are the same for every renderer.
            currentMode.updateAnimation(150L, "None", 1f, 0f, 2f);
            currentMode.updateTarget();
            currentMode.onUpdate();
        }));

        EventListener attackEvent = AttackEvent.getInstance().subscribe(new Listener<>(event -> {
            // Only the texture renderer reacts to hits; for every other mode the attack event is
            // ignored.
            if (currentMode instanceof TargetEspTexture textureMode) {
                // The target is compared by reference with the static currentTarget held by
                // TargetEspTexture. The null check stops a hit from counting before any target has
                // been picked.
                if (TargetEspTexture.currentTarget != null && event.entity() == TargetEspTexture.currentTarget) {
                    textureMode.onPlayerAttackTarget();
                }
            }
        }));

        // Registers the three listeners with the module so they can be managed as a group.
        addEvents(render3DEvent, updateEvent, attackEvent);
    }

    private TargetEspMode resolveMode() {
        // Reads the current string value of the mode setting and maps it to the matching renderer
        // instance.
        return switch (getMode().getValue()) {
            case "Кометы" -> espComets;
            case "Кольцо" -> espRing;
            case "Цепь" -> espChain;
            case "Кристалл" -> espCrystal;
            case "Пентаграмма" -> espPentagram;
            case "Череп" -> espSkull;
            case "Гирлянда" -> espGarland;
            // Covers "Маркер" and also any value not listed above, so the result is never null.
            default -> espTexture;
        };
    }
}
