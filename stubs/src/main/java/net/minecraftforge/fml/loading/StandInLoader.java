// Stand-in for Forge's mod loader: constructs the mod, registers its subscribers, fills registries, adds attributes, loads configs and the HUD, then runs a scene.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import com.google.gson.JsonParser;

import dev.shadowsoffire.attributeslib.AttributesLib;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public class StandInLoader {
    /** The running side: a client with an integrated server, so client and common subscribers register. */
    public static final Dist DIST = Dist.CLIENT;
    private static final String[] HOST_PACKAGES = {"net.minecraft.", "net.minecraftforge.", "com.mojang.", "dev.shadowsoffire."};
    private static boolean loaded;

    /**
     * Starts the game once. Launch settings (system properties): {@code loader.mods}, a comma-separated list
     * of optional mods to load (only {@code attributeslib}); {@code loader.gameDir}, the game directory
     * (default: the working directory).
     */
    public static synchronized void load() {
        if (loaded) return;
        loaded = true;
        try {
            Set<String> mods = new HashSet<>(Set.of("minecraft", "forge"));
            mods.addAll(Arrays.asList(System.getProperty("loader.mods", "").split(",")));
            mods.remove("");
            IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
            ForgeMod.ATTRIBUTES.register(modBus);
            if (mods.contains("attributeslib")) new AttributesLib(modBus);

            Path classes = Path.of(modRoot().toURI());
            String mixinPackage = mixinPackage();
            List<Class<?>> modClasses = new ArrayList<>();
            try (Stream<Path> files = Files.walk(classes)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                    String name = classes.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".").replaceAll("\\.class$", "");
                    // The stand-in's own classes share the class folder in this build; only the mod's are scanned.
                    if (name.startsWith(mixinPackage + ".") || Stream.of(HOST_PACKAGES).anyMatch(name::startsWith)) continue;
                    modClasses.add(Class.forName(name, false, StandInLoader.class.getClassLoader()));
                }
            }
            // Only the first @Mod class in sorted file order is built and its value is not checked
            // against mods.toml, unlike Forge, which builds one per mod declared there.
            Class<?> modClass = modClasses.stream().filter(c -> c.isAnnotationPresent(Mod.class)).findFirst()
                    .orElseThrow(() -> new IllegalStateException("No @Mod class in " + classes));
            String modId = modClass.getAnnotation(Mod.class).value();
            mods.add(modId);
            ModList.get().setLoaded(mods);
            ModLoadingContext.get().setActiveModId(modId);
            modClass.getConstructor().newInstance();
            for (Class<?> subscriber : modClasses) {
                Mod.EventBusSubscriber annotation = subscriber.getAnnotation(Mod.EventBusSubscriber.class);
                if (annotation == null || !Arrays.asList(annotation.value()).contains(DIST)) continue;
                (annotation.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(subscriber);
            }

            // Only these six vanilla attributes are registered at this step; the game's own
            // registry holds every vanilla attribute.
            ForgeRegistries.ATTRIBUTES.register(new ResourceLocation("generic.max_health"), Attributes.f_22276_);
            ForgeRegistries.ATTRIBUTES.register(new ResourceLocation("generic.follow_range"), Attributes.f_22277_);
            ForgeRegistries.ATTRIBUTES.register(new ResourceLocation("generic.attack_damage"), Attributes.f_22281_);
            ForgeRegistries.ATTRIBUTES.register(new ResourceLocation("generic.armor"), Attributes.f_22284_);
            ForgeRegistries.ATTRIBUTES.register(new ResourceLocation("generic.armor_toughness"), Attributes.f_22285_);
            ForgeRegistries.ATTRIBUTES.register(new ResourceLocation("generic.luck"), Attributes.f_22286_);
            // RegisterEvent goes out for attributes and entity types only, whereas Forge posts one
            // for each registry.
            modBus.post(new RegisterEvent(ForgeRegistries.ATTRIBUTES));
            List<EntityType<? extends LivingEntity>> livingTypes = EntityType.bootstrap();
            modBus.post(new RegisterEvent(ForgeRegistries.ENTITY_TYPES));
            modBus.post(new EntityAttributeModificationEvent(livingTypes));

            for (ModConfig config : ModLoadingContext.get().getConfigs()) {
                config.spec().load(configFile(config));
                modBus.post(new ModConfigEvent.Loading(config));
            }
            modBus.post(new RegisterGuiOverlaysEvent(ForgeGui.OVERLAYS, modId));
        } catch (ReflectiveOperationException | IOException | URISyntaxException e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
    }

    /** Re-reads every config file (as when one is edited) and posts ModConfigEvent.Reloading. */
    public static void reloadConfigs() {
        // Every config is re-read and gets Reloading, where Forge fires it only for the file that
        // changed.
        for (ModConfig config : ModLoadingContext.get().getConfigs()) {
            config.spec().load(configFile(config));
            FMLJavaModLoadingContext.get().getModEventBus().post(new ModConfigEvent.Reloading(config));
        }
    }

    public static Path configFile(ModConfig config) {
        // Every config type lands in the config folder here; Forge keeps SERVER configs in each
        // world's serverconfig folder and loads them with the world.
        Path dir = Path.of(System.getProperty("loader.gameDir", ".")).resolve("config");
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return dir.resolve(config.fileName());
    }

    /** The class folder (or jar root) that holds the mod's META-INF/mods.toml. */
    private static URL modRoot() throws IOException {
        URL modsToml = StandInLoader.class.getClassLoader().getResource("META-INF/mods.toml");
        if (modsToml == null) throw new IOException("No META-INF/mods.toml on the class path");
        String url = modsToml.toString();
        return new URL(url.substring(0, url.length() - "META-INF/mods.toml".length()));
    }

    private static String mixinPackage() throws IOException {
        try (Reader reader = new InputStreamReader(StandInLoader.class.getClassLoader().getResourceAsStream("more_attributes.mixins.json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject().get("package").getAsString();
        }
    }

    /** Loads the game, then runs the named class's main (the example scene when none is named). */
    public static void main(String[] args) throws ReflectiveOperationException {
        load();
        String scene = args.length > 0 && !args[0].isBlank() ? args[0] : ExampleScene.class.getName();
        Method main = Class.forName(scene).getMethod("main", String[].class);
        main.invoke(null, (Object) Arrays.copyOfRange(args, Math.min(1, args.length), args.length));
    }
}
