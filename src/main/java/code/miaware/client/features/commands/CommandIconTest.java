/*
 * Registers ".icontest", which queues a task on mc that creates a new IconTestScreen and passes it
 * to mc.method_1507; the chat confirmation is printed right after queuing, before that task has
 * necessarily run.
 */
package code.miaware.client.features.commands;

import code.miaware.api.command.Command;
import code.miaware.api.command.CommandRegister;
import code.miaware.client.ui.test.IconTestScreen;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.class_2172;

@CommandRegister(name = "icontest")
public class CommandIconTest extends Command {

    @Override
    public void execute(LiteralArgumentBuilder<class_2172> builder) {
        builder.executes(context -> {
            mc.execute(() -> {
                IconTestScreen screen = new IconTestScreen();
                mc.method_1507(screen);
            });
            print("Opened icon test screen!");
            return SINGLE_SUCCESS;
        });
    }
}
