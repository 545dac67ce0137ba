/*
 * Holds one color setting, opaque white by default, which PlayerHealthFeatureRenderer reads to
 * fill hearts. Its alpha also sets the upper bound for a partial heart's fade. onEvent does
 * nothing.
 */
package code.miaware.client.features.modules.render;

import code.miaware.api.module.Category;
import code.miaware.api.module.Module;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.module.setting.ColorSetting;

import java.awt.Color;

import lombok.Getter;

@Getter
@ModuleRegister(name = "PlayerHealth", category = Category.RENDER, description = "Полоска здоровья над игроками")
public class PlayerHealthModule extends Module {
    @Getter
    private static final PlayerHealthModule instance = new PlayerHealthModule();

    private final ColorSetting color = new ColorSetting("Цвет").value(new Color(255, 255, 255, 255));

    public PlayerHealthModule() {
        addSettings(color);
    }

    @Override
    public void onEvent() {

    }

}
