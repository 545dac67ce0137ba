// The stand-in host's Mixin service (in place of Fabric Loader's): classes and raw class bytes come from the game class loader.
package standin.launch;

import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.List;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.*;
import org.spongepowered.asm.util.IConsumer;

public final class MixinHost extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
    static GameClassLoader loader; // set before MixinBootstrap.init(), which creates this service
    private IConsumer<Phase> phase;

    @Override public String getName() { return "standin"; }
    @Override public boolean isValid() { return true; }
    @Override public IClassProvider getClassProvider() { return this; }
    @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
    /**
     * Null, as are the class tracker and audit trail below, so Mixin gets none of these from this
     * service.
     */
    @Override public ITransformerProvider getTransformerProvider() { return null; }
    @Override public IClassTracker getClassTracker() { return null; }
    @Override public IMixinAuditTrail getAuditTrail() { return null; }
    @Override public Collection<String> getPlatformAgents() { return List.of(); }
    @Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
    @Override public InputStream getResourceAsStream(String name) { return loader.getResourceAsStream(name); }
    @Override public URL[] getClassPath() { return new URL[0]; }
    @Override public Class<?> findClass(String name) throws ClassNotFoundException { return Class.forName(name, true, loader); }
    @Override public Class<?> findClass(String name, boolean init) throws ClassNotFoundException { return Class.forName(name, init, loader); }
    @Override public Class<?> findAgentClass(String name, boolean init) throws ClassNotFoundException { return Class.forName(name, init, MixinHost.class.getClassLoader()); }
    @Override public ClassNode getClassNode(String name) throws ClassNotFoundException { return getClassNode(name, true, 0); }
    @Override public ClassNode getClassNode(String name, boolean transformers) throws ClassNotFoundException { return getClassNode(name, transformers, 0); }

    /**
     * The transformers argument is ignored, so the node is always built from the untransformed
     * bytes that GameClassLoader.rawBytes finds.
     */
    @Override
    public ClassNode getClassNode(String name, boolean transformers, int flags) throws ClassNotFoundException {
        byte[] b = loader.rawBytes(name.replace('.', '/'));
        if (b == null) throw new ClassNotFoundException(name);
        ClassNode node = new ClassNode();
        new ClassReader(b).accept(node, flags);
        return node;
    }

    @Override
    public void wire(Phase p, IConsumer<Phase> phaseConsumer) {
        super.wire(p, phaseConsumer);
        phase = phaseConsumer;
    }

    /** Goes to the DEFAULT phase on the client side and creates the transformer. */
    IMixinTransformer start() {
        phase.accept(Phase.DEFAULT);
        MixinEnvironment.getCurrentEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        return getInternal(IMixinTransformerFactory.class).createTransformer();
    }

    @Override
    protected ILogger createLogger(String name) {
        return new LoggerAdapterAbstract(name) {
            @Override public String getType() { return "stderr"; }
            @Override public void catching(Level l, Throwable t) { log(l, "Caught", t); }
            @Override public <T extends Throwable> T throwing(T t) { return t; }
            @Override public void log(Level l, String m, Object... a) {
                FormattedMessage f = new FormattedMessage(m, a);
                log(l, f.getMessage(), f.getThrowable());
            }
            @Override public void log(Level l, String m, Throwable t) {
                // INFO and DEBUG messages are dropped here, while Fabric Loader's Mixin logger
                // passes them to its log.
                if (l != Level.WARN && l != Level.ERROR) return; // FATAL ones are thrown, and the launcher prints them
                System.err.println("[mixin] " + l + " " + m + (t == null ? "" : ": " + t));
            }
        };
    }

    public static final class Bootstrap implements IMixinServiceBootstrap {
        @Override public String getName() { return "standin"; }
        @Override public String getServiceClassName() { return MixinHost.class.getName(); }
        @Override public void bootstrap() {}
    }

    public static final class Properties implements IGlobalPropertyService {
        record Key(String name) implements IPropertyKey {}
        private final Map<IPropertyKey, Object> map = Collections.synchronizedMap(new HashMap<>());
        @Override public IPropertyKey resolveKey(String name) { return new Key(name); }
        @SuppressWarnings("unchecked") @Override public <T> T getProperty(IPropertyKey key) { return (T) map.get(key); }
        @Override public void setProperty(IPropertyKey key, Object value) { map.put(key, value); }
        @SuppressWarnings("unchecked") @Override public <T> T getProperty(IPropertyKey key, T def) { return (T) map.getOrDefault(key, def); }
        @Override public String getPropertyString(IPropertyKey key, String def) { Object v = map.get(key); return v == null ? def : v.toString(); }
    }
}
