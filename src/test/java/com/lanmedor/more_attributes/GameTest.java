/*
 * Base for the mod's game tests. A static block creates a temporary game directory, points the
 * loader.gameDir property at it and calls StandInLoader.load(), so the game loads once per JVM and
 * not once per test. Each test instance gets its own MinecraftServer and that server's overworld.
 * Helpers edit one key of the mod config file and reload, look up attributes by id, attach
 * modifiers, and place players or entities at an x, z and yaw. After each test the config file is
 * deleted and configs are reloaded, so the next test does not start from an edited file.
 */
package com.lanmedor.more_attributes;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import org.junit.jupiter.api.AfterEach;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.loading.StandInLoader;
import net.minecraftforge.registries.ForgeRegistries;

/** Loads the game once (in a temporary game directory) and gives each test a fresh server level. */
public abstract class GameTest {
    /**
     * Created once in the static block below. An IOException there becomes an
     * IllegalStateException, which fails class initialisation for every subclass.
     */
    static final Path GAME_DIR;

    static {
        try {
            GAME_DIR = Files.createTempDirectory("more_attributes_game");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("loader.gameDir", GAME_DIR.toString());
        StandInLoader.load();
    }

    /**
     * These are instance fields, and JUnit's default per-method lifecycle builds a new instance
     * for each test, so every test gets a new server; level is read from that same server.
     */
    protected final MinecraftServer server = new MinecraftServer();
    protected final ServerLevel level = server.overworld();

    @AfterEach
    void resetConfig() throws IOException {
        Files.deleteIfExists(configFile());
        StandInLoader.reloadConfigs();
    }

    static Path configFile() {
        // Takes the first config registered for the current mod loading context; config() and
        // resetConfig() both act on this path.
        return StandInLoader.configFile(ModLoadingContext.get().getConfigs().get(0));
    }

    /** Edits one key of the mod's config file and reloads it, as a player editing the file would. */
    static void config(String key, Object value) {
        // The whole file is loaded, one key under the More Attributes Config section is changed
        // and the file is saved, so other keys keep their values. Try-with-resources closes the
        // file before reloadConfigs() runs.
        try (CommentedFileConfig file = CommentedFileConfig.of(configFile())) {
            file.load();
            file.set("More Attributes Config." + key, value);
            file.save();
        }
        StandInLoader.reloadConfigs();
    }

    static Attribute attribute(String name) {
        // A bare name gets the more_attributes namespace, and a name containing a colon is used as
        // given, e.g. "critical_damage" gives more_attributes:critical_damage.
        return ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation(name.contains(":") ? name : "more_attributes:" + name));
    }

    static void add(LivingEntity entity, String name, double amount) {
        add(entity, name, amount, AttributeModifier.Operation.ADDITION);
    }

    static void add(LivingEntity entity, String name, double amount, AttributeModifier.Operation operation) {
        // The random number in the modifier name keeps two calls with the same name and amount
        // from producing identical names.
        entity.m_21051_(attribute(name)).m_22118_(new AttributeModifier("test " + name + " " + amount + " " + Math.random(), amount, operation));
    }

    ServerPlayer player(double x, double z, float yaw) {
        ServerPlayer player = new ServerPlayer(level);
        player.moveTo(x, 0, z, yaw);
        level.m_7967_(player);
        return player;
    }

    <T extends Entity> T spawn(EntityType<T> type, double x, double z, float yaw) {
        T entity = type.m_20615_(level);
        entity.moveTo(x, 0, z, yaw);
        level.m_7967_(entity);
        return entity;
    }
}
