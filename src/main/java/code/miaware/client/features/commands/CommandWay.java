/*
 * Maintains named waypoints in the WaypointManager singleton through ".way add", "remove", "clear"
 * and "list". "add" replaces an existing name by removing it first and then adding the new
 * coordinates, and reports whether it updated or added. Every branch, including a missing name,
 * returns SINGLE_SUCCESS.
 */
package code.miaware.client.features.commands;

import code.miaware.api.command.Command;
import code.miaware.api.command.CommandRegister;
import code.miaware.api.system.client.WaypointManager;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.class_2172;

@CommandRegister(name = "way")
public class CommandWay extends Command {

    @Override
    public void execute(LiteralArgumentBuilder<class_2172> builder) {
        // .way add <name> <x> <y> <z>
        builder.then(literal("add")
                .then(argument("name", StringArgumentType.word())
                        .then(argument("x", IntegerArgumentType.integer())
                                .then(argument("y", IntegerArgumentType.integer())
                                        .then(argument("z", IntegerArgumentType.integer())
                                                .executes(context -> {
                                                    String name = StringArgumentType.getString(context, "name");
                                                    int x = IntegerArgumentType.getInteger(context, "x");
                                                    int y = IntegerArgumentType.getInteger(context, "y");
                                                    int z = IntegerArgumentType.getInteger(context, "z");

                                                    // The old entry is removed before addWaypoint so the
                                                    // manager always receives a name that is no longer
                                                    // present; the flag is kept so the message can say
                                                    // "Updated" rather than "Added".
                                                    boolean overwrite = WaypointManager.getInstance().getWaypoint(name) != null;
                                                    if (overwrite) {
                                                        WaypointManager.getInstance().removeWaypoint(name);
                                                    }

                                                    WaypointManager.getInstance().addWaypoint(name, x, y, z);

                                                    if (overwrite) {
                                                        print("Updated waypoint '" + name + "' at " + x + " " + y + " " + z);
                                                    } else {
                                                        print("Added waypoint '" + name + "' at " + x + " " + y + " " + z);
                                                    }
                                                    return SINGLE_SUCCESS;
                                                }))))));

        // .way remove <name>
        builder.then(literal("remove")
                .then(argument("name", StringArgumentType.word())
                        .executes(context -> {
                            String name = StringArgumentType.getString(context, "name");

                            // A missing name prints a notice but still returns SINGLE_SUCCESS,
                            // unlike the .inv handlers, which return 0 on failure.
                            if (WaypointManager.getInstance().getWaypoint(name) == null) {
                                print("Waypoint '" + name + "' not found!");
                                return SINGLE_SUCCESS;
                            }

                            WaypointManager.getInstance().removeWaypoint(name);
                            print("Removed waypoint '" + name + "'");
                            return SINGLE_SUCCESS;
                        })));

        // .way clear
        builder.then(literal("clear")
                .executes(context -> {
                    // The size is read before clearing, because afterwards it would be 0; with no
                    // waypoints this prints "Cleared 0 waypoint(s)".
                    int count = WaypointManager.getInstance().getWaypoints().size();
                    WaypointManager.getInstance().clearWaypoints();
                    print("Cleared " + count + " waypoint(s)");
                    return SINGLE_SUCCESS;
                }));

        // .way list
        builder.then(literal("list")
                .executes(context -> {
                    if (WaypointManager.getInstance().getWaypoints().isEmpty()) {
                        print("No waypoints");
                        return SINGLE_SUCCESS;
                    }

                    print("Waypoints:");
                    // Each line prints the waypoint's name followed by the x, y and z fields of
                    // getPosition(), in that order, separated by spaces.
                    for (WaypointManager.Waypoint waypoint : WaypointManager.getInstance().getWaypoints()) {
                        print("  " + waypoint.getName() + " - " +
                                waypoint.getPosition().x + " " +
                                waypoint.getPosition().y + " " +
                                waypoint.getPosition().z);
                    }
                    return SINGLE_SUCCESS;
                }));
    }
}
