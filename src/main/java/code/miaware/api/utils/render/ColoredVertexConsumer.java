package code.miaware.api.utils.render;

import java.awt.Color;

import net.minecraft.class_4588;

/**
 * Forwards every call to the delegate except color. The vertex call returns this consumer, so a
 * chained color call still uses the override. The other methods return the delegate's result, so
 * further calls chained on that result skip the color override.
 */
public class ColoredVertexConsumer implements class_4588 {
    private final class_4588 delegate;
    private final Color color;
    private final float intensity;

    public ColoredVertexConsumer(class_4588 delegate, Color color, float intensity) {
        this.delegate = delegate;
        this.color = color;
        this.intensity = intensity;
    }

    @Override
    public class_4588 method_22912(float x, float y, float z) {
        delegate.method_22912(x, y, z);
        return this;
    }

    // The incoming color is ignored and replaced by the fixed color.
    @Override
    public class_4588 method_1336(int red, int green, int blue, int alpha) {
        return delegate.method_1336(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
    }

    @Override
    public class_4588 method_22913(float u, float v) {
        return delegate.method_22913(u, v);
    }

    @Override
    public class_4588 method_60796(int u, int v) {
        return delegate.method_60796(u, v);
    }

    @Override
    public class_4588 method_22921(int u, int v) {
        return delegate.method_22921(u, v);
    }

    @Override
    public class_4588 method_60803(int uv) {
        return delegate.method_60803(uv);
    }

    @Override
    public class_4588 method_22914(float x, float y, float z) {
        return delegate.method_22914(x, y, z);
    }
}
