// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.MeleeAttackGoal: runs while the mob has a living target.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class MeleeAttackGoal extends Goal {
    protected final Mob mob;

    /**
     * The speed and follow-unseen arguments are ignored, unlike Minecraft's goal, which uses them
     * when chasing the target.
     */
    public MeleeAttackGoal(Mob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) {
        this.mob = mob;
    }

    @Override
    public boolean canUse() {
        return mob.getTarget() != null && mob.getTarget().m_6084_();
    }

    /** getAttackReachSqr */
    protected double m_6639_(LivingEntity target) {
        float width = mob.m_6095_().width();
        return width * 2.0F * width * 2.0F + target.m_6095_().width();
    }
}
