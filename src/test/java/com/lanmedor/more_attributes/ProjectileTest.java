/*
 * Tests arrows fired by one shared player at the origin. shoot() builds an arrow owned by that
 * player, aims it along the given x and z, and adds it to the level; the tests expect the
 * shooter's arrow attributes to be in effect from that moment. Helpers list the arrows within 100
 * blocks, the multishot copies among them by a persistent-data flag, and the health a target has
 * lost. Tests then tick the server and inspect damage, pierce, speed, bounce counts and copies.
 */
package com.lanmedor.more_attributes;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;

/** Arrows shot by a player: arrow attributes, multishot, bounce, dodge and the ranged variants. */
class ProjectileTest extends GameTest {
    /**
     * A field initialised after GameTest's server and level fields, so each test gets a new
     * shooter in its own level.
     */
    private final ServerPlayer shooter = player(0, 0, 0);

    private Arrow shoot(double x, double z) {
        Arrow arrow = new Arrow(level, shooter);
        arrow.m_6686_(x, 0, z, 3.0F, 0.0F);
        level.m_7967_(arrow);
        return arrow;
    }

    private List<AbstractArrow> arrows() {
        return level.m_6443_(AbstractArrow.class, shooter.m_20191_().m_82400_(100), a -> true);
    }

    private List<AbstractArrow> copies() {
        // Copies are told apart by the boolean more_attributes$multishot_clone in their persistent
        // data.
        return arrows().stream().filter(a -> a.getPersistentData().m_128471_("more_attributes$multishot_clone")).toList();
    }

    private float lost(LivingEntity entity) {
        return entity.m_21233_() - entity.m_21223_();
    }

    @Test
    void arrowAttributesApplyOnceWhenTheArrowJoinsTheLevel() {
        add(shooter, "arrow_pierce", 2.7);
        add(shooter, "arrow_damage", 0.5);
        add(shooter, "arrow_velocity", 1);
        add(shooter, "arrow_bounce", 1.9);
        Arrow arrow = shoot(0, 1);
        // Pierce 2.7 is expected as 2, so the fraction is dropped; bounce 1.9 is likewise expected
        // as 1 below.
        assertEquals(2, arrow.m_36796_());
        // arrow_damage 0.5 scales the base damage of 2 to 3, and arrow_velocity 1 doubles the
        // speed of 3 to 6.
        assertEquals(3.0, arrow.m_36789_(), 1e-9);
        assertEquals(6.0, arrow.m_20184_().m_82553_(), 1e-4);
        assertEquals(1, arrow.getPersistentData().m_128451_("more_attributes$bounce_remaining"));
        level.removeEntity(arrow);
        level.m_7967_(arrow);
        // The same arrow joins the level a second time, and its damage must still be 3, not 4.5.
        assertEquals(3.0, arrow.m_36789_(), 1e-9, "not scaled twice");
    }

    @Test
    void negativeAccuracyScattersTheDirectionButKeepsTheSpeed() {
        add(shooter, "arrow_accuracy", -40);
        Arrow arrow = shoot(0, 1);
        assertEquals(3.0, arrow.m_20184_().m_82553_(), 1e-4);
        // A shot straight along z has an x component of 0. Here x must be non-zero while the speed
        // stays 3.
        assertTrue(Math.abs(arrow.m_20184_().f_82479_) > 1e-3);
    }

    @Test
    void multishotFansOutCreativeOnlyCopiesThatStopAtBlocksWithoutDamage() {
        add(shooter, "multishot_amount", 2);
        add(shooter, "arrow_accuracy", 2);
        Arrow original = shoot(0, 1);
        List<AbstractArrow> copies = copies();
        // multishot_amount 2 adds two copies beside the original.
        assertEquals(2, copies.size());
        assertEquals(AbstractArrow.Pickup.CREATIVE_ONLY, copies.get(0).f_36705_);
        List<Double> angles = copies.stream().map(a -> Math.toDegrees(Math.atan2(a.m_20184_().f_82479_, a.m_20184_().f_82481_))).sorted().toList();
        assertEquals(-3.0, angles.get(0), 1e-3, "5 degrees a point less 2 of accuracy");
        assertEquals(3.0, angles.get(1), 1e-3);
        server.tickServer(60);
        assertTrue(copies.get(0).m_213877_() && copies.get(1).m_213877_(), "copies are removed at the ground");
        assertTrue(original.isInGround(), "the original sticks in the ground");
    }

    @Test
    void multishotCopiesInheritBouncesOnlyWhenConfigured() {
        add(shooter, "multishot_amount", 1);
        add(shooter, "arrow_bounce", 2);
        shoot(0, 1);
        // With the default config, the copy carries the shooter's bounce count of 2.
        assertEquals(2, copies().get(0).getPersistentData().m_128451_("more_attributes$bounce_remaining"));
        config("multishotCloneInheritsBounce", false);
        // The first shot's copies are removed so that copies().get(0) picks a copy from the second
        // shot.
        copies().forEach(level::removeEntity);
        shoot(0, 1);
        assertFalse(copies().get(0).getPersistentData().m_128441_("more_attributes$bounce_remaining"));
    }

    @Test
    void aMultishotCopyThatHitsBouncesOnlyWhenItInheritsTheCount() {
        add(shooter, "multishot_amount", 2);
        add(shooter, "arrow_bounce", 1);
        // At 30 degrees per point, the copies fly 30 degrees either side of the shot. The zombies
        // at (5, 8.66) and (5, -8.66) lie on those lines, 10 blocks out.
        config("multishotSpreadPerPoint", 30.0);
        spawn(EntityType.ZOMBIE, 5, 8.66, 180);
        // next stands 3 blocks beyond the zombie that is hit, so only a bounce from the copy can
        // reach it.
        Zombie next = spawn(EntityType.ZOMBIE, 8, 8.66, 180);
        shoot(0, 1);
        server.tickServer(8);
        assertTrue(lost(next) > 0);

        config("multishotCloneInheritsBounce", false);
        spawn(EntityType.ZOMBIE, 5, -8.66, 0);
        Zombie notNext = spawn(EntityType.ZOMBIE, 8, -8.66, 0);
        // Shooting along -z sends one copy at the second pair. That copy has no inherited bounce
        // count now, so notNext must stay unhurt.
        shoot(0, -1);
        server.tickServer(8);
        assertEquals(0, lost(notNext));
    }

    @Test
    void aPiercingMultishotCopyIsRemovedAtTheEndOfTheTickItHitSomething() {
        add(shooter, "multishot_amount", 1);
        add(shooter, "arrow_pierce", 1);
        // A spread of 0.1 degrees keeps the copy almost on the original's line, so it reaches the
        // zombie 5 blocks ahead.
        config("multishotSpreadPerPoint", 0.1);
        Zombie zombie = spawn(EntityType.ZOMBIE, 0, 5, 180);
        shoot(0, 1);
        AbstractArrow copy = copies().get(0);
        server.tickServer(2);
        assertTrue(lost(zombie) > 0);
        // The copy is expected to be gone after the tick of its hit, even though pierce 1 would
        // otherwise let it fly on.
        assertTrue(copy.m_213877_());
    }

    @Test
    void aBouncingArrowSendsAWeakerCopyToTheNearestOtherTarget() {
        add(shooter, "arrow_bounce", 1);
        Zombie first = spawn(EntityType.ZOMBIE, 0, 5, 180);
        Zombie next = spawn(EntityType.ZOMBIE, 3, 5, 180);
        // The zombie at x 12 is 12 blocks from the first target and next is 3, so next is the
        // nearest other target.
        spawn(EntityType.ZOMBIE, 12, 5, 180);
        shoot(0, 1);
        server.tickServer(2);
        float firstLoss = lost(first);
        assertTrue(firstLoss > 5);
        AbstractArrow bounce = arrows().stream().filter(a -> a.getPersistentData().m_128471_("more_attributes$bounce_clone")).findFirst().orElseThrow();
        assertEquals(0, bounce.m_36796_());
        assertEquals(0, bounce.getPersistentData().m_128451_("more_attributes$bounce_remaining"));
        // The bounce copy has no pierce and no bounces left, and its damage is the base 2 × 0.8.
        assertEquals(2.0 * 0.8, bounce.m_36789_(), 1e-6);
        server.tickServer(2);
        assertTrue(lost(next) > 0 && lost(next) < firstLoss);
    }

    @Test
    void aDodgedArrowFliesOnAndALandedOneIsNotRolledAgain() {
        Zombie dodger = spawn(EntityType.ZOMBIE, 0, 5, 180);
        add(dodger, "evasion", 1);
        shoot(0, 1);
        server.tickServer(3);
        assertEquals(0, lost(dodger));
        // The dodged arrow passes the zombie at z 5 and is beyond z 6 after 3 ticks.
        assertTrue(arrows().get(0).m_20189_() > 6);

        Zombie target = spawn(EntityType.ZOMBIE, 2, 5, 180);
        add(target, "evasion", 0.5);
        target.m_217043_().setSeed(7000); // rolls 0.25 (a hit at impact), then 0.84 (would dodge)
        shoot(2, 5);
        server.tickServer(3);
        assertTrue(lost(target) > 0);
    }

    @Test
    void rangedLifeStealAndExecuteApplyToArrowHitsOnly() {
        shooter.m_21153_(10);
        add(shooter, "ranged_life_steal", 0.5);
        add(shooter, "melee_life_steal", 5);
        Zombie zombie = spawn(EntityType.ZOMBIE, 0, 5, 180);
        shoot(0, 1);
        server.tickServer(2);
        // The shooter heals half the damage the arrow dealt. melee_life_steal 5 adds nothing to a
        // ranged hit.
        assertEquals(10 + lost(zombie) * 0.5, shooter.m_21223_(), 1e-3);

        add(shooter, "ranged_execute_threshold", 10);
        Zombie weak = spawn(EntityType.ZOMBIE, 3, 5, 180);
        // With the zombie at 10 health and ranged_execute_threshold 10, the test expects the arrow
        // hit to leave it dead.
        weak.m_21153_(10);
        shoot(3, 5);
        server.tickServer(2);
        assertTrue(weak.isDead());
    }
}
