// Stand-in for Minecraft's ClientPlayerEntity (class_746): the player this client moves. Each tick it reads the
// keys (input), sprints and sneaks by the game's rules, walks and jumps, and sends its input and position.
package net.minecraft;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_746 extends class_742 {
    public final class_634 field_3944;
    protected final class_310 field_3937;
    public class_744 field_3913 = new class_744();
    private class_10185 lastInput = class_10185.field_54098;
    private double lastX, lastY, lastZ;
    private float lastYaw, lastPitch;
    private boolean lastOnGround, lastSprinting;
    private int ticksSinceLastPositionPacketSent;

    public class_746(class_310 client, class_638 world, class_634 networkHandler) {
        super(world, networkHandler.method_2877());
        this.field_3937 = client;
        this.field_3944 = networkHandler;
    }

    @Override
    public boolean isControlledHere() { return true; }

    /** tick: the player's tick, then the input (when it changed) and the movement are sent. */
    @Override
    public void method_5773() {
        super.method_5773();
        class_10185 input = field_3913.field_54155;
        if (!input.equals(lastInput)) {
            lastInput = input;
            field_3944.method_52787(new class_2851(input));
        }
        method_3136();
    }

    /** tickMovement: the keys, slowed by sneaking or using an item; sprinting starts and stops; then walking and jumping. */
    @Override
    public void method_6007() {
        field_3913.method_3129();
        class_10185 input = field_3913.field_54155;
        float forward = field_3913.field_3905, sideways = field_3913.field_3907;
        method_5660(input.comp_3164());
        // A fixed 0.3 in this stub; Minecraft multiplies by the player's sneaking speed attribute.
        if (method_5715()) {
            forward *= 0.3F;
            sideways *= 0.3F;
        }
        if (method_6115() && !method_5765()) {
            forward *= 0.2F;
            sideways *= 0.2F;
        }
        boolean canSprint = method_7344().method_7586() > 6 || method_31549().field_7478;
        boolean blind = method_6059(class_1294.field_5919);
        if (!method_5624() && forward >= 0.8F && canSprint && !method_6115() && !blind && !method_6128() && input.comp_3165()) method_5728(true);
        if (method_5624() && (forward <= 1.0E-5F || !canSprint || blind || method_6115() || method_5715() || field_5976)) method_5728(false);
        field_6282 = input.comp_3163();
        field_6250 = forward;
        field_6212 = sideways;
        super.method_6007();
    }

    /** sendMovementPackets: the sprint change, then position and look when they changed (position at least each second). */
    public void method_3136() {
        if (method_5624() != lastSprinting) {
            lastSprinting = method_5624();
            field_3944.method_52787(new class_2848(method_5628(), lastSprinting ? class_2848.class_2849.START_SPRINTING : class_2848.class_2849.STOP_SPRINTING));
        }
        double dx = method_23317() - lastX, dy = method_23318() - lastY, dz = method_23321() - lastZ;
        boolean moved = dx * dx + dy * dy + dz * dz > 4.0E-8 || ++ticksSinceLastPositionPacketSent >= 20;
        boolean turned = method_36454() != lastYaw || method_36455() != lastPitch;
        if (moved && turned) field_3944.method_52787(new class_2828.class_2830(method_23317(), method_23318(), method_23321(), method_36454(), method_36455(), method_24828()));
        else if (moved) field_3944.method_52787(new class_2828.class_2829(method_23317(), method_23318(), method_23321(), method_24828()));
        else if (turned) field_3944.method_52787(new class_2828.class_2831(method_36454(), method_36455(), method_24828()));
        else if (lastOnGround != method_24828()) field_3944.method_52787(new class_2828.class_5911(method_24828()));
        if (moved) movementSent();
        if (turned) {
            lastYaw = method_36454();
            lastPitch = method_36455();
        }
        lastOnGround = method_24828();
    }

    /** The server has the player's position now (sent, or confirmed after a teleport). */
    void movementSent() {
        lastX = method_23317();
        lastY = method_23318();
        lastZ = method_23321();
        ticksSinceLastPositionPacketSent = 0;
    }

    /** updateHealth: the server's word on health and hunger; a drop shows as a hurt, health after death as a respawn. */
    public void updateHealth(float health, int food, float saturation) {
        // Health coming back after death revives this same player in this stub; in Minecraft a
        // respawn packet creates a new player entity.
        if (method_29504() && health > 0.0F) revive();
        // Minecraft only takes the health on the first update after joining, and on a later drop
        // also records the amount lost.
        if (health < method_6032()) {
            field_6254 = 10;
            field_6235 = 10;
        }
        method_6033(health);
        method_7344().method_7580(food);
        method_7344().method_7581(saturation);
    }

    /** The server is the judge of this player's health and movement flags; the other tracked values apply. */
    @Override
    public void readTracked(Map<String, Object> data) {
        Map<String, Object> rest = new HashMap<>(data);
        rest.keySet().removeAll(List.of("health", "sneaking", "sprinting"));
        super.readTracked(rest);
    }

    @Override
    public void method_6104(class_1268 hand) {
        super.method_6104(hand);
        field_3944.method_52787(new class_2879(hand));
    }

    @Override
    public boolean method_7290(boolean entireStack) {
        field_3944.method_52787(new class_2846(entireStack ? class_2846.class_2847.DROP_ALL_ITEMS : class_2846.class_2847.DROP_ITEM));
        return super.method_7290(entireStack);
    }

    /** requestRespawn: the dead player asks the server to live again. */
    public void method_7331() { field_3944.method_52787(new class_2799()); }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        if (overlay) field_3937.field_1705.method_1758(message, false);
        else field_3937.field_1705.method_1743().method_1812(message);
    }

    /** closeHandledScreen: the server hears of it; then the screen closes. */
    @Override
    public void method_7346() {
        field_3944.method_52787(new class_2815(field_7512.field_7763));
        method_3137();
    }

    /** closeScreen */
    public void method_3137() {
        super.method_7346();
        field_3937.method_1507(null);
    }

    public boolean method_3144() { return method_5765(); }
}
