/*
 * Holds the one module list that the rest of the client reads through getModules(), and the key
 * handling that toggles modules from their binds. init() must run once, before anything that looks
 * modules up by position or loads saved state into them. MiaWare calls it first during startup. A
 * second call would add every module again and subscribe a second key listener, so each press
 * would toggle a bound module twice and leave it unchanged.
 */
package code.miaware.api.module;

import code.miaware.api.event.Listener;
import code.miaware.api.event.events.client.KeyEvent;
import code.miaware.api.system.interfaces.QuickImports;
import code.miaware.api.utils.server.ServerDetector;
import code.miaware.client.features.modules.combat.AutoFixModule;
import code.miaware.client.features.modules.combat.AutoHitboxModule;
import code.miaware.client.features.modules.combat.AutoSlabModule;
import code.miaware.client.features.modules.combat.AutoSwapModule;
import code.miaware.client.features.modules.combat.CounterModule;
import code.miaware.client.features.modules.combat.HitboxColorModule;
import code.miaware.client.features.modules.combat.ShiftTapModule;
import code.miaware.client.features.modules.movement.AutoGpsModule;
import code.miaware.client.features.modules.movement.CordHelpModule;
import code.miaware.client.features.modules.movement.JumpEffectModule;
import code.miaware.client.features.modules.movement.SelfNameTagModule;
import code.miaware.client.features.modules.movement.SprintModule;
import code.miaware.client.features.modules.other.ChatHeadsModule;
import code.miaware.client.features.modules.other.CreamyKeysModule;
import code.miaware.client.features.modules.other.DeathCoordsModule;
import code.miaware.client.features.modules.other.DiscordRPCModule;
import code.miaware.client.features.modules.other.FakePlayerModule;
import code.miaware.client.features.modules.other.PlayerTrackerModule;
import code.miaware.client.features.modules.other.RTXSoundModule;
import code.miaware.client.features.modules.other.SoundControllerModule;
import code.miaware.client.features.modules.player.AntiLeaveModule;
import code.miaware.client.features.modules.player.AutoInvestModule;
import code.miaware.client.features.modules.player.AutoInvizModule;
import code.miaware.client.features.modules.player.AutoNearModule;
import code.miaware.client.features.modules.player.ChatHelperModule;
import code.miaware.client.features.modules.player.ElytraHelperModule;
import code.miaware.client.features.modules.player.ElytraUtilsModule;
import code.miaware.client.features.modules.player.FTHelperModule;
import code.miaware.client.features.modules.player.FreeLookModule;
import code.miaware.client.features.modules.player.HWHelperModule;
import code.miaware.client.features.modules.player.HealingHelperModule;
import code.miaware.client.features.modules.player.LittleBroModule;
import code.miaware.client.features.modules.player.LockSlotModule;
import code.miaware.client.features.modules.player.PVPFix;
import code.miaware.client.features.modules.player.RWHelperModule;
import code.miaware.client.features.modules.player.RWJoinerModule;
import code.miaware.client.features.modules.render.AmbienceModule;
import code.miaware.client.features.modules.render.AngelTotemModule;
import code.miaware.client.features.modules.render.AspectRatioModule;
import code.miaware.client.features.modules.render.BetterMinecraftModule;
import code.miaware.client.features.modules.render.ClickGUIModule;
import code.miaware.client.features.modules.render.CustomF5Module;
import code.miaware.client.features.modules.render.CustomPlayerModule;
import code.miaware.client.features.modules.render.DamageParticlesModule;
import code.miaware.client.features.modules.render.DescriptionModule;
import code.miaware.client.features.modules.render.FiguraModule;
import code.miaware.client.features.modules.render.HitColorModule;
import code.miaware.client.features.modules.render.HitSoundModule;
import code.miaware.client.features.modules.render.HotbarModule;
import code.miaware.client.features.modules.render.InterfaceModule;
import code.miaware.client.features.modules.render.ItemESPModule;
import code.miaware.client.features.modules.render.ItemInspectModule;
import code.miaware.client.features.modules.render.JumpCircleModule;
import code.miaware.client.features.modules.render.KillSoundModule;
import code.miaware.client.features.modules.render.NarutoModule;
import code.miaware.client.features.modules.render.OptimizationModule;
import code.miaware.client.features.modules.render.PlayerHealthModule;
import code.miaware.client.features.modules.render.RemovalsModule;
import code.miaware.client.features.modules.render.SaturationModule;
import code.miaware.client.features.modules.render.ShaderHandModule;
import code.miaware.client.features.modules.render.ShulkerViewerModule;
import code.miaware.client.features.modules.render.SkeletonESP;
import code.miaware.client.features.modules.render.SmoothCameraModule;
import code.miaware.client.features.modules.render.ViewModelModule;
import code.miaware.client.features.modules.render.WaifuModule;
import code.miaware.client.features.modules.render.WaypointModule;
import code.miaware.client.features.modules.render.ZoomModule;
import code.miaware.client.features.modules.render.targetesp.TargetEspModule;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

import org.lwjgl.glfw.GLFW;

/**
 * Every module of the client, in the order the click GUI lists them. A press of a module's bind,
 * with no screen open, toggles it; the ClickGUI's bind also works while a screen is open, so that
 * it closes its own GUI.
 */
public class ModuleManager implements QuickImports {
    @Getter
    private static final ModuleManager instance = new ModuleManager();

    /**
     * The live list itself, not a copy. MiaWare reads its size and filters the enabled modules
     * from it after the config load.
     */
    @Getter
    private final List<Module> modules = new ArrayList<>();

    public void init() {
        // Each getInstance() returns the module singleton that the rest of the client also uses,
        // so toggling an entry here changes the same object elsewhere. List.of throws on a null
        // element, so a module whose instance is missing stops init() before any module is added.
        // The order given here is the order getModules() returns, and with it the order the click
        // GUI lists the modules. New modules must be added here or they are never listed, never
        // toggled by a key and never reached through getModules().
        modules.addAll(List.of(
                AutoFixModule.getInstance(),
                AutoHitboxModule.getInstance(),
                AutoSlabModule.getInstance(),
                AutoSwapModule.getInstance(),
                CounterModule.getInstance(),
                HitboxColorModule.getInstance(),
                ShiftTapModule.getInstance(),
                AutoGpsModule.getInstance(),
                CordHelpModule.getInstance(),
                JumpEffectModule.getInstance(),
                SelfNameTagModule.getInstance(),
                SprintModule.getInstance(),
                AmbienceModule.getInstance(),
                AngelTotemModule.getInstance(),
                AspectRatioModule.getInstance(),
                BetterMinecraftModule.getInstance(),
                ClickGUIModule.getInstance(),
                CustomF5Module.getInstance(),
                CustomPlayerModule.getInstance(),
                DamageParticlesModule.getInstance(),
                DescriptionModule.getInstance(),
                FiguraModule.getInstance(),
                HitColorModule.getInstance(),
                HitSoundModule.getInstance(),
                HotbarModule.getInstance(),
                InterfaceModule.getInstance(),
                ItemESPModule.getInstance(),
                ItemInspectModule.getInstance(),
                JumpCircleModule.getInstance(),
                KillSoundModule.getInstance(),
                NarutoModule.getInstance(),
                OptimizationModule.getInstance(),
                PlayerHealthModule.getInstance(),
                RemovalsModule.getInstance(),
                SaturationModule.getInstance(),
                ShaderHandModule.getInstance(),
                ShulkerViewerModule.getInstance(),
                SkeletonESP.getInstance(),
                SmoothCameraModule.getInstance(),
                ViewModelModule.getInstance(),
                WaifuModule.getInstance(),
                WaypointModule.getInstance(),
                ZoomModule.getInstance(),
                TargetEspModule.getInstance(),
                AntiLeaveModule.getInstance(),
                AutoInvestModule.getInstance(),
                AutoInvizModule.getInstance(),
                AutoNearModule.getInstance(),
                ChatHelperModule.getInstance(),
                ElytraHelperModule.getInstance(),
                ElytraUtilsModule.getInstance(),
                FTHelperModule.getInstance(),
                FreeLookModule.getInstance(),
                HWHelperModule.getInstance(),
                HealingHelperModule.getInstance(),
                LittleBroModule.getInstance(),
                LockSlotModule.getInstance(),
                PVPFix.getInstance(),
                RWHelperModule.getInstance(),
                RWJoinerModule.getInstance(),
                ChatHeadsModule.getInstance(),
                CreamyKeysModule.getInstance(),
                DeathCoordsModule.getInstance(),
                DiscordRPCModule.getInstance(),
                FakePlayerModule.getInstance(),
                PlayerTrackerModule.getInstance(),
                SoundControllerModule.getInstance(),
                RTXSoundModule.getInstance()
        ));

        // Subscribed with priority 0 and never handed to a module's addEvents, so key toggling
        // keeps working whatever modules are disabled.
        KeyEvent.getInstance().subscribe(new Listener<>(event -> {
            // Only GLFW_PRESS toggles. Holding a key sends repeats and then a release, and
            // toggling on those would flip the module back and forth.
            if (event.action() != GLFW.GLFW_PRESS) return;
            for (Module module : modules) {
                // While field_1755 is non-null, every module except ClickGUIModule's instance is
                // skipped, so only that module's bind can toggle it then.
                if (mc.field_1755 != null && module != ClickGUIModule.getInstance()) continue;
                // Every module bound to the pressed key toggles, not just the first. Modules
                // without a bind are skipped, as are those that ServerDetector.isModuleBlocked()
                // reports as blocked. The toggle goes through setEnabled(newState, false), so a
                // notification may follow. For example, a press of key 71 toggles each unblocked
                // module whose bind is 71, while the repeat events of the same held key toggle
                // nothing.
                if (module.hasBind() && module.getBind() == event.key() && !ServerDetector.isModuleBlocked(module)) module.toggle();
            }
        }));
    }
}
