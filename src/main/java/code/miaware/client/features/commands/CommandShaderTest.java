/*
 * Registers ".shadertest", which queues a task on mc that builds a fresh ShaderTestScreen and
 * passes it to mc.method_1507, with console logs before queuing, inside the task and after the
 * set.
 */
package code.miaware.client.features.commands;

import code.miaware.api.command.Command;
import code.miaware.api.command.CommandRegister;
import code.miaware.client.ui.test.ShaderTestScreen;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.class_2172;

@CommandRegister(name = "shadertest")
public class CommandShaderTest extends Command {

    @Override
    public void execute(LiteralArgumentBuilder<class_2172> builder) {
        builder.executes(context -> {
            System.out.println("[CommandShaderTest] Command executed!");
            mc.execute(() -> {
                System.out.println("[CommandShaderTest] Opening shader test screen...");
                ShaderTestScreen screen = new ShaderTestScreen();
                mc.method_1507(screen);
                // Prints mc.field_1755 after the call, so the console shows which screen is
                // current once the set has run.
                System.out.println("[CommandShaderTest] Screen set! Current screen: " + mc.field_1755);
            });
            return SINGLE_SUCCESS;
        });
    }
}
