// Stand-in for Minecraft's net.minecraft.tags.TagKey: the id of a tag of registry entries.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceLocation location) {
}
