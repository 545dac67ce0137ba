/*
 * Holds the settings for a hitbox colour feature and does no work itself: onEvent is empty, so
 * other code reads the values through the Lombok getters or the static instance. The colour picker
 * is shown only while the mode is "Своя", and the fill alpha slider only while fill is on.
 */
package code.miaware.client.features.modules.combat;

import code.miaware.api.module.Category;
import code.miaware.api.module.Module;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.module.setting.BooleanSetting;
import code.miaware.api.module.setting.ColorSetting;
import code.miaware.api.module.setting.ModeSetting;
import code.miaware.api.module.setting.SliderSetting;

import java.awt.Color;

import lombok.Getter;

@ModuleRegister(
        name = "HitboxColor",
        category = Category.COMBAT,
        description = "Кастомный цвет хитбокса"
)
@Getter
public class HitboxColorModule extends Module {
    @Getter
    private static final HitboxColorModule instance = new HitboxColorModule();

    private final ModeSetting colorMode = new ModeSetting("Режим цвета")
            .value("Своя")
            .values("Своя", "Клиентская");

    /**
     * The visibility check compares the mode's current string with "Своя", so renaming that option
     * in values(...) without changing it here would hide the picker for good.
     */
    private final ColorSetting color = new ColorSetting("Цвет")
            .value(new Color(255, 101, 57, 255))
            .setVisible(() -> colorMode.getValue().equals("Своя"));

    private final BooleanSetting fill = new BooleanSetting("Заливка")
            .value(true);

    private final SliderSetting fillAlpha = new SliderSetting("Прозрачность заливки")
            .value(80f).range(5f, 75f).step(5f)
            .setVisible(fill::getValue);

    /**
     * A setting left out of this call is still created but is not registered with the module.
     */
    public HitboxColorModule() {
        addSettings(colorMode, color, fill, fillAlpha);
    }

    @Override
    public void onEvent() {
    }
}
