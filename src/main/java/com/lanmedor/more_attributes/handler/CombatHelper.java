/*
 * Holds shared combat helpers for the handlers package: a melee charge factor, a hit-or-miss roll
 * against the attacker's final hit probability, and an ally test. The three concurrent maps are
 * package-wide state keyed by entity UUID. In the code shown, the projectile map is written on a
 * landed projectile hit (projectile UUID to victim UUID), and the charge map is only read.
 */
package com.lanmedor.more_attributes.handler;

import com.lanmedor.more_attributes.api.AttributeCalculationHelper;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;

final class CombatHelper {

    private CombatHelper() {}

    static final Map<UUID, UUID> PROJECTILE_RECORD = new ConcurrentHashMap<>();

    static final Map<UUID, UUID> DODGED_MELEE = new ConcurrentHashMap<>();

    static final Map<UUID, Float> ATTACK_STRENGTH_RECORD = new ConcurrentHashMap<>();


    /**
     * Maps a charge in 0..1 to a factor from 0.2 to 1.0 on a quadratic curve. For example, a
     * charge of 0.5 gives 0.2 + 0.25 * 0.8 = 0.4.
     */
    static float getMeleeCooldownFactor(float attackStrengthScale) {
        return 0.2f + attackStrengthScale * attackStrengthScale * 0.8f;
    }

    static float getMeleeCooldownFactor(LivingEntity attacker) {
        if (attacker instanceof Player player) {
            // The swing resets the charge before its hit lands, so the charge recorded at the swing
            // is used when there is one.
            Float charge = ATTACK_STRENGTH_RECORD.get(player.m_20148_());
            return getMeleeCooldownFactor(charge != null ? charge : player.m_36403_(0.5f));
        }
        // Non-players always count as fully charged.
        return 1.0f;
    }

    static boolean rollDodge(LivingEntity attacker, LivingEntity victim) {
        double finalHitProb = AttributeCalculationHelper.getFinalHitProbability(attacker, victim);
        // A random draw at or above the hit probability is a miss, so a probability of 1 or more
        // never misses. A player attacker is sent the miss message.
        if (victim.m_217043_().m_188501_() >= finalHitProb) {
            if (attacker instanceof Player player) {
                player.m_5661_(Component.m_237110_("more_attributes.hit_miss", victim.m_5446_()), true);
            }
            return true;
        }
        return false;
    }

    static boolean isPartner(LivingEntity entity, LivingEntity target) {
        if (
                (entity instanceof OwnableEntity ownable && ownable.m_269323_() == target)
                        ||
                        (target instanceof OwnableEntity ownableTarget && ownableTarget.m_269323_() == entity)
        ) {
            return true;
        }

        // Entities on the same team count as partners.
        if (target.m_5647_() != null && target.m_5647_().m_83536_(entity.m_5647_())) {
            return true;
        }

        // Any two entities of the same type are also partners, so a shooter never targets its own
        // kind.
        return entity.m_6095_() == target.m_6095_();
    }
}
