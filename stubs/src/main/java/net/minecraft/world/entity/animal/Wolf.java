// Stand-in for Minecraft's net.minecraft.world.entity.animal.Wolf: a tameable animal owned by a player.
package net.minecraft.world.entity.animal;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.level.Level;

public class Wolf extends Mob implements OwnableEntity {
    @Nullable
    private LivingEntity owner;

    public Wolf(EntityType<? extends Wolf> type, Level level) {
        super(type, level);
    }

    /**
     * Holds the owner entity itself, where Minecraft keeps its UUID and looks it up in the level.
     */
    public void tame(LivingEntity owner) {
        this.owner = owner;
    }

    @Override
    @Nullable
    public LivingEntity m_269323_() {
        return owner;
    }
}
