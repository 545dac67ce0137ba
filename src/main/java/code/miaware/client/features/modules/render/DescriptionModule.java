package code.miaware.client.features.modules.render;

import code.miaware.api.module.Category;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.module.setting.SliderSetting;

import lombok.Getter;

/**
 * Switched on in the constructor, so descriptions show without the user enabling the module.
 */
@ModuleRegister(name = "Description", category = Category.RENDER, description = "Показывает описание модуля при наведении курсора в ClickGUI")
public class DescriptionModule extends code.miaware.api.module.Module {

    @Getter
    private static final DescriptionModule instance = new DescriptionModule();

    /**
     * Scale of the description text
     */
    @Getter
    private final SliderSetting scale = new SliderSetting("Scale")
            .value(1.0f)
            .range(0.5f, 2.0f)
            .step(0.1f);

    /**
     * Brightness of the outline
     */
    @Getter
    private final SliderSetting brightness = new SliderSetting("Brightness")
            .value(1.0f)
            .range(0.5f, 2.0f)
            .step(0.1f);

    /**
     * Outline width
     */
    @Getter
    private final SliderSetting outlineWidth = new SliderSetting("Outline Width")
            .value(1.5f)
            .range(0.5f, 5.0f)
            .step(0.1f);

    public DescriptionModule() {
        addSettings(scale, brightness, outlineWidth);
        setEnabled(true);
    }

    @Override
    public void onEvent() {
    }
}
