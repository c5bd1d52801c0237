// Stand-in for Minecraft's net.minecraft.core.Registry: entries of one data registry, as holders with their tags.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class Registry<T> {
    private final Map<ResourceKey<T>, Holder<T>> holders = new HashMap<>();

    public void register(ResourceKey<T> key, T value, Set<TagKey<T>> tags) {
        holders.put(key, new Holder<>(key, value, tags));
    }

    /** getHolderOrThrow */
    public Holder<T> m_246971_(ResourceKey<T> key) {
        Holder<T> holder = holders.get(key);
        if (holder == null) throw new IllegalStateException("Missing key in registry: " + key.m_135782_());
        return holder;
    }
}
