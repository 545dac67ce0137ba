/*
 * Starts the client when Fabric calls onInitializeClient, and the order of the calls matters.
 * Modules and commands are registered first, along with the IRC address. Localization, widgets and
 * the render service load next, then the saved "ClickGUI" config, friends and waypoints, whose
 * saved state lands on objects that must already exist. The trackers, shader renderers and a tick
 * listener follow, and a shutdown hook saves the config again on exit. The one SoundRTX is created
 * with the class and reached through its Lombok getter.
 */
package code.miaware;

import code.miaware.api.command.CommandManager;
import code.miaware.api.event.Listener;
import code.miaware.api.event.events.client.TickEvent;
import code.miaware.api.module.Module;
import code.miaware.api.module.ModuleManager;
import code.miaware.api.system.client.ChestSearcher;
import code.miaware.api.system.client.InventoryLoader;
import code.miaware.api.system.client.InventoryManager;
import code.miaware.api.system.client.RegionChecker;
import code.miaware.api.system.client.TargetTracker;
import code.miaware.api.system.client.WaypointManager;
import code.miaware.api.system.configs.ConfigManager;
import code.miaware.api.system.configs.FriendManager;
import code.miaware.api.system.localization.LocalizationManager;
import code.miaware.client.features.commands.CommandGps;
import code.miaware.client.features.commands.CommandIRC;
import code.miaware.client.features.commands.CommandIconTest;
import code.miaware.client.features.commands.CommandInv;
import code.miaware.client.features.commands.CommandItemESP;
import code.miaware.client.features.commands.CommandShaderTest;
import code.miaware.client.features.commands.CommandWay;
import code.miaware.client.features.modules.render.ClickGUIModule;
import code.miaware.client.network.IRCClient;
import code.miaware.client.services.RenderService;
import code.miaware.client.ui.theme.ThemeEditor;
import code.miaware.client.ui.widget.WidgetManager;
import code.miaware.client.util.render.HandBlurRenderer;
import code.miaware.client.util.render.PlayerShaderRenderer;
import code.miaware.client.util.render.SkyShaderRenderer;

import lombok.Getter;

import net.fabricmc.api.ClientModInitializer;

/**
 * The mod's client entrypoint: registers the modules, commands and widgets and loads the saved
 * state. The "ClickGUI" config is loaded here and saved when the game closes.
 */
public class MiaWare implements ClientModInitializer {
    /**
     * One mixer for the whole client. Its state starts false, so it leaves every sound unchanged
     * until updateMixer() or setState(true) is called.
     */
    @Getter
    private static final SoundRTX soundRTX = new SoundRTX();

    @Override
    public void onInitializeClient() {
        // Runs first, so the config load below and the module count printed at the end both see
        // the full module list.
        ModuleManager.getInstance().init();
        // Each command's typed name comes from its CommandRegister annotation; a command class
        // without that annotation makes register() throw here, before any later step runs.
        CommandManager.getInstance().register(new CommandWay(), new CommandInv(), new CommandGps(),
                new CommandIconTest(), new CommandShaderTest(), new CommandIRC(), new CommandItemESP());
        // The IRC server's address, when given (-Dmiaware.irc.host/port), replaces the one in IRCClient.
        if (System.getProperty("miaware.irc.host") != null) IRCClient.getInstance().setServerHost(System.getProperty("miaware.irc.host"));
        // Integer.getInteger returns null both when the property is absent and when it is not a
        // parseable integer, so a bad port value leaves IRCClient's own port in place.
        if (Integer.getInteger("miaware.irc.port") != null) IRCClient.getInstance().setServerPort(Integer.getInteger("miaware.irc.port"));
        LocalizationManager.getInstance().load();
        WidgetManager.getInstance().load();
        ClickGUIModule.getInstance().initWidgetScales();
        RenderService.getInstance().load();
        // Saved state lands on the modules, settings and widgets made above; widget positions
        // come with the config.
        ConfigManager.getInstance().load("ClickGUI");
        FriendManager.getInstance().load();
        WaypointManager.getInstance().load();
        ThemeEditor.getInstance().init();
        InventoryManager.getInstance().init();
        TargetTracker.getInstance().init();
        SkyShaderRenderer.init();
        HandBlurRenderer.init();
        PlayerShaderRenderer.init();
        // This listener is not handed to any module's addEvents, so the three tickers run on every
        // tick whatever modules are enabled, and nothing here ever detaches it.
        TickEvent.getInstance().subscribe(new Listener<>(event -> {
            RegionChecker.tick();
            ChestSearcher.tick();
            InventoryLoader.tick();
        }));
        // Runs after the config load, so it reports what was restored; with the 68 modules
        // registered above and none enabled it prints "68 modules registered, enabled: []".
        System.out.println("[MiaWare] " + ModuleManager.getInstance().getModules().size() + " modules registered, enabled: "
                + ModuleManager.getInstance().getModules().stream().filter(Module::isEnabled).map(Module::getName).toList());
        // The hook runs on its own named thread when the JVM shuts down normally, so the config is
        // saved however the game is closed, under the same "ClickGUI" name it was loaded from.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> ConfigManager.getInstance().save("ClickGUI"), "MiaWare config save"));
    }
}
