// Stand-in for Forge's net.minecraftforge.event.entity.EntityAttributeModificationEvent: lets mods add attributes to entity types (mod bus).
package net.minecraftforge.event.entity;

import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.eventbus.api.Event;

public class EntityAttributeModificationEvent extends Event {
    private final List<EntityType<? extends LivingEntity>> types;

    public EntityAttributeModificationEvent(List<EntityType<? extends LivingEntity>> types) {
        this.types = types;
    }

    public List<EntityType<? extends LivingEntity>> getTypes() {
        return types;
    }

    /** Adds the attribute with its default value, unless the type already has it. */
    public void add(EntityType<? extends LivingEntity> type, Attribute attribute) {
        type.getDefaultAttributes().putIfAbsent(attribute, attribute.m_22082_());
    }
}
