package code.miaware.client.features.modules.combat;

import code.miaware.api.module.Category;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.module.setting.BooleanSetting;

import lombok.Generated;
import lombok.Getter;

@ModuleRegister(name = "Counter", category = Category.COMBAT, description = "Показывает количество предметов в инвентаре")
public class CounterModule extends code.miaware.api.module.Module {

    private static final CounterModule instance = new CounterModule();
    @Getter
    private final BooleanSetting chorus = new BooleanSetting("Хорусы").value(true);
    @Getter
    private final BooleanSetting pearls = new BooleanSetting("Перки").value(true);
    @Getter
    private final BooleanSetting fireworks = new BooleanSetting("Фейерверки").value(true);
    @Getter
    private final BooleanSetting goldenApples = new BooleanSetting("Золотые яблоки").value(true);
    @Getter
    private final BooleanSetting enchantedApples = new BooleanSetting("Зачарованные яблоки").value(true);
    @Getter
    private final BooleanSetting totems = new BooleanSetting("Тотемы").value(true);
    @Getter
    private final BooleanSetting horizontal = new BooleanSetting("Горизонтально").value(false);

    public CounterModule() {
        addSettings(chorus, pearls, fireworks, goldenApples, enchantedApples, totems, horizontal);
    }

    @Override
    public void onEvent() {
    }

    @Generated
    public static CounterModule getInstance() {
        return instance;
    }
}
