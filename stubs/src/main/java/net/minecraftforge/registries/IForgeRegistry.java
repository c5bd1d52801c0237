// Stand-in for Forge's net.minecraftforge.registries.IForgeRegistry: a two-way map between ids and registered objects.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    @Nullable
    ResourceLocation getKey(V value);

    @Nullable
    V getValue(ResourceLocation key);

    void register(ResourceLocation key, V value);

    Collection<V> getValues();

    static <V> IForgeRegistry<V> create() {
        return new IForgeRegistry<>() {
            private final Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
            private final Map<V, ResourceLocation> byValue = new java.util.IdentityHashMap<>();

            @Override
            public ResourceLocation getKey(V value) {
                return byValue.get(value);
            }

            @Override
            public V getValue(ResourceLocation key) {
                return byKey.get(key);
            }

            // A taken key throws IllegalStateException, not Forge's IllegalArgumentException; one
            // value under a second key is accepted and getKey then gives the second.
            @Override
            public void register(ResourceLocation key, V value) {
                if (byKey.containsKey(key)) throw new IllegalStateException("Duplicate registration " + key);
                byKey.put(key, value);
                byValue.put(value, key);
            }

            @Override
            public Collection<V> getValues() {
                return byKey.values();
            }
        };
    }
}
