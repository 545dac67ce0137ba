// Stand-in for Minecraft's PlayerListEntry (class_640), so the mod runs here; only the members the mod uses.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_640 {
    private final GameProfile profile;
    private int latency;
    private class_2561 displayName;
    private boolean showHat = true;

    public class_640(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile method_2966() { return profile; }

    public int method_2959() { return latency; }

    public void method_2970(int latency) { this.latency = latency; }

    public class_2561 method_2971() { return displayName; }

    public void method_2962(class_2561 displayName) { this.displayName = displayName; }

    public class_8685 method_52810() { return class_310.method_1551().method_1582().method_52862(profile); }

    public boolean method_65195() { return showHat; }
}
