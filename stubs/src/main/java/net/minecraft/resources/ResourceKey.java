// Stand-in for Minecraft's net.minecraft.resources.ResourceKey: the id of an entry within one registry.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation registry, ResourceLocation location) {
    public static <T> ResourceKey<T> create(ResourceLocation registry, ResourceLocation location) {
        return new ResourceKey<>(registry, location);
    }

    /** location */
    public ResourceLocation m_135782_() {
        return location;
    }
}
