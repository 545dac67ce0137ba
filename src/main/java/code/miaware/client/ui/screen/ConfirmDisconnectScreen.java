package code.miaware.client.ui.screen;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class ConfirmDisconnectScreen extends class_437 {
    private final class_437 parent;
    private final Runnable onConfirm;

    public ConfirmDisconnectScreen(class_437 parent, Runnable onConfirm) {
        // Confirmation prompt shown before leaving a server. Escape is disabled, so the screen is
        // left only through its two buttons.
        super(class_2561.method_43470("Подтверждение выхода"));
        this.parent = parent;
        this.onConfirm = onConfirm;
    }

    @Override
    protected void method_25426() {
        super.method_25426();

        int buttonWidth = 200;
        int buttonHeight = 20;
        int centerX = field_22789 / 2;
        int centerY = field_22790 / 2;

        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("§cДа, выйти с сервера"),
                button -> {
                    // With a null callback the confirm button does nothing and this screen stays
                    // open.
                    if (onConfirm != null) {
                        onConfirm.run();
                    }
                }
        ).method_46434(centerX - buttonWidth / 2, centerY - 10, buttonWidth, buttonHeight).method_46431());

        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("§aОтмена"),
                button -> {
                    if (field_22787 != null) {
                        // Cancel returns to the screen that opened this one.
                        field_22787.method_1507(parent);
                    }
                }
        ).method_46434(centerX - buttonWidth / 2, centerY + 15, buttonWidth, buttonHeight).method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Background goes first and the widgets last, so both the warning text and the buttons
        // draw over it.
        this.method_25420(context, mouseX, mouseY, delta);

        context.method_25300(field_22793, "§c§lВНИМАНИЕ!", field_22789 / 2, field_22790 / 2 - 50, 0xFFFFFF);
        context.method_25300(field_22793, "§fВы находитесь в режиме PvP!", field_22789 / 2, field_22790 / 2 - 35, 0xFFFFFF);
        context.method_25300(field_22793, "§fВы уверены, что хотите выйти?", field_22789 / 2, field_22790 / 2 - 25, 0xFFFFFF);

        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25422() {
        return false;
    }
}
