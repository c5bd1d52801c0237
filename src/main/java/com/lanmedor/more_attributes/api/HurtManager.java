package com.lanmedor.more_attributes.api;

import com.lanmedor.more_attributes.mixin.LivingEntityAccessor;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Deals the extra hits of reflection, sharing, splash, magic conversion and extra magic damage
 * through the host's hurt, so the whole event chain runs for them.
 */
public class HurtManager {
    /** Nesting depth of extraHurt calls; above 0 while an extra hit is being dealt. */
    private static int extraDamageDepth;

    public static boolean isOnDealExtraDamage() {
        return extraDamageDepth > 0;
    }

    /** A source of the given damage type from the entity's level, caused by the entity. */
    public static DamageSource getDamageSource(ResourceKey<DamageType> type, Entity entity) {
        return new DamageSource(entity.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(type), entity);
    }

    /**
     * The hit lands even inside the target's invulnerability window: f_19802_ is cleared for it,
     * then it and lastHurt are put back.
     */
    public static void extraHurt(LivingEntity target, DamageSource source, float amount) {
        LivingEntityAccessor accessor = (LivingEntityAccessor) target;
        int invulnerableTime = target.f_19802_;
        float lastHurt = accessor.getLastHurt();
        extraDamageDepth++;
        try {
            target.f_19802_ = 0;
            target.m_6469_(source, amount);
        } finally {
            extraDamageDepth--;
            target.f_19802_ = invulnerableTime;
            accessor.setLastHurt(lastHurt);
        }
    }
}
