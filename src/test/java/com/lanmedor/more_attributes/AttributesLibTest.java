/*
 * Checks the AttributesLib compatibility paths in a game where that mod is loaded. It covers crit
 * merging under the apotheosisCritCompatibility switch and tooltip lines that pass through the
 * hooks registered at mod load.
 */
package com.lanmedor.more_attributes;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/** Runs in a game started with the optional AttributesLib mod loaded (see the pom's second surefire execution). */
class AttributesLibTest extends GameTest {
    /**
     * Damage is 1 + 4 = 5. With the switch on, our chance of 1.0 is added to AttributesLib's 0.05
     * and our 1.5 crit damage to its 1.5, so the hit is 5 * 3 = 15 and our own roll is skipped.
     * With the switch off, AttributesLib's chance reads back 0.05 and our crit alone gives 5 *
     * 1.5.
     */
    @Test
    void critCompatibilityAddsOurCritsToAttributesLibsAndSkipsOurRoll() {
        config("apotheosisCritCompatibility", true);
        ServerPlayer attacker = player(0, 0, 0);
        ServerPlayer victim = player(0, 1, 0);
        add(attacker, "critical_chance", 1.0);
        add(attacker, "minecraft:generic.attack_damage", 4);
        attacker.attack(victim);
        assertEquals(5 * (1.5 + 1.5), 20 - victim.m_21223_(), 1e-4, "AttributesLib crits at 0.05 + 1.0 with our damage added; ours does not roll");

        config("apotheosisCritCompatibility", false);
        assertEquals(0.05, attacker.m_21133_(attribute("attributeslib:crit_chance")), 1e-9);
        ServerPlayer other = player(0, 2, 0);
        attacker.attackStrengthTicker = 100;
        attacker.attack(other);
        assertEquals(5 * 1.5, 20 - other.m_21223_(), 1e-4);
    }

    /**
     * The disabled critical_chance line is removed, while the other two come back in this mod's
     * percent and color format.
     */
    @Test
    void customLinesComeBackInOurFormatAndDisabledOnesStayHidden() {
        config("disabledAttributes", List.of("more_attributes:critical_chance"));
        ItemStack stack = ClientTest.sword("evasion", 0.15, Operation.ADDITION, "arrow_bounce", 2.0, Operation.ADDITION,
                "critical_chance", 0.5, Operation.ADDITION);
        assertEquals(List.of("Diamond Sword", "+2 Arrow Bounce #BLUE", "+15% Evasion #BLUE"),
                ClientTest.lines(stack.getTooltipLines(new LocalPlayer(new Level(true)), TooltipFlag.NORMAL)));
    }
}
