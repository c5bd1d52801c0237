/*
 * Drives real attacks and hurts between test players and mobs and checks how much health each
 * target loses, covering the attacker-side attributes. Each test builds its attackers with
 * attacker, which sets the total attack damage, then adds modifiers and sometimes turns config
 * switches before swinging. Where one test swings more than once, attackStrengthTicker is set to
 * 100 so the swing is fully charged, and f_19802_ is set to 0 so the earlier hit's window does not
 * refuse the next one. server.tickServer is called where damage is settled at the end of a tick.
 */
package com.lanmedor.more_attributes;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.Zombie;

/** The attacker's side of a hit: multipliers, crits, splash, health-based damage, execute, conversion, extra damage, life steal. */
class AttackTest extends GameTest {
    /**
     * Adds damage - 1 to attack damage, so with the base of 1 these tests rely on, attacker(10)
     * swings for 10.
     */
    private ServerPlayer attacker(double damage) {
        ServerPlayer attacker = player(0, 0, 0);
        add(attacker, "minecraft:generic.attack_damage", damage - 1);
        return attacker;
    }

    /** A mob whose setHealth refuses to lower its health, as some mods' bosses do. */
    private Zombie stubbornZombie() {
        // The subclass passes on only calls that keep or raise the value m_21223_ returns, so any
        // damage that lands on it has to get past this call.
        Zombie stubborn = new Zombie(EntityType.ZOMBIE, level) {
            @Override
            public void m_21153_(float health) {
                if (health >= m_21223_()) super.m_21153_(health);
            }
        };
        level.m_7967_(stubborn);
        return stubborn;
    }

    /**
     * Damage taken so far, as the gap between m_21233_ and m_21223_; it assumes the entity started
     * at its maximum.
     */
    private float lost(LivingEntity entity) {
        return entity.m_21233_() - entity.m_21223_();
    }

    /**
     * damage_multiplier 0.5 turns the 10 damage into 15. For a magic hit, the magic multiplier's
     * excess over 1 is added to the general one: 1.5 + 0.2 = 1.7, and 10 * 1.7 = 17.
     */
    @Test
    void damageMultiplierAndMagicMultiplierForMagicDamage() {
        ServerPlayer attacker = attacker(10);
        ServerPlayer victim = player(0, 1, 0);
        add(attacker, "damage_multiplier", 0.5);
        add(attacker, "magic_damage_multiplier", 0.2);
        attacker.attack(victim);
        assertEquals(15, lost(victim), 1e-4);
        ServerPlayer magicVictim = player(0, 1, 0);
        magicVictim.m_6469_(level.damageSources().source(DamageTypes.f_268515_, attacker, attacker), 10);
        assertEquals(17, lost(magicVictim), 1e-4, "1.5 + (1.2 - 1)");
    }

    /**
     * critical_chance 1.0 makes every swing crit, so 10 becomes 10 * 1.5.
     */
    @Test
    void criticalHitsMultiplyByCriticalDamage() {
        ServerPlayer attacker = attacker(10);
        ServerPlayer victim = player(0, 1, 0);
        add(attacker, "critical_chance", 1.0);
        attacker.attack(victim);
        assertEquals(15, lost(victim), 1e-4, "default critical damage 1.5");
    }

    /**
     * Damage ends at 10 - 5 = 5. A ratio of 2 would double the splash, but it is capped at 1, so
     * each splashed mob takes the full 5 before its own armor. The zombie's 2 armor goes through
     * the vanilla formula: 2 - 5 / 2 is negative and is clamped up to 0.4, so the zombie keeps 1 -
     * 0.4 / 25 of the 5.
     */
    @Test
    void meleeSplashHitsEnemiesAroundTheVictimButNotPartnersCappedAtTheHit() {
        ServerPlayer attacker = attacker(10);
        Wolf victim = spawn(EntityType.WOLF, 0, 1, 0);
        Wolf bystander = spawn(EntityType.WOLF, 1, 2, 0);
        Zombie enemy = spawn(EntityType.ZOMBIE, 1, 1, 0);
        Wolf pet = spawn(EntityType.WOLF, -1, 1, 0);
        pet.tame(attacker);
        ServerPlayer ally = player(-1, 2, 0);
        add(attacker, "melee_splash_range", 3);
        add(attacker, "melee_splash_ratio", 2);
        add(attacker, "minecraft:generic.attack_damage", -5);
        attacker.attack(victim);
        assertEquals(5, lost(victim), 1e-4);
        assertEquals(5, lost(bystander), 1e-4, "same mob type as the victim; the ratio is capped at 1");
        assertEquals(5 * (1 - 0.4 / 25), lost(enemy), 1e-4, "an enemy, behind 2 armor");
        assertEquals(0, lost(pet), "the attacker's wolf is a partner");
        assertEquals(0, lost(ally), "the attacker's own type is a partner");
    }

    /**
     * The victim is at 10 of 20. Max 0.1 * 20 = 2, current 0.1 * 10 = 1, lost 0.1 * 10 = 1 and the
     * attacker's own max 0.1 * 20 = 2 add to the base hit of 1, leaving 10 - 7 = 3.
     */
    @Test
    void healthBasedDamageAddsShareOfVictimAndOwnHealth() {
        ServerPlayer attacker = attacker(1);
        ServerPlayer victim = player(0, 1, 0);
        victim.m_21153_(10);
        add(attacker, "max_health_damage", 0.1);
        add(attacker, "current_health_damage", 0.1);
        add(attacker, "lost_health_damage", 0.1);
        add(attacker, "self_max_health_damage", 0.1);
        attacker.attack(victim);
        assertEquals(10 - 1 - (2 + 1 + 1 + 2), victim.m_21223_(), 1e-4);
    }

    /**
     * With both switches on, the bonus needs a player swing at this very target and is then paid
     * only once in a tick. The plain hurt with a player source gives 1 and no bonus. The swing
     * then gives 1 + 0.1 * 20 = 3 more. The second swing in the same tick gives only its base 1.
     */
    @Test
    void healthBasedDamageCanBeLimitedToOwnSwingsAndOncePerTick() {
        config("healthDamagePlayerOnly", true);
        config("healthDamageOncePerTick", true);
        ServerPlayer attacker = attacker(1);
        ServerPlayer first = player(0, 1, 0);
        ServerPlayer second = player(1, 1, 0);
        add(attacker, "max_health_damage", 0.1);
        first.m_6469_(level.damageSources().m_269075_(attacker), 1);
        assertEquals(1, lost(first), 1e-4, "not a swing at this target");
        first.f_19802_ = 0;
        attacker.attack(first);
        assertEquals(1 + 1 + 2, lost(first), 1e-4);
        attacker.attackStrengthTicker = 100;
        attacker.attack(second);
        assertEquals(1, lost(second), 1e-4, "once per tick");
    }

    /**
     * The MULTIPLY_BASE threshold of 0.25 is read against the victim's 20 max health, giving 5.
     * The first swing meets a full 20 and leaves the zombie alive. At 5, the next swing kills it
     * and messages the attacker. The ender dragon at 5 survives the same swing because its type is
     * blacklisted.
     */
    @Test
    void executeKillsAVictimAtOrUnderTheThresholdExceptBlacklistedTypes() {
        ServerPlayer attacker = attacker(1);
        Zombie victim = spawn(EntityType.ZOMBIE, 0, 1, 180);
        add(attacker, "execute_threshold", 0.25, net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.MULTIPLY_BASE);
        attacker.attack(victim);
        assertTrue(victim.m_6084_(), "20 health is over 5");
        victim.m_21153_(5);
        victim.f_19802_ = 0;
        attacker.attackStrengthTicker = 100;
        attacker.attack(victim);
        assertTrue(victim.isDead());
        assertTrue(attacker.lastMessage().m_214077_().toString().contains("more_attributes.execute_triggered"));

        EnderDragon dragon = spawn(EntityType.ENDER_DRAGON, 0, -1, 0);
        dragon.m_21153_(5);
        attacker.attackStrengthTicker = 100;
        attacker.attack(dragon);
        assertTrue(dragon.m_6084_());
    }

    /**
     * The listener cancels only the victim's player-attack damage events. With the main hit
     * cancelled, neither the extra 3 magic damage nor the threshold of 20, which would execute at
     * full health, may apply, so health stays at 20.
     */
    @Test
    void aHitCancelledByAnotherListenerGetsNoExecuteOrExtraMagicDamage() {
        ServerPlayer attacker = attacker(1);
        ServerPlayer victim = player(0, 1, 0);
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.addListener(net.minecraftforge.eventbus.api.EventPriority.NORMAL, false,
                net.minecraftforge.event.entity.living.LivingDamageEvent.class, event -> event.setCanceled(event.getEntity() == victim && event.getSource().m_276093_(DamageTypes.PLAYER_ATTACK)));
        add(attacker, "extra_magic_damage", 3);
        attacker.attack(victim);
        add(attacker, "execute_threshold", 20);
        victim.f_19802_ = 0;
        attacker.attackStrengthTicker = 100;
        attacker.attack(victim);
        assertEquals(20, victim.m_21223_(), 1e-4);
    }

    /**
     * The threshold is 6 and the victim is at 6. The magic hit of 1 leaves 5 without executing,
     * but the melee swing that follows does execute.
     */
    @Test
    void meleeExecuteThresholdAddsOnlyForMeleeHits() {
        ServerPlayer attacker = attacker(1);
        ServerPlayer victim = player(0, 1, 0);
        victim.m_21153_(6);
        add(attacker, "melee_execute_threshold", 6);
        victim.m_6469_(level.damageSources().source(DamageTypes.f_268515_, attacker, attacker), 1);
        assertEquals(5, victim.m_21223_(), 1e-4, "magic is not melee");
        victim.f_19802_ = 0;
        attacker.attack(victim);
        assertFalse(victim.m_6084_());
    }

    /**
     * Half of the 10 is true damage and skips the 0.5 physical reduction, while the other half is
     * cut to 2.5, for 7.5 in all. With magic_damage_ratio, the converted half lands as a magic
     * hit, which a magic reduction of 1.0 removes, so only the physical 5 is lost.
     */
    @Test
    void trueDamageRatioSkipsReductionsAndMagicRatioLandsAsAMagicHit() {
        ServerPlayer attacker = attacker(10);
        ServerPlayer victim = player(0, 1, 0);
        add(victim, "physical_damage_reduction", 0.5);
        add(attacker, "true_damage_ratio", 0.5);
        attacker.attack(victim);
        assertEquals(5 * 0.5 + 5, lost(victim), 1e-4);

        ServerPlayer mage = attacker(10);
        ServerPlayer target = player(0, 2, 0);
        add(mage, "magic_damage_ratio", 0.5);
        add(target, "magic_damage_reduction", 1.0);
        mage.attack(target);
        assertEquals(5, lost(target), 1e-4, "the magic half is taken by the magic reduction");
    }

    /**
     * With strongerTrueDamage off, true damage is carried inside the normal hit. The stubborn
     * zombie refuses that drop, so it loses all of it, the extra 5 included. On a player, the full
     * 10 plus 5 lands despite the 0.5 reduction, because a ratio of 1.0 makes the whole hit true.
     */
    @Test
    void withoutStrongerTrueDamageTheTruePartsStayInTheHit() {
        config("strongerTrueDamage", false);
        ServerPlayer attacker = attacker(10);
        Zombie stubborn = stubbornZombie();
        add(attacker, "true_damage_ratio", 1.0);
        add(attacker, "extra_true_damage", 5);
        attacker.attack(stubborn);
        assertEquals(0, lost(stubborn), "only the host's own health drop, which this mob refuses");
        ServerPlayer victim = player(0, 2, 0);
        add(victim, "physical_damage_reduction", 0.5);
        attacker.attackStrengthTicker = 100;
        attacker.attack(victim);
        assertEquals(10 + 5, lost(victim), 1e-4, "the reduction is undone by the true ratio");
    }

    /**
     * With strongerTrueDamage at its default, the 10 true damage lands on the stubborn zombie
     * although its overridden setter refuses lower values.
     */
    @Test
    void strongerTrueDamageIsWrittenEvenWhenSetHealthRefusesToLower() {
        ServerPlayer attacker = attacker(10);
        Zombie stubborn = stubbornZombie();
        add(attacker, "true_damage_ratio", 1.0);
        attacker.attack(stubborn);
        assertEquals(10, lost(stubborn), 1e-4);
    }

    /**
     * A full swing gives 1 + 5 once the tick ends. At ticker 6 the charge is 6.5 / 12.5 = 0.52,
     * and the vanilla scale 0.2 + 0.52 * 0.52 * 0.8 multiplies both the base 1 and the extra 5.
     */
    @Test
    void extraTrueDamageScalesWithTheSwingsCharge() {
        ServerPlayer attacker = attacker(1);
        ServerPlayer victim = player(0, 1, 0);
        add(attacker, "extra_true_damage", 5);
        attacker.attack(victim);
        server.tickServer();
        assertEquals(1 + 5, lost(victim), 1e-4);
        ServerPlayer other = player(0, 2, 0);
        attacker.attackStrengthTicker = 6; // 6.5 of 12.5 ticks: half charged
        attacker.attack(other);
        float factor = 0.2F + 0.52F * 0.52F * 0.8F;
        assertEquals((1 + 5) * factor, lost(other), 1e-4);
    }

    /**
     * A creative target refuses the swing, yet the extra 5 lands at once, with one hurt sound and
     * f_20916_ at 20. A victim whose f_19802_ window is still open after a hit of 5 also refuses
     * the swing, and its extra 5 waits until server.tickServer deals it.
     */
    @Test
    void extraTrueDamageHitsInvulnerableTargetsAtOnceAndPendingOnesAtTickEnd() {
        ServerPlayer attacker = attacker(1);
        ServerPlayer creative = player(0, 1, 0);
        creative.setCreative(true);
        add(attacker, "extra_true_damage", 5);
        attacker.attack(creative);
        assertEquals(5, lost(creative), 1e-4);
        assertEquals(1, creative.hurtSoundsPlayed);
        assertEquals(20, creative.f_20916_);

        ServerPlayer victim = player(0, 2, 0);
        victim.f_19802_ = 20;
        victim.m_6469_(level.damageSources().source(DamageTypes.f_268515_), 5);
        attacker.attackStrengthTicker = 100;
        attacker.attack(victim);
        assertEquals(5, lost(victim), 1e-4, "the swing was refused by the invulnerability window");
        server.tickServer();
        assertEquals(10, lost(victim), 1e-4, "settled at the end of the tick");
    }

    /**
     * The extra 3 is its own magic hit, so the 0.5 magic reduction halves it to 1.5, while the
     * base hit of 1 is untouched.
     */
    @Test
    void extraMagicDamageIsASeparateMagicHit() {
        ServerPlayer attacker = attacker(1);
        ServerPlayer victim = player(0, 1, 0);
        add(attacker, "extra_magic_damage", 3);
        add(victim, "magic_damage_reduction", 0.5);
        attacker.attack(victim);
        assertEquals(1 + 1.5, lost(victim), 1e-4);
    }

    /**
     * Melee: (0.25 + 0.25) * 10 = 5 healed, from 5 to 10. A magic hit of 2 gives (0.25 + 5) * 2 =
     * 10.5, capped at the 2 dealt, so health reaches 12. With the cap switched off, a hit of 1
     * heals 5.25, reaching 17.25.
     */
    @Test
    void lifeStealHealsByAShareOfTheFinalDamageCappedAtTheDamage() {
        ServerPlayer attacker = attacker(10);
        attacker.m_21153_(5);
        ServerPlayer victim = player(0, 1, 0);
        add(attacker, "life_steal", 0.25);
        add(attacker, "melee_life_steal", 0.25);
        add(attacker, "magic_life_steal", 5);
        attacker.attack(victim);
        assertEquals(10, attacker.m_21223_(), 1e-4);
        victim.f_19802_ = 0;
        victim.m_6469_(level.damageSources().source(DamageTypes.f_268515_, attacker, attacker), 2);
        assertEquals(12, attacker.m_21223_(), 1e-4, "capped at the 2 damage dealt");
        config("unlimitedLiftSteal", true);
        victim.f_19802_ = 0;
        victim.m_6469_(level.damageSources().source(DamageTypes.f_268515_, attacker, attacker), 1);
        assertEquals(17.25, attacker.m_21223_(), 1e-4);
    }
}
