/*
 * Puts victims with defensive attributes under hits from players, zombies and typed damage
 * sources, then checks health, invulnerability time and messages. Hit chances are read directly
 * from AttributeCalculationHelper.getFinalHitProbability rather than rolled. server.tickServer
 * moves time forward for the interval test and settles work held for the end of the tick.
 */
package com.lanmedor.more_attributes;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.lanmedor.more_attributes.api.AttributeCalculationHelper;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation;
import net.minecraft.world.entity.monster.Zombie;

/** The victim's side of a hit: dodge, intervals, invincibility, recovery, sharing, cap, reflection, backstab. */
class DefenceTest extends GameTest {
    /**
     * Evasion 1.0 dodges the swing. Ticking afterwards shows that the pending extra true damage is
     * dropped along with it, and the attacker's last message carries the hit_miss key and the
     * victim's name.
     */
    @Test
    void aDodgedMeleeHitIsCancelledAndTheAttackerIsTold() {
        ServerPlayer attacker = player(0, 0, 0);
        Zombie victim = spawn(EntityType.ZOMBIE, 0, 1, 180);
        add(victim, "evasion", 1.0);
        add(attacker, "extra_true_damage", 5.0);
        attacker.attack(victim);
        server.tickServer();
        assertEquals(20.0F, victim.m_21223_(), "neither the hit nor the pending true damage of a dodged swing lands");
        assertTrue(attacker.lastMessage().m_214077_().toString().contains("more_attributes.hit_miss"));
        assertTrue(attacker.lastMessage().getString().contains("Zombie"));
    }

    /**
     * Two evasions of 0.5 each let half through, so 0.5 * 0.5 = 0.25. hit_rate 1.0 doubles that to
     * 0.5, then the final values add: 0.5 + 0.1 - 0.3 = 0.3. A final hit rate of 5.1 pushes the
     * result past 1, where it is clamped.
     */
    @Test
    void evasionsStackAsChancesHitRateScalesAndFinalValuesAddLinearly() {
        ServerPlayer attacker = player(0, 0, 0);
        ServerPlayer victim = player(0, 1, 0);
        add(victim, "evasion", 0.5);
        add(victim, "evasion", 0.5);
        assertEquals(0.25, AttributeCalculationHelper.getFinalHitProbability(attacker, victim), 1e-9);
        add(attacker, "hit_rate", 1.0);
        add(attacker, "final_hit_rate", 0.1);
        add(victim, "final_evasion", 0.3);
        assertEquals(2 * 0.25 + 0.1 - 0.3, AttributeCalculationHelper.getFinalHitProbability(attacker, victim), 1e-9);
        add(attacker, "final_hit_rate", 5.0);
        assertEquals(1.0, AttributeCalculationHelper.getFinalHitProbability(attacker, victim), "clamped to 1");
    }

    /**
     * With an interval of 15, a hit 11 ticks after the accepted one is refused and one 16 ticks
     * after it lands, so two hits of 1 leave 18.
     */
    @Test
    void hitsWithinTheMinimumInjuryIntervalAreCancelled() {
        ServerPlayer victim = player(0, 0, 0);
        add(victim, "minimum_injury_interval", 15);
        server.tickServer(20);
        assertTrue(victim.m_6469_(level.damageSources().source(DamageTypes.f_268515_), 1));
        server.tickServer(11);
        assertFalse(victim.m_6469_(level.damageSources().source(DamageTypes.f_268515_), 1), "11 ticks after the last accepted hit");
        server.tickServer(5);
        assertTrue(victim.m_6469_(level.damageSources().source(DamageTypes.f_268515_), 1));
        assertEquals(18.0F, victim.m_21223_());
    }

    /**
     * invincible_time -0.5 halves the 20-tick window to 10. ignore_invincible_time 0.25 makes it
     * 7.5, kept as 7 with 0.5 carried over, and the next hit gets 7.5 + 0.5 = 8.
     */
    @Test
    void invincibleTimeScalesTheWindowAndIgnoreInvincibleTimeShortensItWithACarry() {
        ServerPlayer attacker = player(0, 0, 0);
        ServerPlayer victim = player(0, 1, 0);
        add(victim, "invincible_time", -0.5);
        victim.m_6469_(level.damageSources().source(DamageTypes.f_268515_), 1);
        assertEquals(10, victim.f_19802_);

        add(attacker, "ignore_invincible_time", 0.25);
        victim.f_19802_ = 0;
        attacker.attack(victim);
        assertEquals(7, victim.f_19802_, "10 * 0.75 = 7.5");
        victim.f_19802_ = 0;
        attacker.attackStrengthTicker = 100;
        attacker.attack(victim);
        assertEquals(8, victim.f_19802_, "7.5 plus the carried 0.5");
    }

    /**
     * Recovery is 2 flat plus 0.1 * 20 max health, so 4, applied with the hit of 5: 10 + 4 - 5 =
     * 9.
     */
    @Test
    void hurtRecoveryHealsWithMultiplyModifiersAsAShareOfMaxHealth() {
        ServerPlayer victim = player(0, 0, 0);
        victim.m_21153_(10);
        add(victim, "hurt_recovery", 2);
        add(victim, "hurt_recovery", 0.1, Operation.MULTIPLY_BASE);
        victim.m_6469_(level.damageSources().source(DamageTypes.f_268515_), 5);
        assertEquals(10 + 2 + 2 - 5, victim.m_21223_(), 1e-4);
    }

    /**
     * Of the 24, the 20 up to max health is split by weight, 3 + 1 for the victim and 3 + 1 for
     * the sharer, so 10 each. The 4 above max health stays on the victim, and the sharer's part is
     * not shared on again.
     */
    @Test
    void sharingPartnersTakeTheirWeightedShareAndSharedHitsDoNotSpread() {
        ServerPlayer victim = player(0, 0, 0);
        ServerPlayer sharer = player(2, 0, 0);
        add(sharer, "damage_sharing", 3);
        add(victim, "damage_sharing", 3);
        victim.m_6469_(level.damageSources().source(DamageTypes.f_268515_), 24);
        // only the part up to max health (20) is shared, by weights 3 + 1 and 3 + 1
        assertEquals(20 - 10, sharer.m_21223_(), 1e-4);
        assertEquals(20 - (10 + 4), victim.m_21223_(), 1e-4);
    }

    /**
     * The flat cap of 8 and the share cap of 20 * 0.25 = 5 compete and the smaller wins, so a hit
     * of 12 becomes 5. For the second target, a hit of 10 with half true damage meets a cap of 4.
     * The unconverted 5 is scaled by 4 / 10 to 2, the true 5 stays, and the total is 7.
     */
    @Test
    void incomingDamageCapCutsToTheSmallestCap() {
        ServerPlayer victim = player(0, 0, 0);
        add(victim, "incoming_damage_cap", 8);
        add(victim, "incoming_damage_cap", -0.75, Operation.MULTIPLY_TOTAL);
        victim.m_6469_(level.damageSources().source(DamageTypes.f_268515_), 12);
        assertEquals(15.0F, victim.m_21223_(), "capped at 20 * 0.25 = 5");

        ServerPlayer attacker = player(0, 1, 180);
        ServerPlayer target = player(0, 2, 0);
        add(attacker, "minecraft:generic.attack_damage", 9);
        add(attacker, "true_damage_ratio", 0.5);
        add(target, "incoming_damage_cap", 4);
        attacker.attack(target);
        assertEquals(20 - (5 * 4 / 10F + 5), target.m_21223_(), 1e-4, "the cap shrinks the unconverted half as a reduction would");
    }

    /**
     * A 10 swing reflects half, 5, onto the attacker as a player-attack hit whose causing entity
     * is the zombie.
     */
    @Test
    void reflectionHitsTheAttackerWithTheSameTypeCausedByTheVictim() {
        ServerPlayer attacker = player(0, 0, 0);
        Zombie victim = spawn(EntityType.ZOMBIE, 0, 1, 180);
        add(attacker, "minecraft:generic.attack_damage", 9);
        add(victim, "damage_reflection", 0.5);
        attacker.attack(victim);
        assertEquals(15.0F, attacker.m_21223_(), 1e-4);
        assertTrue(attacker.getLastDamageSource().m_276093_(DamageTypes.PLAYER_ATTACK));
        assertSame(victim, attacker.getLastDamageSource().m_7639_());
    }

    /**
     * Each side swings for 8. The victim loses 8 and reflects 4, and that reflected hit is not
     * sent back, so the attacker ends at 16.
     */
    @Test
    void aReflectedHitIsNotReflectedAgain() {
        ServerPlayer attacker = player(0, 0, 0);
        ServerPlayer victim = player(0, 1, 180);
        add(attacker, "minecraft:generic.attack_damage", 7);
        add(attacker, "damage_reflection", 0.5);
        add(victim, "damage_reflection", 0.5);
        attacker.attack(victim);
        assertEquals(12.0F, victim.m_21223_(), 1e-4);
        assertEquals(16.0F, attacker.m_21223_(), 1e-4);
    }

    /**
     * The swing from the front deals only the base 1, while the one from behind adds ln 2 on top.
     */
    @Test
    void backstabScalesHitsFromBehindOnly() {
        ServerPlayer front = player(0, 2, 180);
        ServerPlayer behind = player(0, -2, 0);
        ServerPlayer victim = player(0, 0, 0);
        add(front, "backstab_damage", 0.5);
        add(behind, "backstab_damage", 0.5);
        front.attack(victim);
        assertEquals(19.0F, victim.m_21223_(), 1e-4);
        victim.f_19802_ = 0;
        behind.attack(victim);
        assertEquals(19.0F - (1 + Math.log(2)), victim.m_21223_(), 1e-4);
    }
}
