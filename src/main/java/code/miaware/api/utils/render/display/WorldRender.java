package code.miaware.api.utils.render.display;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_10142;
import net.minecraft.class_4587;

/**
 * The state flags are static and shared by every instance. The cache only holds if nothing else
 * changes blend, depth test or depth mask between calls; otherwise call resetGLStateCache first.
 */
public class WorldRender {
    private static boolean lastBlendState = false;
    private static boolean lastDepthTestState = false;
    private static boolean lastDepthMaskState = true;
    /**
     * Only ever grows; resetGLStateCache leaves it unchanged.
     */
    private static int glStateCallsAvoided = 0;
    
    /**
     * Starts 3D world rendering with cached state management
     * @param matrixStack The matrix stack for transformations
     */
    public void startRender(class_4587 matrixStack) {
        // Popped in endRender, so each startRender needs exactly one endRender.
        matrixStack.method_22903();
        
        // Only change GL state if it's different from last time
        if (!lastBlendState) {
            RenderSystem.enableBlend();
            RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE);
            lastBlendState = true;
        } else {
            glStateCallsAvoided++;
        }
        
        if (!lastDepthTestState) {
            RenderSystem.enableDepthTest();
            lastDepthTestState = true;
        } else {
            glStateCallsAvoided++;
        }
        
        if (lastDepthMaskState) {
            RenderSystem.depthMask(false);
            lastDepthMaskState = false;
        } else {
            glStateCallsAvoided++;
        }

        // The shader is set on every call and is not covered by the cache.
        RenderSystem.setShader(class_10142.field_53880);
    }
    
    /**
     * Ends 3D world rendering and restores the cached state
     * @param matrixStack The matrix stack for transformations
     */
    public void endRender(class_4587 matrixStack) {
        // Only change GL state if it's different from last time
        if (!lastDepthMaskState) {
            RenderSystem.depthMask(true);
            lastDepthMaskState = true;
        } else {
            glStateCallsAvoided++;
        }
        
        if (lastDepthTestState) {
            RenderSystem.disableDepthTest();
            lastDepthTestState = false;
        } else {
            glStateCallsAvoided++;
        }
        
        if (lastBlendState) {
            RenderSystem.disableBlend();
            lastBlendState = false;
        } else {
            glStateCallsAvoided++;
        }
        
        matrixStack.method_22909();
    }
    
    /**
     * Resets the GL state cache
     */
    public static void resetGLStateCache() {
        // After this, the next startRender issues the blend and depth-test calls again.
        lastBlendState = false;
        lastDepthTestState = false;
        lastDepthMaskState = true;
    }
    
    /**
     * Gets the number of GL state calls avoided through caching
     */
    public static int getGLStateCallsAvoided() {
        return glStateCallsAvoided;
    }
}
