// Stand-in for Fabric Loader's mixin bootstrap: a Java agent that applies the mixin configs named by every
// fabric.mod.json on the class path to each class the JVM loads; not the real loader.
package standin.agent;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Collections;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent {
    private static final String[] SKIP = {"java.", "jdk.", "sun.", "org.spongepowered.", "org.objectweb."};

    public static void premain(String args, Instrumentation inst) throws Exception {
        MixinBootstrap.init();
        // One JVM holds both the client and the server, as in single player.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
            try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonArray mixins = JsonParser.parseReader(r).getAsJsonObject().getAsJsonArray("mixins");
                if (mixins != null) for (JsonElement e : mixins) Mixins.addConfiguration(e.getAsString());
            }
        }
        // The game's launcher walks these phases itself; there is no public way in from outside.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = AgentMixinService.factory.createTransformer();
        MixinExtrasBootstrap.init(); // needs the transformer to exist
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String internalName, Class<?> redefined,
                                    ProtectionDomain domain, byte[] bytes) {
                if (internalName == null) return null;
                String name = internalName.replace('/', '.');
                for (String prefix : SKIP) if (name.startsWith(prefix)) return null;
                try {
                    return transformer.transformClassBytes(name, name, bytes);
                } catch (Throwable t) {
                    // The JVM swallows a transformer's exceptions; a failed mixin must not go unnoticed.
                    System.err.println("[error] mixin failed on " + name + ": " + t);
                    t.printStackTrace();
                    return null;
                }
            }
        });
    }
}
