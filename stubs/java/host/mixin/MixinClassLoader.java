// Stand-in for Forge's mixin loading: the class loader (installed as the system class loader) that defines the game's and the mods' classes, passing them through the mixin transformer.
package host.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.jar.Manifest;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.MixinEnvironment.Side;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public class MixinClassLoader extends ClassLoader {
    static { registerAsParallelCapable(); }

    /** Packages this loader defines itself; everything else goes to the parent. */
    private static final String[] OWN = {"net.minecraft.", "net.minecraftforge.", "com.mojang.", "io.redspace.", "yesman.",
            "com.lowdragmc.", "pigcart.", "com.victorio.", "dev.betterparty.", "net.mivotra.", "io.netty.", "example."};

    private static final Object BOOT = new Object();
    private static volatile int state; // 0 not booted, 1 booting, 2 done
    private static volatile IMixinTransformer transformer;
    private static volatile RuntimeException failure;

    public MixinClassLoader(ClassLoader parent) { super(parent); }

    static boolean own(String name) {
        for (String p : OWN) if (name.startsWith(p)) return true;
        return false;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!own(name)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                byte[] bytes = read(getParent(), name);
                if (bytes == null) return super.loadClass(name, resolve);
                c = define(name, bytes);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    static byte[] read(ClassLoader from, String name) {
        try (InputStream in = from.getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }

    private Class<?> define(String name, byte[] bytes) {
        IMixinTransformer t = transformer();
        if (t != null) bytes = t.transformClassBytes(name, name, bytes);
        int dot = name.lastIndexOf('.');
        if (dot > 0 && getDefinedPackage(name.substring(0, dot)) == null) {
            try {
                definePackage(name.substring(0, dot), null, null, null, null, null, null, null);
            } catch (IllegalArgumentException alreadyDefined) { }
        }
        return defineClass(name, bytes, 0, bytes.length);
    }

    /** The transformer, booting Mixin on first use; null while booting on this thread (classes then load untransformed). */
    private IMixinTransformer transformer() {
        if (state != 2) {
            synchronized (BOOT) {
                if (state == 0) {
                    state = 1;
                    try {
                        transformer = boot();
                    } catch (Throwable e) {
                        failure = new IllegalStateException("Mixin failed to boot", e);
                    } finally {
                        state = 2;
                    }
                }
            }
        }
        if (failure != null) throw failure;
        return transformer;
    }

    private IMixinTransformer boot() throws Exception {
        MixinBootstrap.init();
        // Client and server share this JVM, so the client list of every config applies too.
        for (Phase phase : new Phase[] {Phase.PREINIT, Phase.INIT, Phase.DEFAULT})
            MixinEnvironment.getEnvironment(phase).setSide(Side.CLIENT);
        Set<String> configs = new LinkedHashSet<>();
        Enumeration<URL> manifests = getParent().getResources("META-INF/MANIFEST.MF");
        while (manifests.hasMoreElements()) {
            try (InputStream in = manifests.nextElement().openStream()) {
                String list = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                if (list != null) for (String c : list.split(",")) if (!c.isBlank()) configs.add(c.trim());
            }
        }
        configs.forEach(Mixins::addConfiguration);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, Phase.INIT);
        gotoPhase.invoke(null, Phase.DEFAULT);
        if (MixinService.factory == null) throw new IllegalStateException("Mixin offered no transformer factory");
        return MixinService.factory.createTransformer();
    }
}
