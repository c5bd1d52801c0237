// Stand-in for Minecraft's net.minecraft.world.entity.monster.Zombie: a hostile undead mob with a melee attack goal.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.level.Level;

public class Zombie extends Mob implements Enemy {
    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
        f_21345_.addGoal(2, new MeleeAttackGoal(this, 1.0, false));
    }

    @Override
    public MobType m_6336_() {
        return MobType.UNDEAD;
    }
}
