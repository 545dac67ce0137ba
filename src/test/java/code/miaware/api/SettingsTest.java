/*
 * Tests the module setting types through their chained builders: a slider clamps and snaps its
 * value, a boolean runs its action only on a user toggle, and a mode starts on its first listed
 * mode unless it is given another.
 */
package code.miaware.api;

import code.miaware.api.module.setting.BooleanSetting;
import code.miaware.api.module.setting.ModeSetting;
import code.miaware.api.module.setting.SliderSetting;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SettingsTest {
    @Test
    void sliderKeepsItsValueInRangeAndOnStep() {
        SliderSetting slider = new SliderSetting("Speed").value(3f).range(1f, 10f).step(0.5f);
        assertEquals(3f, slider.getValue());
        // 12 is above the top of the range, so it reads back as the maximum, 10.
        slider.setValue(12f);
        assertEquals(10f, slider.getValue());
        // 2.2 falls between the 0.5 steps 2.0 and 2.5 and is nearer 2.0, so it is stored as 2.
        slider.setValue(2.2f);
        assertEquals(2f, slider.getValue());
        assertEquals(1f, new SliderSetting("Size").value(0f).range(1f, 2f).getValue(), "a range set after the value clamps it");
    }

    @Test
    void userChangesRunTheActionButBuilderValuesDoNot() {
        AtomicInteger actions = new AtomicInteger();
        BooleanSetting toggle = new BooleanSetting("Fill").value(true);
        toggle.onAction(actions::incrementAndGet);
        // value(false) counts as a builder call and must not reach the action; toggle() then flips
        // false back to true and runs the action once.
        toggle.value(false);
        assertEquals(0, actions.get());
        toggle.toggle();
        assertTrue(toggle.getValue());
        assertEquals(1, actions.get());
    }

    @Test
    void modeDefaultsToTheFirstModeUnlessOneIsGiven() {
        assertTrue(new ModeSetting("Mode").values("Glow", "Skin").is("Glow"));
        assertTrue(new ModeSetting("Mode").value("Skin").values("Glow", "Skin").is("Skin"));
    }
}
