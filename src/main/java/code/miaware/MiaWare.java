package code.miaware;

import code.miaware.api.command.CommandManager;
import code.miaware.api.event.Listener;
import code.miaware.api.event.events.client.TickEvent;
import code.miaware.api.module.Module;
import code.miaware.api.module.ModuleManager;
import code.miaware.api.system.client.ChestSearcher;
import code.miaware.api.system.client.InventoryLoader;
import code.miaware.api.system.client.InventoryManager;
import code.miaware.api.system.client.KillTracker;
import code.miaware.api.system.client.RegionChecker;
import code.miaware.api.system.client.WaypointManager;
import code.miaware.api.system.configs.FriendManager;
import code.miaware.client.features.commands.CommandGps;
import code.miaware.client.features.commands.CommandIconTest;
import code.miaware.client.features.commands.CommandInv;
import code.miaware.client.features.commands.CommandShaderTest;
import code.miaware.client.features.commands.CommandWay;

import net.fabricmc.api.ClientModInitializer;

/**
 * The mod's client entrypoint: registers the modules, commands and widgets and loads the saved
 * state.
 */
public class MiaWare implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ModuleManager.getInstance().init();
        CommandManager.getInstance().register(new CommandWay(), new CommandInv(), new CommandGps(),
                new CommandIconTest(), new CommandShaderTest());
        FriendManager.getInstance().load();
        WaypointManager.getInstance().load();
        InventoryManager.getInstance().init();
        TickEvent.getInstance().subscribe(new Listener<>(event -> {
            KillTracker.tick();
            RegionChecker.tick();
            ChestSearcher.tick();
            InventoryLoader.tick();
        }));
        System.out.println("[MiaWare] " + ModuleManager.getInstance().getModules().size() + " modules registered, enabled: "
                + ModuleManager.getInstance().getModules().stream().filter(Module::isEnabled).map(Module::getName).toList());
    }
}
