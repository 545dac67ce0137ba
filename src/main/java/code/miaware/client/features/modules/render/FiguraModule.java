package code.miaware.client.features.modules.render;

import code.miaware.api.event.EventListener;
import code.miaware.api.event.Listener;
import code.miaware.api.event.events.client.TickEvent;
import code.miaware.api.module.Category;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.module.setting.ModeSetting;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;

@ModuleRegister(name = "Figura", category = Category.RENDER, description = "Управление Figura аватарами")
public class FiguraModule extends code.miaware.api.module.Module {

    @Getter
    private static final FiguraModule instance = new FiguraModule();

    /**
     * Options are fixed at construction, so avatars added later do not appear in the list.
     */
    private final ModeSetting avatarSelect;
    private String lastAppliedAvatar = "";
    private Method loadAvatarMethod;
    /**
     * The lookup is attempted only once. If it fails, loadAvatarMethod stays null and later apply
     * or clear calls do nothing.
     */
    private boolean figuraApiResolved = false;

    public FiguraModule() {
        List<String> avatars = loadAvailableAvatars();
        this.avatarSelect = new ModeSetting("Модель")
                .value(avatars.isEmpty() ? "Нет моделей" : avatars.get(0))
                .values(avatars.toArray(new String[0]));

        addSettings(avatarSelect);
    }

    @Override
    public void onEvent() {
        EventListener tickEvent = TickEvent.getInstance().subscribe(new Listener<>(event -> {
            if (!isEnabled()) return;

            String selectedAvatar = avatarSelect.getValue();
            // The placeholder is the value set when the avatar list is empty.
            if (selectedAvatar == null || selectedAvatar.equals("Нет моделей")) return;

            // Applies only when the selection changes, not every tick.
            if (!selectedAvatar.equals(lastAppliedAvatar)) {
                applyAvatar(selectedAvatar);
                // Recorded even if applyAvatar returned early or failed, so it is not retried
                // until the selection changes or the module is re-enabled.
                lastAppliedAvatar = selectedAvatar;
            }
        }));

        addEvents(tickEvent);
    }

    @Override
    public void onEnable() {
        super.onEnable();
        lastAppliedAvatar = "";
    }

    @Override
    public void onDisable() {
        super.onDisable();
        clearAvatar();
        lastAppliedAvatar = "";
    }

    private void applyAvatar(String avatarName) {
        if (!FabricLoader.getInstance().isModLoaded("figura")) return;
        try {
            class_310 mc = class_310.method_1551();
            if (mc == null || mc.field_1697 == null) return;

            Path avatarPath = mc.field_1697.toPath()
                    .resolve("figura")
                    .resolve("avatars")
                    .resolve(avatarName)
                    .normalize();

            // Only an existing directory under the avatars folder is passed on.
            if (!Files.exists(avatarPath) || !Files.isDirectory(avatarPath)) return;
            if (!figuraApiResolved) {
                resolveFiguraApi();
                figuraApiResolved = true;
            }
            if (loadAvatarMethod != null) {
                loadAvatarMethod.invoke(null, avatarPath);
            }
        } catch (Throwable ignored) {}
    }

    private void clearAvatar() {
        if (!FabricLoader.getInstance().isModLoaded("figura")) return;
        try {
            if (!figuraApiResolved) {
                resolveFiguraApi();
                figuraApiResolved = true;
            }
            if (loadAvatarMethod != null) {
                // The cast makes invoke pass one null argument instead of a null argument array.
                // That null path is used to clear the avatar.
                loadAvatarMethod.invoke(null, (Path) null);
            }
        } catch (Throwable ignored) {}
    }

    private void resolveFiguraApi() {
        try {
            // The class is looked up by name, so this module loads even when Figura is absent.
            Class<?> managerClass = Class.forName("org.figuramc.figura.avatar.AvatarManager");
            Method[] methods = managerClass.getDeclaredMethods();
            for (Method method : methods) {
                // Only a method named loadLocalAvatar taking exactly one Path is accepted. It is
                // invoked with a null receiver, so it must be static.
                if (method.getName().equals("loadLocalAvatar") && method.getParameterCount() == 1
                        && method.getParameterTypes()[0] == Path.class) {
                    method.setAccessible(true);
                    loadAvatarMethod = method;
                    return;
                }
            }
        } catch (Throwable ignored) {}
    }

    public String getSelectedAvatar() {
        return avatarSelect.getValue();
    }

    private List<String> loadAvailableAvatars() {
        return getDefaultAvatars();
    }

    private List<String> getDefaultAvatars() {
        List<String> defaults = new ArrayList<>();
        // The names Tyan-1 through Tyan-72 are generated here, not read from disk.
        for (int i = 1; i <= 72; i++) {
            defaults.add("Tyan-" + i);
        }
        return defaults;
    }
}
