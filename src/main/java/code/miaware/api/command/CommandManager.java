/*
 * A single Brigadier dispatcher holds every command that register() was given. executeCommands()
 * is handed each outgoing chat message together with the CallbackInfo of the send it intercepts. A
 * message that starts with "." is cancelled and parsed; any other message passes through
 * untouched.
 */
package code.miaware.api.command;

import code.miaware.api.system.interfaces.QuickImports;
import code.miaware.api.utils.other.TextUtil;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;

import lombok.Getter;

import net.minecraft.class_2172;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Runs chat lines that start with the prefix as client commands instead of sending them.
 */
public class CommandManager implements QuickImports {
    @Getter
    private static final CommandManager instance = new CommandManager();

    private final String prefix = ".";
    private final CommandDispatcher<class_2172> dispatcher = new CommandDispatcher<>();
    /**
     * An anonymous class_2172 with no members of its own, passed as the source of every command
     * execution.
     */
    private final class_2172 source = new class_2172() {
    };

    public void register(Command... commands) {
        // List.of throws on a null argument, so one null command stops the whole call before any
        // command is registered.
        for (Command command : List.of(commands)) {
            LiteralArgumentBuilder<class_2172> builder = LiteralArgumentBuilder.literal(
                    command.getClass().getAnnotation(CommandRegister.class).name());
            command.execute(builder);
            dispatcher.register(builder);
        }
    }

    public void executeCommands(String message, CallbackInfo ci) {
        if (!message.startsWith(prefix)) return;
        // Cancelled before parsing, so even "." alone or an unknown command never reaches the
        // server. Brigadier rejects the empty or unknown input, and the error shows locally
        // instead.
        ci.cancel();
        try {
            dispatcher.execute(message.substring(prefix.length()), source);
        } catch (CommandSyntaxException e) {
            // "§c" is Minecraft's red formatting code. Only syntax errors are caught here; any
            // other exception thrown by a command body propagates to the caller.
            TextUtil.sendMessage("§c" + e.getMessage());
        }
    }
}
