// Stand-in for Minecraft's GlStateManager, so the mod runs here; only the members the mod uses (the blend factors).
package com.mojang.blaze3d.platform;

public final class GlStateManager {
    private GlStateManager() {
    }

    public enum class_4535 {
        ONE(1),
        SRC_ALPHA(770),
        ONE_MINUS_SRC_ALPHA(771);

        public final int value;

        class_4535(int value) {
            this.value = value;
        }
    }

    public enum class_4534 {
        ZERO(0),
        ONE(1),
        ONE_MINUS_SRC_ALPHA(771);

        public final int value;

        class_4534(int value) {
            this.value = value;
        }
    }
}
