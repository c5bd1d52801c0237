/*
 * Tests living-entity attributes by running them through the game. Each test builds players or
 * zombies at fixed positions, attaches modifiers with add(), then ticks the server or calls the
 * game method under test and checks exact numbers. Several tests flip a config key midway to check
 * the attribute's on/off switch or its mode. ticksToUse counts server ticks until an item's use
 * ends and is shared by the item-use tests.
 */
package com.lanmedor.more_attributes;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Blocks;

/** Healing, experience, aggro, regeneration, pickup radius, item use, mining, air and drops. */
class LivingTest extends GameTest {
    @Test
    void healingEfficiencyScalesEveryHeal() {
        ServerPlayer player = player(0, 0, 0);
        player.m_21153_(10);
        add(player, "healing_efficiency", 0.5);
        // The expected 13 is 10 + 2 × (1 + 0.5).
        player.m_5634_(2);
        assertEquals(13, player.m_21223_(), 1e-4);
    }

    @Test
    void experienceGainRatioScalesAndRounds() {
        ServerPlayer player = player(0, 0, 0);
        add(player, "experience_gain_ratio", 0.5);
        player.giveExperiencePoints(3);
        // 3 points × 1.5 is 4.5, which the test expects to land as 5 after rounding.
        assertEquals(5, player.totalExperience);
    }

    @Test
    void aHostileMobSwitchesToTheEligiblePlayerWithHigherAggro() {
        Zombie zombie = spawn(EntityType.ZOMBIE, 0, 0, 0);
        ServerPlayer first = player(2, 0, 0);
        ServerPlayer loud = player(4, 0, 0);
        // creative and far both carry more aggro than loud, but one is in creative mode and the
        // other is 40 blocks away. Neither is eligible, so loud is the expected new target.
        ServerPlayer creative = player(1, 0, 0);
        ServerPlayer far = player(40, 0, 0);
        add(loud, "aggro", 5);
        add(creative, "aggro", 10);
        creative.setCreative(true);
        add(far, "aggro", 20);
        // Aiming the zombie at first while an eligible player with higher aggro is near should
        // redirect it to loud.
        zombie.setTarget(first);
        assertSame(loud, zombie.getTarget());
        // With aggroEnabled off, setTarget keeps the target it is given.
        config("aggroEnabled", false);
        zombie.setTarget(first);
        assertSame(first, zombie.getTarget());
    }

    @Test
    void regenerationHealsATwentiethEachTickOrTheWholeAmountEverySecond() {
        ServerPlayer player = player(0, 0, 0);
        player.m_21153_(5);
        add(player, "health_regen", 1);
        add(player, "percent_health_regen", 0.05);
        server.tickServer(10);
        // In per-tick mode, each second's (1 + 1) is spread one twentieth per tick. Over 10 ticks
        // that heals 1, so health goes from 5 to 6.
        assertEquals(5 + 10 * (1 + 1) / 20.0, player.m_21223_(), 1e-4);
        config("regenPerTick", false);
        // After switching to once-a-second mode, 9 more ticks end on tick 19 of the player's own
        // count, so there is no heal yet. The 20th tick then adds the whole 2 at once: 6 becomes
        // 8.
        server.tickServer(9);
        assertEquals(6, player.m_21223_(), 1e-4, "tick 19 of the player's own count");
        server.tickServer();
        assertEquals(8, player.m_21223_(), 1e-4);
    }

    @Test
    void pickupRadiusPullsItemsAndOrbsTowardThePlayer() {
        ServerPlayer player = player(0, 0, 0);
        add(player, "pickup_radius", 5);
        ItemEntity item = new ItemEntity(level, 4, 0, 0, new ItemStack(Items.APPLE));
        ExperienceOrb orb = new ExperienceOrb(level, 0, 0, -4, 3);
        ItemEntity farItem = new ItemEntity(level, 9, 0, 0, new ItemStack(Items.APPLE));
        level.m_7967_(item);
        level.m_7967_(orb);
        level.m_7967_(farItem);
        // The item at x 4 and the orb at z -4 lie inside radius 5 and should move toward the
        // origin. The item at x 9 lies outside and should not move.
        server.tickServer(5);
        assertTrue(item.m_20185_() < 3.9);
        assertTrue(orb.m_20189_() > -3.9);
        assertEquals(9, farItem.m_20185_(), 1e-9);
    }

    private int ticksToUse(ServerPlayer player, Item item) {
        player.startUsingItem(new ItemStack(item));
        int ticks = 0;
        // The 1000-tick cap ends the loop if the use never finishes, so a broken attribute fails
        // an assertion instead of hanging the test.
        while (player.getUseItem() != null && ticks < 1000) {
            server.tickServer();
            ticks++;
        }
        return ticks;
    }

    @Test
    void eatingSpeedShortensOrLengthensEatingAndDrinking() {
        ServerPlayer player = player(0, 0, 0);
        assertEquals(32, ticksToUse(player, Items.APPLE));
        add(player, "eating_speed", 1);
        // eating_speed 1 cuts the 32-tick apple to 16. The honey bottle is expected to take 20
        // under the same modifier.
        assertEquals(16, ticksToUse(player, Items.APPLE));
        assertEquals(20, ticksToUse(player, Items.HONEY_BOTTLE));
        ServerPlayer fast = player(2, 0, 0);
        add(fast, "eating_speed", 2);
        assertEquals(11, ticksToUse(fast, Items.APPLE), "32, 29, ... 2, then cut to the last tick");
        ServerPlayer slow = player(1, 0, 0);
        add(slow, "eating_speed", -0.5);
        // A negative value lengthens the use: 63 ticks against the unmodified 32.
        assertEquals(63, ticksToUse(slow, Items.APPLE));
    }

    @Test
    void drawSpeedSpeedsUpDrawingABow() {
        ServerPlayer player = player(0, 0, 0);
        add(player, "draw_speed", 0.5);
        player.startUsingItem(new ItemStack(Items.BOW));
        server.tickServer(10);
        // The remaining use ticks count down from 72000, so 72000 minus them is the draw time. 10
        // ticks at draw speed 1 + 0.5 read as 15.
        assertEquals(15, 72000 - player.getUseItemRemainingTicks());
    }

    @Test
    void miningSpeedMultipliesTheBreakSpeed() {
        ServerPlayer player = player(0, 0, 0);
        add(player, "mining_speed", 0.5, Operation.MULTIPLY_BASE);
        // A MULTIPLY_BASE modifier of 0.5 on the passed speed 4 gives 4 × 1.5 = 6.
        assertEquals(6, player.getDigSpeed(Blocks.STONE, new BlockPos(0, -1, 0), 4), 1e-4);
    }

    @Test
    void oxygenConsumptionRateScalesAirUsedAndRegainedWithACarry() {
        ServerPlayer player = player(0, 0, 0);
        add(player, "oxygen_consumption_rate", -0.5);
        ServerPlayer onLand = player(5, 0, 0);
        add(onLand, "oxygen_consumption_rate", 1);
        level.setBlock(new BlockPos(0, 1, 0), Blocks.WATER);
        server.tickServer(10);
        // With the water block at head height, 10 ticks at rate 1 - 0.5 cost 5 air: 300 falls to
        // 295.
        assertEquals(295, player.getAirSupply());
        level.setBlock(new BlockPos(0, 1, 0), Blocks.AIR);
        server.tickServer(2);
        assertEquals(300 - 5 + 2 + 1, player.getAirSupply(), "half of 4, then half of the 3 left to the maximum");
        // onLand is at x 5, outside the water, so its air stays at 300 despite its doubled rate.
        assertEquals(300, onLand.getAirSupply());
    }

    @Test
    void dropMultiplierRollsTheLootTableExtraTimesWhereLootDrops() {
        Zombie zombie = spawn(EntityType.ZOMBIE, 0, 0, 0);
        add(zombie, "drop_multiplier", 2);
        zombie.m_6469_(level.damageSources().source(DamageTypes.GENERIC), 100);
        // With multiplier 2 the kill is expected to leave 3 item entities within 1 block of the
        // zombie's box.
        assertEquals(3, level.m_6443_(ItemEntity.class, zombie.m_20191_().m_82400_(1), e -> true).size());

        // With game rule f_46135_ set to false, the next kill is expected to drop nothing, even
        // with multiplier 3.
        level.m_46469_().set(GameRules.f_46135_, false);
        Zombie noLoot = spawn(EntityType.ZOMBIE, 10, 0, 0);
        add(noLoot, "drop_multiplier", 3);
        noLoot.m_6469_(level.damageSources().source(DamageTypes.GENERIC), 100);
        assertEquals(0, level.m_6443_(ItemEntity.class, noLoot.m_20191_().m_82400_(1), e -> true).size());
    }
}
