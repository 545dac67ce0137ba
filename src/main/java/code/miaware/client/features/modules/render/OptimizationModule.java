/*
 * Holds four boolean render options and answers them through query methods that other code can
 * ask. Every query that reads a setting also requires the module to be enabled. The module
 * switches itself on in its constructor. The gpuOptimization setting alone drives seven derived
 * queries, while three queries return false whatever the settings are.
 */
package code.miaware.client.features.modules.render;

import code.miaware.api.module.Category;
import code.miaware.api.module.Module;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.module.setting.BooleanSetting;

import lombok.Getter;

@ModuleRegister(
        name = "Optimization",
        category = Category.RENDER,
        description = "Оптимизация производительности"
)
public class OptimizationModule extends Module {
    /**
     * This instance is created when the class loads, so the constructor has registered its
     * settings before any getter can return it.
     */
    private static final OptimizationModule instance = new OptimizationModule();

    public static OptimizationModule getInstance() {
        return instance;
    }

    @Getter
    private final BooleanSetting blur = new BooleanSetting("Enable Blur for Widgets").value(false);

    @Getter
    private final BooleanSetting cullMobs = new BooleanSetting("Don't render mobs through walls").value(false);

    @Getter
    private final BooleanSetting cullItems = new BooleanSetting("Don't render items through walls").value(false);

    @Getter
    private final BooleanSetting gpuOptimization = new BooleanSetting("GPU Optimization").value(true);

    /**
     * The settings are registered first and the module is then enabled, so with the defaults the
     * GPU queries report true and the culling queries report false.
     */
    public OptimizationModule() {
        addSettings(blur, cullMobs, cullItems, gpuOptimization);
        setEnabled(true);
    }

    @Override
    public void onEvent() {

    }

    /**
     * The sense is inverted: this returns true when the module is on and blur is off, which is the
     * result with the default blur value of false.
     */
    public boolean isBlurDisabled() {
        return isEnabled() && !blur.getValue();
    }

    public boolean isShulkerViewerDisabled() {
        return false;
    }

    public boolean isHeavyModulesOptimized() {
        return false;
    }

    public boolean isMobCullingEnabled() {
        return isEnabled() && cullMobs.getValue();
    }

    public boolean isItemCullingEnabled() {
        return isEnabled() && cullItems.getValue();
    }

    public boolean isGPUOptimizationEnabled() {
        return isEnabled() && gpuOptimization.getValue();
    }

    /**
     * Each of these derived queries just mirrors isGPUOptimizationEnabled, so toggling that one
     * setting or the module flips all seven together.
     */
    public boolean isBatchRenderingEnabled() {
        return isGPUOptimizationEnabled();
    }

    public boolean isFrustumCullingEnabled() {
        return isGPUOptimizationEnabled();
    }

    public boolean isLODSystemEnabled() {
        return isGPUOptimizationEnabled();
    }

    public boolean isParticleReductionEnabled() {
        return isGPUOptimizationEnabled();
    }

    public boolean isTranslucencyOptimized() {
        return isGPUOptimizationEnabled();
    }

    public boolean isGLStateCachingEnabled() {
        return isGPUOptimizationEnabled();
    }

    public boolean isSkipHiddenRendersEnabled() {
        return isGPUOptimizationEnabled();
    }

    public boolean isAggressiveModeEnabled() {
        return false;
    }
}
