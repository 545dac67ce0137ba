// Stand-in for Minecraft's PlayerSkinProvider (class_1071), so the mod runs here; only the members the mod uses.
// No skins are downloaded here: every profile has the default (Steve) skin texture.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_1071 {
    public static final class_8685 DEFAULT = new class_8685(class_2960.method_60656("textures/entity/player/wide/steve.png"));

    public class_8685 method_52862(GameProfile profile) { return DEFAULT; }
}
