// Stand-in for Minecraft's DamageSource (class_1282): what hurt an entity (its type's name, as in death messages) and who.
package net.minecraft;

public class class_1282 {
    private final String type;
    private final class_1297 attacker;

    public class_1282(String type, class_1297 attacker) {
        this.type = type;
        this.attacker = attacker;
    }

    public String type() { return type; }

    /** getAttacker */
    public class_1297 method_5529() { return attacker; }

    /** /kill's damage: it ignores invulnerability and totems. */
    public boolean bypassesInvulnerability() { return type.equals("genericKill"); }
}
