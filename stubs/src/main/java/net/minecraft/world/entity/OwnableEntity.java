// Stand-in for Minecraft's net.minecraft.world.entity.OwnableEntity: an entity with an owner, such as a tamed wolf.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

public interface OwnableEntity {
    /** getOwner */
    @Nullable
    LivingEntity m_269323_();
}
