package code.miaware.client.features.commands;

import code.miaware.api.command.Command;
import code.miaware.api.command.CommandRegister;
import code.miaware.api.system.client.GpsManager;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.class_2172;

import org.joml.Vector2i;

/**
 * .gps add <name> <x> <y> <z> points the GPS at a position (AutoGps sends it for teleports).
 */
@CommandRegister(name = "gps")
public class CommandGps extends Command {

    @Override
    public void execute(LiteralArgumentBuilder<class_2172> builder) {
        builder.then(literal("add")
                .then(argument("name", StringArgumentType.word())
                        .then(argument("x", IntegerArgumentType.integer())
                                .then(argument("y", IntegerArgumentType.integer())
                                        .then(argument("z", IntegerArgumentType.integer())
                                                .executes(context -> {
                                                    String name = StringArgumentType.getString(context, "name");
                                                    int x = IntegerArgumentType.getInteger(context, "x");
                                                    int z = IntegerArgumentType.getInteger(context, "z");
                                                    GpsManager.getInstance().setGpsPosition(new Vector2i(x, z));
                                                    print("GPS point '" + name + "' set at " + x + " " + z);
                                                    return SINGLE_SUCCESS;
                                                }))))));
    }
}
