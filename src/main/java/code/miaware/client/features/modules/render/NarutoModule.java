/*
 * Registers a render module with no settings and an empty onEvent, and exposes one shared instance
 * through a static getter that Lombok generates.
 */
package code.miaware.client.features.modules.render;

import code.miaware.api.module.Category;
import code.miaware.api.module.Module;
import code.miaware.api.module.ModuleRegister;

import lombok.Getter;

@ModuleRegister(name = "Naruto", category = Category.RENDER, description = "Naruto бег")
public class NarutoModule extends Module {
    @Getter
    private static final NarutoModule instance = new NarutoModule();

    @Override
    public void onEvent() {
    }
}
