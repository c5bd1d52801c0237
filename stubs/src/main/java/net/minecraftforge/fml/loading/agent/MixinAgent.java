// Stand-in for the part of Forge's loader that boots Mixin: a Java agent that applies the mod's mixins to classes as they load.
package net.minecraftforge.fml.loading.agent;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;

public class MixinAgent {
    private static final String[] SKIPPED = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "org/objectweb/",
            "org/junit/", "org/opentest4j/", "org/apiguardian/", "org/apache/maven/", "net/minecraftforge/fml/loading/agent/"};

    public static void premain(String args, Instrumentation instrumentation) {
        java.io.PrintStream out = System.out;
        System.setOut(System.err);
        try {
            MixinBootstrap.init();
            Mixins.addConfiguration("more_attributes.mixins.json");
            // The side is fixed to CLIENT; Forge sets Mixin's side from the distribution it runs
            // on.
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            MixinService.phaseConsumer.accept(MixinEnvironment.Phase.DEFAULT);
            IMixinTransformer transformer = MixinService.transformerFactory.createTransformer();
            instrumentation.addTransformer(new ClassFileTransformer() {
                @Override
                public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                    if (name == null || loader == null) return null;
                    for (String prefix : SKIPPED) {
                        if (name.startsWith(prefix)) return null;
                    }
                    try {
                        String dotted = name.replace('/', '.');
                        return transformer.transformClassBytes(dotted, dotted, bytes);
                    } catch (Throwable t) {
                        // The JVM would swallow this and load the class unmixed: fail the load loudly instead.
                        System.err.println("Mixin failed on " + name);
                        t.printStackTrace();
                        return new byte[]{(byte) 0xCA, (byte) 0xFE, (byte) 0xBA, (byte) 0xBE};
                    }
                }
            });
        } finally {
            System.setOut(out);
        }
    }
}
