package code.miaware.client.features.modules.other;

import code.miaware.api.event.EventListener;
import code.miaware.api.event.Listener;
import code.miaware.api.event.events.player.other.UpdateEvent;
import code.miaware.api.event.events.player.world.AttackEvent;
import code.miaware.api.module.Category;
import code.miaware.api.module.Module;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.module.setting.BooleanSetting;
import code.miaware.api.module.setting.SliderSetting;
import code.miaware.client.features.modules.render.AngelTotemModule;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import lombok.Getter;

import net.minecraft.class_1268;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_638;
import net.minecraft.class_745;

@ModuleRegister(
        name = "FakePlayer",
        category = Category.OTHER, description = "Создает фейкового игрока перед вами")
public class FakePlayerModule extends Module {

    @Getter
    private static final FakePlayerModule instance = new FakePlayerModule();
    /**
     * Fixed negative id that lets onUpdate look the entity up with method_8469 and tell whether
     * the world still holds this exact instance; spawnFakePlayer first discards whatever already
     * uses the id.
     */
    private static final int FAKE_PLAYER_ENTITY_ID = -910431;

    private final SliderSetting distance = new SliderSetting("Дистанция")
            .value(2.2f).range(1.0f, 6.0f).step(0.1f);
    private final BooleanSetting showName = new BooleanSetting("Показать имя")
            .value(true);

    private final BooleanSetting copyInventory = new BooleanSetting("Копировать инвентарь")
            .value(true);
    private final BooleanSetting totemMode = new BooleanSetting("Тотем")
            .value(true);

    /**
     * World the current fake was added to; removeFakePlayer prefers it over mc.field_1687, so
     * after a world switch the entity is still discarded from its own world.
     */
    private class_638 trackedWorld;
    private class_745 fakePlayer;
    /**
     * Position the fake is pinned to on every tick by syncFakePlayerState; it is recomputed only
     * on spawn or when the distance slider moves.
     */
    private class_243 spawnPosition;
    /**
     * -1 lies outside the slider range of 1.0 to 6.0, so it never matches a real slider value;
     * onEnable and spawnFakePlayer overwrite it with the current value.
     */
    private float lastDistanceValue = -1.0f; // Track last distance to detect changes

    public FakePlayerModule() {
        addSettings(distance, showName, copyInventory, totemMode);
    }

    @Override
    public void onEnable() {
        // Set before spawning so that the first onUpdate sees the same world and does not respawn
        // at once.
        trackedWorld = mc.field_1687;
        lastDistanceValue = distance.getValue();
        spawnFakePlayer();
    }

    @Override
    public void onDisable() {
        // Removal happens before trackedWorld is cleared, because removeFakePlayer picks its world
        // through that field.
        removeFakePlayer();
        trackedWorld = null;
        spawnPosition = null;
        lastDistanceValue = -1.0f;
    }

    @Override
    public void onEvent() {
        EventListener attackListener = AttackEvent.getInstance().subscribe(new Listener<>(this::onAttack));
        EventListener updateListener = UpdateEvent.getInstance().subscribe(new Listener<>(event -> onUpdate()));
        addEvents(attackListener, updateListener);
    }

    private void onUpdate() {
        // With no world or no local player, the fake is dropped and the state is reset; on the
        // next tick with both present, the world-change branch below respawns it.
        if (mc.field_1687 == null || mc.field_1724 == null) {
            removeFakePlayer();
            trackedWorld = null;
            spawnPosition = null;
            return;
        }

        // removeFakePlayer runs while trackedWorld still points at the old world, so the entity is
        // discarded there before the new world is recorded.
        if (trackedWorld != mc.field_1687) {
            removeFakePlayer();
            trackedWorld = mc.field_1687;
            spawnPosition = null;
            spawnFakePlayer();
            return;
        }

        // Respawns if the fake was never made, has been flagged by method_31481, or the world's
        // entity under the fixed id is some other object; returning skips syncing for this tick.
        if (fakePlayer == null
                || fakePlayer.method_31481()
                || mc.field_1687.method_8469(FAKE_PLAYER_ENTITY_ID) != fakePlayer) {
            spawnFakePlayer();
            return;
        }

        // Handle death and totem logic
        if (totemMode.getValue() && fakePlayer.method_6032() <= 0.0f) {
            if (mc.field_1687 != null) {
                mc.field_1687.method_8396(mc.field_1724, fakePlayer.method_24515(), class_3417.field_14931, class_3419.field_15248, 1.0f, 1.0f);
            }
            notifyTotemUse();
            // Refilling to method_6063, giving back the offhand item and zeroing the three hit
            // counters lets the fake carry on right after dropping to zero.
            fakePlayer.method_6033(fakePlayer.method_6063());
            fakePlayer.method_6122(class_1268.field_5810, new class_1799(class_1802.field_8288));
            fakePlayer.field_6235 = 0;
            fakePlayer.field_6254 = 0;
            fakePlayer.field_6213 = 0;
        }

        // The 0.01 tolerance absorbs float noise; a single 0.1 slider step, for example from 2.2
        // to 2.3, exceeds it and moves spawnPosition to the new distance along the player's
        // current facing.
        if (Math.abs(lastDistanceValue - distance.getValue()) > 0.01f) {
            spawnPosition = resolveSpawnPosition();
            lastDistanceValue = distance.getValue();
        }

        syncFakePlayerState();
    }

    private void onAttack(AttackEvent.AttackEventData event) {
        // Ignores attacks on any entity other than this exact instance.
        if (mc.field_1724 == null || fakePlayer == null || event.entity() != fakePlayer) return;

        // Emulate hit animation (red flash)
        fakePlayer.field_6235 = 10;
        fakePlayer.field_6254 = 10;
        fakePlayer.field_6213 = 0;

        // Simulate damage logic
        if (totemMode.getValue()) {
            float currentHealth = fakePlayer.method_6032();
            // Simulate a sword hit
            float damage = 5.0f;

            // Check if player is falling for critical hit (1.5x damage)
            boolean isCrit = mc.field_1724.field_6017 > 0.0f && !mc.field_1724.method_24828()
                    && !mc.field_1724.method_6101() && !mc.field_1724.method_5799()
                    && !mc.field_1724.method_6059(class_1294.field_5919)
                    && !mc.field_1724.method_5765();

            if (isCrit) {
                damage *= 1.5f;
            }

            // Worked example: the base 5.0 becomes 7.5 on a crit, so a currentHealth of 6.0 drops
            // to max(0, -1.5) = 0, and the next onUpdate takes the totem branch.
            fakePlayer.method_6033(Math.max(0.0f, currentHealth - damage));
        } else {
            // With totem mode off, a hit only refills, so the fake never loses anything;
            // syncFakePlayerState also refills it every tick in that mode.
            fakePlayer.method_6033(fakePlayer.method_6063());
        }

        // Play hit sound
        if (mc.field_1687 != null) {
            // The same condition as above is recomputed so the sound matches whether the hit
            // counts as a crit; it is checked even when totem mode is off.
            boolean isCrit = mc.field_1724.field_6017 > 0.0f && !mc.field_1724.method_24828()
                    && !mc.field_1724.method_6101() && !mc.field_1724.method_5799()
                    && !mc.field_1724.method_6059(class_1294.field_5919)
                    && !mc.field_1724.method_5765();

            if (isCrit) {
                mc.field_1687.method_8396(mc.field_1724, fakePlayer.method_24515(), class_3417.field_15016, class_3419.field_15248, 1.0f, 1.0f);
            } else {
                mc.field_1687.method_8396(mc.field_1724, fakePlayer.method_24515(), class_3417.field_14840, class_3419.field_15248, 1.0f, 1.0f);
            }
        }
    }

    private void spawnFakePlayer() {
        if (mc.field_1687 == null || mc.field_1724 == null) {
            return;
        }

        removeFakePlayer();

        // A new random UUID is made on each spawn, so every respawn is a distinct profile; the
        // local player's profile properties are copied onto it.
        GameProfile gameProfile = new GameProfile(UUID.randomUUID(), "FakeNPC");
        gameProfile.getProperties().putAll(mc.field_1724.method_7334().getProperties());

        class_745 player = new class_745(mc.field_1687, gameProfile);
        // The fixed id is assigned before the entity is added, so later method_8469 lookups find
        // this instance.
        player.method_5838(FAKE_PLAYER_ENTITY_ID);
        player.method_5826(gameProfile.getId());
        player.method_5875(true);
        player.method_6033(player.method_6063());

        player.method_5665(class_2561.method_43470("FakeNPC"));
        player.method_5880(showName.getValue());

        if (copyInventory.getValue()) {
            // Copies the local player's inventory once here; syncFakePlayerState repeats the copy
            // each tick while the setting stays on.
            player.method_31548().method_7377(mc.field_1724.method_31548());
        }

        if (totemMode.getValue()) {
            player.method_6122(class_1268.field_5810, new class_1799(class_1802.field_8288));
        }

        player.field_5960 = true;
        // Recording lastDistanceValue at the same time keeps onUpdate from recomputing the
        // position on the next tick.
        spawnPosition = resolveSpawnPosition();
        lastDistanceValue = distance.getValue();
        // Adding 180 to the local player's yaw turns the fake to face back toward the player; for
        // example, a player yaw of 30 gives 210.
        player.method_60949(spawnPosition, mc.field_1724.method_36454() + 180.0f, 0.0f);

        // Copies the yaw into the other rotation values and their previous-tick fields, so all of
        // them agree from the first tick.
        player.method_5847(player.method_36454());
        player.method_5636(player.method_36454());
        player.field_5982 = player.method_36454();
        player.field_6259 = player.method_5791();
        player.field_6220 = player.method_43078();

        player.method_24830(true);

        // Clears any entity already holding the fixed id so the world never holds two entities
        // with it.
        class_1297 existing = mc.field_1687.method_8469(FAKE_PLAYER_ENTITY_ID);
        if (existing != null) {
            mc.field_1687.method_2945(existing.method_5628(), class_1297.class_5529.field_26999);
        }

        mc.field_1687.method_53875(player);
        fakePlayer = player;
        trackedWorld = mc.field_1687;
    }

    private void syncFakePlayerState() {
        if (fakePlayer == null || mc.field_1724 == null) {
            return;
        }

        // Falls back to the entity's current position when no pin is stored.
        if (spawnPosition == null) {
            spawnPosition = fakePlayer.method_19538();
        }

        fakePlayer.method_5880(showName.getValue());
        fakePlayer.method_5665(class_2561.method_43470("FakeNPC"));
        fakePlayer.method_5875(true);

        // Reset death animation timer
        fakePlayer.field_6213 = 0;

        // With totem mode off the fake is kept at method_6063 every tick, so damage from any
        // source never accumulates.
        if (!totemMode.getValue()) {
            fakePlayer.method_6033(fakePlayer.method_6063());
        }

        fakePlayer.field_5960 = true;
        fakePlayer.method_24830(true);
        // Zeroing motion and placing the fake back at spawnPosition each tick keeps it fixed;
        // pitch goes to 0 and the yaw from its last placement is reused.
        fakePlayer.method_18799(class_243.field_1353);
        fakePlayer.method_60949(spawnPosition, fakePlayer.method_36454(), 0.0f);
        fakePlayer.method_36457(0.0f);

        fakePlayer.field_6241 = fakePlayer.method_36454();
        fakePlayer.field_6283 = fakePlayer.method_36454();

        if (copyInventory.getValue()) {
            fakePlayer.method_31548().method_7377(mc.field_1724.method_31548());
        }

        // The offhand item follows the totem setting each tick and is cleared to
        // class_1799.field_8037 when the setting is off, so toggling takes effect without a
        // respawn.
        if (totemMode.getValue()) {
            fakePlayer.method_6122(class_1268.field_5810, new class_1799(class_1802.field_8288));
        } else {
            fakePlayer.method_6122(class_1268.field_5810, class_1799.field_8037);
        }
    }

    /**
     * Offsets the player's position horizontally along its yaw: degrees are turned into radians by
     * multiplying by π/180, the X component is negated, and both components are scaled by the
     * slider distance; the height comes from the player's method_23318.
     */
    private class_243 resolveSpawnPosition() {
        float yawRadians = mc.field_1724.method_36454() * 0.017453292F;
        double forwardX = -class_3532.method_15374(yawRadians);
        double forwardZ = class_3532.method_15362(yawRadians);
        class_243 desired = mc.field_1724.method_19538().method_1031(forwardX * distance.getValue(), 0.0, forwardZ * distance.getValue());

        return new class_243(desired.field_1352, mc.field_1724.method_23318(), desired.field_1350);
    }

    private void removeFakePlayer() {
        if (fakePlayer == null) {
            return;
        }

        // Uses the world the fake was added to, falling back to the current world.
        class_638 world = trackedWorld != null ? trackedWorld : mc.field_1687;
        if (world != null) {
            world.method_2945(fakePlayer.method_5628(), class_1297.class_5529.field_26999);
        }

        // Cleared even when no world was found, so a later spawn starts fresh.
        fakePlayer = null;
    }

    /**
     * Passes the fake's position, its method_43078 yaw, its sneak flag and its field_6012 counter
     * as the phase to AngelTotemModule.addSoul, only while that module is enabled.
     */
    private void notifyTotemUse() {
        if (fakePlayer == null || mc.field_1687 == null) {
            return;
        }

        class_243 pos = fakePlayer.method_19538();
        float yaw = fakePlayer.method_43078();
        boolean sneak = fakePlayer.method_5715();
        float phase = fakePlayer.field_6012;
        if (AngelTotemModule.getInstance().isEnabled()) {
            AngelTotemModule.getInstance().addSoul(pos, yaw, sneak, phase);
        }

    }


    /**
     * Returns null before the first spawn and after removal.
     */
    public class_745 getFakePlayer() {
        return fakePlayer;
    }
}
