/*
 * Subclasses build their Brigadier subtree inside execute(). CommandManager creates the root
 * literal from the CommandRegister name, calls execute() on it and then registers the root with
 * its dispatcher. literal() and argument() fix the source type to class_2172 so subclasses need
 * not repeat it, and print() writes to chat through TextUtil.
 */
package code.miaware.api.command;

import code.miaware.api.system.interfaces.QuickImports;
import code.miaware.api.utils.other.TextUtil;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

import net.minecraft.class_2172;

/**
 * A client command. execute() adds its subcommands and arguments to the literal of its name.
 */
public abstract class Command implements QuickImports {
    /**
     * The value a command's executes() lambda returns to tell the Brigadier dispatcher the command
     * succeeded.
     */
    protected static final int SINGLE_SUCCESS = com.mojang.brigadier.Command.SINGLE_SUCCESS;

    public abstract void execute(LiteralArgumentBuilder<class_2172> builder);

    protected LiteralArgumentBuilder<class_2172> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    protected <T> RequiredArgumentBuilder<class_2172, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    protected void print(String message) {
        TextUtil.sendMessage(message);
    }
}
