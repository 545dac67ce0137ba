package code.miaware;

import code.miaware.api.module.Module;
import code.miaware.api.module.ModuleManager;

import net.fabricmc.api.ClientModInitializer;

/**
 * The mod's client entrypoint: registers the modules, commands and widgets and loads the saved
 * state.
 */
public class MiaWare implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ModuleManager.getInstance().init();
        System.out.println("[MiaWare] " + ModuleManager.getInstance().getModules().size() + " modules registered, enabled: "
                + ModuleManager.getInstance().getModules().stream().filter(Module::isEnabled).map(Module::getName).toList());
    }
}
