/*
 * Moves held items per arm by user-set X, Y and Z offsets. A HandOffsetEvent listener translates
 * the event's matrix stack by the sliders for the given arm. It remembers the last offset and the
 * hash of the stack it moved, and a later call with the same hash first translates back by that
 * offset, so shifts don't build up. A run setting resets all six sliders to zero.
 */
package code.miaware.client.features.modules.render;

import code.miaware.api.event.EventListener;
import code.miaware.api.event.Listener;
import code.miaware.api.event.events.render.HandOffsetEvent;
import code.miaware.api.module.Category;
import code.miaware.api.module.Module;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.module.setting.RunSetting;
import code.miaware.api.module.setting.SliderSetting;

import lombok.Getter;

import net.minecraft.class_1306;
import net.minecraft.class_1764;
import net.minecraft.class_4587;

@ModuleRegister(name = "View Model", category = Category.RENDER, description = "Настройка положения и вида предметов в руке")
public class ViewModelModule extends Module {
    @Getter private static final ViewModelModule instance = new ViewModelModule();

    /**
     * The slider fields are declared below, but field initializers run before this body, so they
     * are already set here.
     */
    public ViewModelModule() {
        addSettings(
                rightHandX, rightHandY, rightHandZ,
                leftHandX, leftHandY, leftHandZ,
                reset
        );
    }

    /**
     * X and Y range from -1.0 to 1.7 and Z from -2.5 to 2.5, all in steps of 0.05.
     */
    public final SliderSetting rightHandX = new SliderSetting("Правая рука X").value(0f).range(-1.0f, 1.7f).step(0.05F);
    public final SliderSetting rightHandY = new SliderSetting("Правая рука Y").value(0f).range(-1.0f, 1.7f).step(0.05F);
    public final SliderSetting rightHandZ = new SliderSetting("Правая рука Z").value(0f).range(-2.5f, 2.5f).step(0.05F);

    public final SliderSetting leftHandX = new SliderSetting("Левая рука X").value(0f).range(-1.0f, 1.7f).step(0.05F);
    public final SliderSetting leftHandY = new SliderSetting("Левая рука Y").value(0f).range(-1.0f, 1.7f).step(0.05F);
    public final SliderSetting leftHandZ = new SliderSetting("Левая рука Z").value(0f).range(-2.5f, 2.5f).step(0.05F);

    /**
     * Running this setting calls resetPos.
     */
    private final RunSetting reset = new RunSetting("Сбросить позицию").value(this::resetPos);

    private void resetPos() {
        rightHandX.setValue(0f);
        rightHandY.setValue(0f);
        rightHandZ.setValue(0f);

        leftHandX.setValue(0f);
        leftHandY.setValue(0f);
        leftHandZ.setValue(0f);
    }

    /**
     * One set of values is shared by both arms, so it holds whichever arm was shifted last.
     */
    private double lastAppliedX = 0;
    private double lastAppliedY = 0;
    private double lastAppliedZ = 0;
    private int lastMatrixStackHash = 0; // Track when matrix stack changes

    @SuppressWarnings("ALL")
    @Override
    public void onEvent() {
        EventListener e = HandOffsetEvent.getInstance().subscribe(new Listener<>(event -> {
            class_1306 arm = event.arm();
            event.hand();
            class_4587 matrices = event.matrices();
            // Compared with lastMatrixStackHash to decide whether to undo the previous shift.
            int currentHash = matrices.hashCode();
            
            // Предметы class_1764 в правой руке не смещаются
            if (arm == class_1306.field_6183 && event.stack().method_7909() instanceof class_1764) return;
            
            // Only reverse if this is the same matrix stack we modified before
            if (currentHash == lastMatrixStackHash && (lastAppliedX != 0.0 || lastAppliedY != 0.0 || lastAppliedZ != 0.0)) {
                // With a previous offset of (0.2, 0, 0), this first translates by -0.2 on x, then
                // the new offset follows.
                matrices.method_22904(-lastAppliedX, -lastAppliedY, -lastAppliedZ);
            }
            
            // An arm that matches neither branch gets a zero offset, and zeros are still recorded.
            double x = 0, y = 0, z = 0;
            
            if (arm == class_1306.field_6183) {
                x = rightHandX.getValue();
                y = rightHandY.getValue();
                z = rightHandZ.getValue();
            } else if (arm == class_1306.field_6182) {
                x = leftHandX.getValue();
                y = leftHandY.getValue();
                z = leftHandZ.getValue();
            }
            
            // Apply new values
            matrices.method_22904(x, y, z);
            // Kept so the next call on the same stack can undo exactly this shift.
            lastAppliedX = x;
            lastAppliedY = y;
            lastAppliedZ = z;
            lastMatrixStackHash = currentHash;
        }));
        addEvents(e);
    }
}
