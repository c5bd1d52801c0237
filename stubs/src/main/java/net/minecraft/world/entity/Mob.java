// Stand-in for Minecraft's net.minecraft.world.entity.Mob: a mob with goals and a target.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

public abstract class Mob extends LivingEntity {
    /** goalSelector (public through Forge's access transformer) */
    public final GoalSelector f_21345_ = new GoalSelector();
    @Nullable
    private LivingEntity target;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    @Nullable
    public LivingEntity getTarget() {
        return target;
    }

    /** setTarget: posts LivingChangeTargetEvent, whose new target is the one taken. */
    public void setTarget(@Nullable LivingEntity newTarget) {
        LivingChangeTargetEvent event = new LivingChangeTargetEvent(this, newTarget);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        target = event.getNewTarget();
    }

    /** doHurtTarget: hits the target with a mob-attack source for the mob's attack damage. */
    public boolean doHurtTarget(Entity target) {
        return target instanceof LivingEntity living
                && living.m_6469_(m_269291_().mobAttack(this), (float) m_21133_(Attributes.f_22281_));
    }

    @Override
    public void tick() {
        super.tick();
        if (m_6084_()) f_21345_.tick();
    }
}
