/*
 * Hurts test players with sources of chosen damage types and measures the health each hit removes,
 * testing one reduction attribute at a time.
 */
package com.lanmedor.more_attributes;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;

/** Physical, magic, environmental and all-damage reductions, and magic armor. */
class DamageReductionTest extends GameTest {
    /**
     * Clears f_19802_ before each hurt so repeated hits in one test are not refused, and returns
     * the health lost to this hit alone.
     */
    private float hurt(ServerPlayer victim, ResourceKey<DamageType> type, float amount) {
        float before = victim.m_21223_();
        victim.f_19802_ = 0;
        victim.m_6469_(level.damageSources().source(type), amount);
        return before - victim.m_21223_();
    }

    /**
     * The zombie's 3 damage is halved to 1.5. A generic hit of 4 bypasses armor, and with it this
     * reduction.
     */
    @Test
    void physicalReductionCutsHitsThatDoNotBypassArmor() {
        ServerPlayer victim = player(0, 0, 0);
        Zombie zombie = spawn(EntityType.ZOMBIE, 0, 1, 180);
        add(victim, "physical_damage_reduction", 0.5);
        zombie.doHurtTarget(victim);
        assertEquals(1.5, 20 - victim.m_21223_(), 1e-4, "zombie attack damage 3");
        assertEquals(4.0, hurt(victim, DamageTypes.GENERIC, 4), 1e-4, "generic bypasses armor");
    }

    /**
     * After consideredMagicDamage lists minecraft:fall, a fall hit gets the same magic treatment
     * and comes to the same 3.5.
     */
    @Test
    void magicReductionAndMagicArmorApplyToConfiguredMagicTypes() {
        ServerPlayer victim = player(0, 0, 0);
        add(victim, "magic_damage_reduction", 0.5);
        add(victim, "magic_armor", 10);
        // 10 * 0.5 = 5, then armor 10: 5 * (1 - clamp(10 - 5 / 2, 2, 20) / 25) = 3.5
        assertEquals(3.5, hurt(victim, DamageTypes.f_268515_, 10), 1e-4);
        config("consideredMagicDamage", java.util.List.of("minecraft:fall"));
        assertEquals(3.5, hurt(victim, DamageTypes.FALL, 10), 1e-4);
    }

    /**
     * Fall and cactus hits without an attacker are halved. Fire whose source names a player lands
     * in full, leaving 20 - 2 - 2 - 4.
     */
    @Test
    void environmentalReductionOnlyWithoutAnAttacker() {
        ServerPlayer victim = player(0, 0, 0);
        ServerPlayer other = player(0, 1, 0);
        add(victim, "environmental_damage_reduction", 0.5);
        assertEquals(2, hurt(victim, DamageTypes.FALL, 4), 1e-4);
        assertEquals(2, hurt(victim, DamageTypes.f_268585_, 4), 1e-4, "cactus");
        victim.f_19802_ = 0;
        victim.m_6469_(level.damageSources().source(DamageTypes.IN_FIRE, other, other), 4);
        assertEquals(20 - 2 - 2 - 4, victim.m_21223_(), 1e-4, "fire caused by a player is not environmental");
    }

    /**
     * Two reductions of 0.5 multiply what gets through: 0.5 * 0.5 = 0.25 of 4 is 1. A reduction of
     * -0.3 raises 4 linearly to 4 * 1.3 = 5.2.
     */
    @Test
    void positiveReductionsStackWithDiminishingReturnsAndNegativesAddLinearly() {
        ServerPlayer victim = player(0, 0, 0);
        add(victim, "damage_reduction", 0.5);
        add(victim, "damage_reduction", 0.5);
        assertEquals(1, hurt(victim, DamageTypes.GENERIC, 4), 1e-4);
        ServerPlayer weak = player(0, 1, 0);
        add(weak, "damage_reduction", -0.3);
        assertEquals(5.2, hurt(weak, DamageTypes.GENERIC, 4), 1e-4);
    }
}
