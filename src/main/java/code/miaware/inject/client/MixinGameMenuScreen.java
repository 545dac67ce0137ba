/*
 * Extends the pause menu after its widgets are built. Two link buttons are added side by side
 * below the standard ones. The existing disconnect button is found by its label and replaced by
 * one with the same position, size and text. The replacement either opens a confirmation screen
 * whose callback performs the disconnect, or disconnects at once, depending on the AntiLeave
 * module.
 */
package code.miaware.inject.client;

import code.miaware.client.features.modules.player.AntiLeaveModule;
import code.miaware.client.ui.screen.ConfirmDisconnectScreen;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_500;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Extends class_437 so the injected code can call the inherited widget methods and read the width
 * and height fields; the constructor exists because that superclass requires it.
 */
@Mixin(class_433.class)
public class MixinGameMenuScreen extends class_437 {

    protected MixinGameMenuScreen(class_2561 title) {
        super(title);
    }

    /**
     * Runs at RETURN, so the standard widgets already exist and the disconnect search can find
     * them.
     */
    @Inject(method = "initWidgets", at = @At("RETURN"))
    private void onInitWidgets(CallbackInfo ci) {
        // Add link buttons directly to Pause Screen
        int buttonWidth = 98;
        int buttonHeight = 20;
        // Two 98-wide buttons centred with an 8-pixel gap: on a 400-wide screen leftX is 98 and
        // rightX is 204, so they span 98–196 and 204–302.
        int leftX = this.field_22789 / 2 - 102;
        int rightX = this.field_22789 / 2 + 4;
        // On a 240-high screen this gives y = 60 + 130 = 190.
        int y = this.field_22790 / 4 + 120 + 10;

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Discord"), button -> {
            class_156.method_668().method_670("https://discord.example/invite");
        }).method_46434(leftX, y, buttonWidth, buttonHeight).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Telegram"), button -> {
            class_156.method_668().method_670("https://telegram.example/channel");
        }).method_46434(rightX, y, buttonWidth, buttonHeight).method_46431());

        // Перехват кнопки отключения (Disconnect)
        class_4185 disconnectButton = null;
        
        for (class_364 element : this.method_25396()) {
            if (element instanceof class_4185 btn) {
                String text = btn.method_25369().getString();
                // Matching is by label text in Russian or English only; in any other language no
                // button matches and the standard button stays in place.
                if (text.contains("Отключиться") || text.contains("Disconnect")) {
                    disconnectButton = btn;
                    break;
                }
            }
        }

        // Position, size and label are copied before removal, so the replacement occupies exactly
        // the same slot.
        if (disconnectButton != null) {
            // Сохраняем оригинальные параметры
            int x = disconnectButton.method_46426();
            int y2 = disconnectButton.method_46427();
            int width = disconnectButton.method_25368();
            int height = disconnectButton.method_25364();
            class_2561 message = disconnectButton.method_25369();
            
            // Удаляем старую кнопку
            this.method_37066(disconnectButton);
            
            // Создаем новую кнопку с нашей логикой
            this.method_37063(class_4185.method_46430(message, btn -> {
                AntiLeaveModule antiLeave = AntiLeaveModule.getInstance();
                class_310 client = class_310.method_1551();

                if (antiLeave != null && antiLeave.shouldConfirmDisconnect()) {
                    ConfirmDisconnectScreen confirmScreen = new ConfirmDisconnectScreen(
                        (class_433)(Object)this, 
                        () -> {
                            // Вызываем логику disconnect вручную
                            boolean singleplayer = client.method_1542();
                            // singleplayer is read before the world call, so the next screen
                            // reflects the session being left: class_442 for singleplayer,
                            // otherwise class_500 with a class_442 parent.
                            client.field_1687.method_8525();
                            if (singleplayer) {
                                client.method_56134(new class_442());
                            } else {
                                client.method_56134(new class_500(new class_442()));
                            }
                        }
                    );
                    // The confirmation screen gets this pause menu as its parent, and
                    // disconnecting happens only through its callback.
                    client.method_1507(confirmScreen);
                } else {
                    // Стандартное поведение при отключении
                     boolean singleplayer = client.method_1542();
                        // Repeats the callback's steps directly when AntiLeave is missing or does
                        // not ask for confirmation.
                        client.field_1687.method_8525();
                        if (singleplayer) {
                            client.method_56134(new class_442());
                        } else {
                            client.method_56134(new class_500(new class_442()));
                        }
                }
            }).method_46434(x, y2, width, height).method_46431());
        }
    }
}
