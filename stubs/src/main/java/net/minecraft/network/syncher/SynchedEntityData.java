// Stand-in for Minecraft's net.minecraft.network.syncher.SynchedEntityData: an entity's synched values by accessor.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

/**
 * define here silently overwrites a repeated accessor, where the game throws on a duplicate id.
 */
public class SynchedEntityData {
    private final Map<EntityDataAccessor<?>, Object> values = new HashMap<>();

    public <T> void define(EntityDataAccessor<T> accessor, T value) {
        values.put(accessor, value);
    }

    /** get */
    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> accessor) {
        if (!values.containsKey(accessor)) throw new IllegalArgumentException("Unknown data accessor " + accessor);
        return (T) values.get(accessor);
    }

    /** set */
    public <T> void m_135381_(EntityDataAccessor<T> accessor, T value) {
        if (!values.containsKey(accessor)) throw new IllegalArgumentException("Unknown data accessor " + accessor);
        values.put(accessor, value);
    }
}
