/*
 * Shows two centred text lines and prints messages to standard output when the screen is created,
 * on every method_25394 call, when method_25426 runs and when method_25419 runs. method_25426 also
 * starts a background thread that, once a second for ten seconds, prints the simple class name of
 * mc.field_1755, or "null".
 */
package code.miaware.client.ui.test;

import code.miaware.api.system.interfaces.QuickImports;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

public class ShaderTestScreen extends class_437 implements QuickImports {

    public ShaderTestScreen() {
        super(class_2561.method_43470("Shader Test"));
        System.out.println("[ShaderTest] Screen created!");
    }

    /**
     * Drawn in order: background and widgets (the parent render draws both), then two lines
     * centred at mid-width 20 above and below mid-height.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Printed on every call, so the output grows with each drawn frame.
        System.out.println("[ShaderTest] render() called!");

        // Отрисовываем background и виджеты экрана
        super.method_25394(context, mouseX, mouseY, delta);


        // Отрисовываем текст
        context.method_25300(this.field_22793, "=== SHADER TEST SCREEN ===",
            this.field_22789 / 2, this.field_22790 / 2 - 20, 0xFFFFFF);
        // The second line sits 40 pixels below the first, centred on the same x.
        context.method_25300(this.field_22793, "Press ESC to close",
            this.field_22789 / 2, this.field_22790 / 2 + 20, 0xFF8888);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25426() {
        super.method_25426();
        System.out.println("[ShaderTest] Screen initialized! Size: " + this.field_22789 + "x" + this.field_22790);

        // Раз в секунду (10 раз) логируем текущий экран
        new Thread(() -> {
            for (int i = 0; i < 10; i++) {
                try {
                    Thread.sleep(1000);
                    System.out.println("[ShaderTest] Check #" + i + " - Current screen: " +
                        (mc.field_1755 != null ? mc.field_1755.getClass().getSimpleName() : "null"));
                } catch (InterruptedException e) {
                    // An interrupt during the sleep ends the checks early.
                    break;
                }
            }
        }).start();
    }

    @Override
    public void method_25419() {
        System.out.println("[ShaderTest] Screen closing!");
        super.method_25419();
    }

}
