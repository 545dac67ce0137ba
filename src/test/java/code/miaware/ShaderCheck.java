package code.miaware;

import code.miaware.api.event.Listener;
import code.miaware.api.event.events.render.Render3DEvent;
import code.miaware.api.utils.render.SaturationRenderer;
import code.miaware.api.utils.render.shader.GlProgram;

import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.class_290;
import net.minecraft.class_2960;

/**
 * RenderBaseTest's own mod: in the first frame with a world it loads, in the game's GL context,
 * every program the mod's code loads, each with the vertex format its caller gives, and prints
 * "[shaders] name true" for each that compiled and linked.
 */
public class ShaderCheck implements ClientModInitializer {
    private boolean done;

    @Override
    public void onInitializeClient() {
        Render3DEvent.getInstance().subscribe(new Listener<>(event -> {
            if (done) return;
            done = true;
            for (String name : List.of("kawase_down", "kawase_up", "sky_water", "sky_caustic", "sky_nebula", "sky_nebula2", "hand_blur", "hand_glass", "hand_mirage")) {
                GlProgram program = new GlProgram(class_2960.method_60655("k3dvisuals", "core/" + name), name.startsWith("hand") ? class_290.field_1576 : class_290.field_1592);
                System.out.println("[shaders] " + name + " " + (program.use() != null));
            }
            SaturationRenderer.initialize();
            try {
                var initialized = SaturationRenderer.class.getDeclaredField("initialized");
                initialized.setAccessible(true);
                System.out.println("[shaders] saturation " + initialized.get(null));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }));
    }
}
