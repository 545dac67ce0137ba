package code.miaware.api.module;

import code.miaware.api.event.Listener;
import code.miaware.api.event.events.client.KeyEvent;
import code.miaware.api.system.interfaces.QuickImports;
import code.miaware.client.features.modules.movement.SprintModule;
import code.miaware.client.features.modules.render.ClickGUIModule;
import code.miaware.client.features.modules.render.DescriptionModule;
import code.miaware.client.features.modules.render.InterfaceModule;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

import org.lwjgl.glfw.GLFW;

/**
 * Every module of the client, in the order the click GUI lists them. A press of a module's bind,
 * with no screen open, toggles it.
 */
public class ModuleManager implements QuickImports {
    @Getter
    private static final ModuleManager instance = new ModuleManager();

    @Getter
    private final List<Module> modules = new ArrayList<>();

    public void init() {
        modules.addAll(List.of(
                SprintModule.getInstance(),
                ClickGUIModule.getInstance(),
                DescriptionModule.getInstance(),
                InterfaceModule.getInstance()
        ));

        KeyEvent.getInstance().subscribe(new Listener<>(event -> {
            if (event.action() != GLFW.GLFW_PRESS || mc.field_1755 != null) return;
            for (Module module : modules) {
                if (module.hasBind() && module.getBind() == event.key()) module.toggle();
            }
        }));
    }
}
