// Stand-in for Minecraft's RegistryOps (class_6903), so the mod runs here: a format's ops with the game's registries
// at hand; it reads and writes as the ops it wraps.
package net.minecraft;

import com.mojang.serialization.DynamicOps;

public final class class_6903<T> implements DynamicOps<T> {
    private final DynamicOps<T> delegate;

    class_6903(DynamicOps<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public T fromJava(Object value) { return delegate.fromJava(value); }

    @Override
    public Object toJava(T input) { return delegate.toJava(input); }
}
