// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSource: a damage type with the causing and the direct entity.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Holder<DamageType> type;
    @Nullable
    private final Entity causingEntity;
    @Nullable
    private final Entity directEntity;

    /**
     * This stub has no source position and no getSourcePosition, unlike vanilla's DamageSource.
     */
    public DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(Holder<DamageType> type, @Nullable Entity entity) {
        this(type, entity, entity);
    }

    /** getEntity */
    @Nullable
    public Entity m_7639_() {
        return causingEntity;
    }

    /** getDirectEntity */
    @Nullable
    public Entity m_7640_() {
        return directEntity;
    }

    /** typeHolder */
    public Holder<DamageType> m_269150_() {
        return type;
    }

    /** is(TagKey) */
    public boolean m_269533_(TagKey<DamageType> tag) {
        return type.is(tag);
    }

    /** is(ResourceKey) */
    public boolean m_276093_(ResourceKey<DamageType> key) {
        return type.key().equals(key);
    }

    @Override
    public String toString() {
        return "DamageSource (" + type.value().msgId() + ")";
    }
}
