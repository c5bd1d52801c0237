/*
 * Tests behaviour the mod adds inside game classes: cooldown and hunger scaling, ladder climbing,
 * how several modifiers of one attribute combine, disabled attributes, and the scale factor from
 * AttributeCalculationHelper. Each test builds a player, sometimes with a zombie facing it, adds
 * modifiers, runs one game action and compares exact numbers. climber() sets up the ladder tests
 * by placing ladders at x 0, z 0 from y 8 to 10 and giving the player a climb multiplier.
 */
package com.lanmedor.more_attributes;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.lanmedor.more_attributes.api.AttributeCalculationHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/** The jobs the mod's mixins do inside the host: cooldowns, hunger, climbing, combined and disabled values. */
class MixinTest extends GameTest {
    @Test
    void cooldownReductionShortensItemCooldowns() {
        ServerPlayer player = player(0, 0, 0);
        add(player, "cooldown_reduction", 0.25);
        player.m_36335_().m_41524_(Items.ENDER_PEARL, 100);
        // A 100-tick cooldown less 25% leaves 75.
        assertEquals(75, player.m_36335_().getRemainingTicks(Items.ENDER_PEARL));
    }

    @Test
    void hungerRateScalesFoodExhaustion() {
        ServerPlayer player = player(0, 0, 0);
        add(player, "hunger_rate", 0.5);
        player.attack(spawn(EntityType.ZOMBIE, 0, 1, 180));
        // With rate 1 + 0.5, the attack's exhaustion is 0.1 × 1.5 = 0.15.
        assertEquals(0.15F, player.foodExhaustion, 1e-6);
        // Adding -3 brings the summed modifiers to -2.5, so the second attack must leave
        // exhaustion at 0.15.
        add(player, "hunger_rate", -3);
        player.attack(spawn(EntityType.ZOMBIE, 0, 2, 180));
        assertEquals(0.15F, player.foodExhaustion, 1e-6, "a rate floored at 0 adds nothing");
    }

    private ServerPlayer climber(double climbingSpeed) {
        ServerPlayer player = player(0, 0, 0);
        player.m_6034_(0.5, 10, 0.5);
        for (int y = 8; y <= 10; y++) level.setBlock(new BlockPos(0, y, 0), Blocks.LADDER);
        // The attribute works as a multiplier around 1, so the modifier added is the wanted speed
        // minus 1. climber(1) adds 0 and behaves as vanilla.
        add(player, "climbing_speed", climbingSpeed - 1);
        return player;
    }

    @Test
    void climbingSpeedScalesTheLadderLimitsAndTheClimb() {
        ServerPlayer fast = climber(2);
        fast.m_20256_(new Vec3(1, -1, 0));
        fast.travel(Vec3.ZERO);
        // A climbing speed of 2 doubles the ladder's limits on falling and sideways motion: 0.3
        // here against 0.15 in the vanilla case below.
        assertEquals(10 - 0.3, fast.m_20186_(), 1e-6);
        assertEquals(0.5 + 0.3, fast.m_20185_(), 1e-6);
        fast.m_20256_(Vec3.ZERO);
        fast.horizontalCollision = true;
        fast.travel(Vec3.ZERO);
        // Climbing against a wall gives upward speed 0.2 × 2; the expected value then takes off
        // 0.08 gravity and applies 0.98 drag.
        assertEquals((0.2 * 2 - 0.08) * 0.98, fast.m_20184_().f_82480_, 1e-6);

        ServerPlayer vanilla = climber(1);
        vanilla.m_20256_(new Vec3(1, -1, 0));
        vanilla.travel(Vec3.ZERO);
        assertEquals(10 - 0.15, vanilla.m_20186_(), 1e-6);
        vanilla.m_20256_(Vec3.ZERO);
        vanilla.horizontalCollision = true;
        vanilla.travel(Vec3.ZERO);
        assertEquals((0.2 - 0.08) * 0.98, vanilla.m_20184_().f_82480_, 1e-6);

        ServerPlayer sneaking = climber(2);
        sneaking.setShiftKeyDown(true);
        // Only downward motion is given, and a sneaking player is expected to stay at y 10.
        sneaking.m_20256_(new Vec3(0, -1, 0));
        sneaking.travel(Vec3.ZERO);
        assertEquals(10, sneaking.m_20186_(), 1e-6, "a sneaking player holds on");
    }

    @Test
    void combinedValuesReadThroughTheEntity() {
        ServerPlayer player = player(0, 0, 0);
        for (String name : List.of("evasion", "damage_reduction")) {
            add(player, name, 0.5);
            add(player, name, 0.5);
            // Two 0.5 modifiers combine to 0.75, not 1. The expected value matches 1 - (1 - 0.5) ×
            // (1 - 0.5), so each modifier acts on what remains.
            assertEquals(0.75, player.m_21133_(attribute(name)), 1e-9, name);
        }
    }

    @Test
    void disabledAttributesReadAsTheirDefaultAndTakeNoEffect() {
        config("disabledAttributes", List.of("more_attributes:evasion", "more_attributes:critical_damage"));
        ServerPlayer attacker = player(0, 0, 0);
        Zombie victim = spawn(EntityType.ZOMBIE, 0, 1, 180);
        add(victim, "evasion", 1);
        add(attacker, "critical_damage", 3);
        // Evasion is read three ways and each gives 0, and critical_damage reports 1.5 despite its
        // +3 modifier. So the disabled attributes read as their defaults on each of the three read
        // paths.
        assertEquals(0, victim.m_21133_(attribute("evasion")));
        assertEquals(0, victim.m_21204_().m_22181_(attribute("evasion")));
        assertEquals(0, victim.m_21051_(attribute("evasion")).m_22135_());
        assertEquals(1.5, attacker.m_21051_(attribute("critical_damage")).m_22135_());
        // The zombie carries evasion 1, which in ProjectileTest makes an arrow miss. Here it must
        // still take damage.
        attacker.attack(victim);
        assertTrue(victim.m_21223_() < 20, "the evasion is off");
    }

    @Test
    void scaleFactorSumsPositivesAndStacksNegativesAsChances() {
        ServerPlayer player = player(0, 0, 0);
        add(player, "scale", 0.5);
        add(player, "scale", -0.5);
        add(player, "scale", -0.5);
        // Positive modifiers add: 1 + 0.5 = 1.5. Each negative one multiplies by 1 - 0.5, so 1.5 ×
        // 0.5 × 0.5 = 0.375.
        assertEquals(0.375, AttributeCalculationHelper.getScaleFactor(player), 1e-9);
        config("disabledAttributes", List.of("more_attributes:scale"));
        // Once scale is disabled, the factor is exactly 1 whatever modifiers the player has.
        assertEquals(1, AttributeCalculationHelper.getScaleFactor(player));
    }
}
