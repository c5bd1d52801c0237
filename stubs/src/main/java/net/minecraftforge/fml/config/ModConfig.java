// Stand-in for Forge's net.minecraftforge.fml.config.ModConfig: a registered config spec and the file it lives in.
package net.minecraftforge.fml.config;

import net.minecraftforge.common.ForgeConfigSpec;

public record ModConfig(Type type, ForgeConfigSpec spec, String modId, String fileName) {
    public enum Type {
        COMMON, CLIENT, SERVER
    }
}
