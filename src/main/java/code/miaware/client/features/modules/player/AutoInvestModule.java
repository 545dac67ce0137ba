/*
 * Sends a "clan invest <amount>" command through mc.field_1724.field_3944.method_45730 every few
 * update ticks while the module runs. The update listener registered in onEvent counts ticks in
 * tickCounter. When the count reaches the delay slider it calls invest and resets the counter.
 * onEnable and onDisable also zero the counter, so each enable waits a full delay before the first
 * command.
 */
package code.miaware.client.features.modules.player;

import code.miaware.api.event.EventListener;
import code.miaware.api.event.Listener;
import code.miaware.api.event.events.player.other.UpdateEvent;
import code.miaware.api.module.Category;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.module.setting.SliderSetting;
import code.miaware.api.system.interfaces.QuickImports;

import lombok.Getter;

@ModuleRegister(name = "AutoInvest", category = Category.PLAYER, description = "Автоматически инвестирует монеты в клан")
public class AutoInvestModule extends code.miaware.api.module.Module implements QuickImports {

    @Getter
    private static final AutoInvestModule instance = new AutoInvestModule();

    /**
     * The amount is read with intValue, so the slider gives whole hundreds from 100 to 1000000;
     * the default produces "clan invest 15000".
     */
    private final SliderSetting amount = new SliderSetting("Сумма").value(15000f).range(100f, 1000000f).step(100f);
    private final SliderSetting delay = new SliderSetting("Задержка (тики)").value(10f).range(10f, 100f).step(1f);

    private int tickCounter = 0;

    public AutoInvestModule() {
        addSettings(amount, delay);
    }

    @Override
    public void onEvent() {
        EventListener updateEvent = UpdateEvent.getInstance().subscribe(new Listener<>(event -> {
            if (mc.field_1724 == null || mc.field_1687 == null) return;
            tickCounter++;
            // With the default delay of 10, ticks 1 to 9 only count and the tenth sends the
            // command. Resetting to 0 afterwards keeps the same period for every later send.
            if (tickCounter >= delay.getValue().intValue()) {
                invest();
                tickCounter = 0;
            }
        }));
        addEvents(updateEvent);
    }

    private void invest() {
        if (mc.field_1724 == null) return;
        int investAmount = amount.getValue().intValue();
        String command = "clan invest " + investAmount;
        mc.field_1724.field_3944.method_45730(command);
    }

    @Override
    public void onEnable() {
        super.onEnable();
        tickCounter = 0;
    }

    @Override
    public void onDisable() {
        super.onDisable();
        tickCounter = 0;
    }
}
