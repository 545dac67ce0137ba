/*
 * Intercepts setScreen's argument so that the first title screen requested in a session is
 * replaced by a SplashScreen.
 */
package code.miaware.inject.client;

import code.miaware.client.ui.splash.SplashScreen;

import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_442;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * The first title screen of the session is preceded by the SplashScreen, which opens a new title
 * screen when it ends.
 */
@Mixin(class_310.class)
public class MixinMinecraftClientSplash {
    /**
     * Static, so one flag serves the whole run; once it is true the swap never happens again.
     */
    @Unique
    private static boolean splashShown;

    @ModifyVariable(method = "setScreen", at = @At("HEAD"), argsOnly = true)
    private class_437 showSplash(class_437 screen) {
        // Every other screen, and every title screen after the first, passes through unchanged.
        if (!(screen instanceof class_442) || splashShown) return screen;
        splashShown = true;
        return new SplashScreen();
    }
}
