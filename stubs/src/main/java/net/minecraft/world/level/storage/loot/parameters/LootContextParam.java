// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.parameters.LootContextParam: a named loot context value.
package net.minecraft.world.level.storage.loot.parameters;

public record LootContextParam<T>(String name) {
}
