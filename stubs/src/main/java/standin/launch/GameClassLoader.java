// The stand-in host's game class loader: child-first for game and mod classes, which pass through the Mixin transformer.
package standin.launch;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

final class GameClassLoader extends URLClassLoader {
    static { registerAsParallelCapable(); }
    static final String SYNTHETIC = "org.spongepowered.asm.synthetic.";
    static final String[] GAME = {"net.minecraft.", "com.mojang.blaze3d.", "code.miaware.", "org.figuramc.", "standin.game.", SYNTHETIC};
    volatile IMixinTransformer transformer;

    GameClassLoader(URL[] mods, ClassLoader parent) { super("game", mods, parent); }

    static boolean isGame(String name) {
        for (String p : GAME) if (name.startsWith(p)) return true;
        return false;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!isGame(name)) return getParent().loadClass(name);
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                byte[] b = rawBytes(name.replace('.', '/'));
                if (b == null && !name.startsWith(SYNTHETIC)) throw new ClassNotFoundException(name);
                // Mixin applies the mixins here (and generates its synthetic classes from null bytes)
                if (transformer != null) b = transformer.transformClassBytes(name, name, b);
                if (b == null) throw new ClassNotFoundException(name);
                c = defineClass(name, b, 0, b.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    /** The untransformed bytes of a class (internal name), from the mods first, then the parent's class path. */
    byte[] rawBytes(String internalName) {
        URL url = getResource(internalName + ".class");
        if (url == null) return null;
        try (InputStream in = url.openStream()) { return in.readAllBytes(); } catch (IOException e) { return null; }
    }

    /**
     * Resources are looked up child-first, in the mod URLs before the parent, which reverses the
     * parent-first order of ClassLoader's own getResource; getResources below likewise lists the
     * mod URLs first.
     */
    @Override
    public URL getResource(String name) {
        URL u = findResource(name);
        return u != null ? u : getParent().getResource(name);
    }

    @Override
    public Enumeration<URL> getResources(String name) throws IOException {
        List<URL> all = new ArrayList<>(Collections.list(findResources(name)));
        all.addAll(Collections.list(getParent().getResources(name)));
        return Collections.enumeration(all);
    }
}
