package code.miaware.client.features.commands;

import code.miaware.api.command.Command;
import code.miaware.api.command.CommandRegister;
import code.miaware.client.features.commands.arguments.ItemIdArgument;
import code.miaware.client.features.modules.render.ItemESPModule;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.class_2172;

/**
 * .itemesp add|remove <item>, .itemesp clear: the items ItemESP looks for in nearby containers.
 */
@CommandRegister(name = "itemesp")
public class CommandItemESP extends Command {
    @Override
    public void execute(LiteralArgumentBuilder<class_2172> builder) {
        ItemESPModule module = ItemESPModule.getInstance();
        builder.then(literal("add").then(argument("item", new ItemIdArgument()).executes(context -> {
            module.addItem(StringArgumentType.getString(context, "item"));
            return SINGLE_SUCCESS;
        })));
        builder.then(literal("remove").then(argument("item", new ItemIdArgument()).executes(context -> {
            module.removeItem(StringArgumentType.getString(context, "item"));
            return SINGLE_SUCCESS;
        })));
        builder.then(literal("clear").executes(context -> {
            module.clearItems();
            return SINGLE_SUCCESS;
        }));
    }
}
