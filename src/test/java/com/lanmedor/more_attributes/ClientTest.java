/*
 * Renders the HUD through a ForgeGui into a GuiGraphics that records each draw call as a string,
 * builds item tooltips, and compares both with exact expected lists. Before each test, a fresh
 * LocalPlayer and MultiPlayerGameMode are put on the Minecraft instance. draw adds magic armor to
 * that player and renders one frame. The sword and lines helpers are static, so AttributesLibTest
 * reuses them.
 */
package com.lanmedor.more_attributes;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.gui.overlay.ForgeGui;

/** The magic armor HUD row and item tooltips without AttributesLib. */
class ClientTest extends GameTest {
    private final Minecraft minecraft = Minecraft.m_91087_();
    private final ForgeGui gui = new ForgeGui();
    private final GuiGraphics graphics = new GuiGraphics();

    /**
     * Runs before each test, so a magic armor modifier added by one test does not carry into the
     * next.
     */
    @BeforeEach
    void client() {
        minecraft.f_91074_ = new LocalPlayer(new Level(true));
        minecraft.f_91072_ = new MultiPlayerGameMode();
    }

    /**
     * Calls build up in graphics.calls across renders, so a second draw in one test needs them
     * cleared first.
     */
    private List<String> draw(double magicArmor) {
        add(minecraft.f_91074_, "magic_armor", magicArmor);
        gui.render(graphics, 0, 320, 240);
        return graphics.calls.stream().map(Object::toString).toList();
    }

    /**
     * Magic armor 5 draws two full icons at u 18 and one half icon at u 9, spaced 8 pixels apart
     * at y 191. leftHeight grows by one 10-pixel row over 39 + 10.
     */
    @Test
    void iconModeDrawsHalfAndFullIconsAboveTheLeftRows() {
        assertEquals(List.of(
                "blit[more_attributes:textures/gui/magic_armor.png, 69, 191, 18, 0, 9, 9]",
                "blit[more_attributes:textures/gui/magic_armor.png, 77, 191, 18, 0, 9, 9]",
                "blit[more_attributes:textures/gui/magic_armor.png, 85, 191, 9, 0, 9, 9]"), draw(5));
        assertEquals(39 + 10 + 10, gui.leftHeight);
    }

    /**
     * In bar mode the fill spans 20 of 80 pixels, a quarter for 5, and the number is the last of
     * 11 calls, drawn left of the bar at x 59. Changing the number position and bar style then
     * puts the number at x 102, rounded to one decimal, and draws a plain fill band instead of a
     * gradient.
     */
    @Test
    void barModeDrawsAFramedBarWithTheNumberBesideOrCentred() {
        config("magicArmorDisplayMode", 1);
        List<String> calls = draw(5);
        assertEquals(11, calls.size());
        assertTrue(calls.contains("fillGradient[71, 193, 91, 198, -3578113, -8781620]"), "a quarter of the 80-pixel bar");
        assertEquals("drawString[5, 59, 191, 16777215, true]", calls.get(10));
        config("magicArmorNumberPosition", 1);
        config("magicArmorBarStyle", 0);
        graphics.calls.clear();
        calls = draw(0.25); // 5.25 in all
        assertEquals("drawString[5.3, 102, 191, 16777215, true]", calls.get(calls.size() - 1));
        assertTrue(calls.contains("fill[71, 194, 91, 197, -6278179]"), "vanilla style: the middle band of the fill");
    }

    /**
     * 0.4 rounds to nothing and adds no row. With survival off, or with displayMagicArmor off,
     * nothing is drawn either.
     */
    @Test
    void nothingIsDrawnWhenOffRoundedToZeroOrWithoutSurvivalElements() {
        assertEquals(List.of(), draw(0.4));
        assertEquals(39 + 10, gui.leftHeight);
        minecraft.f_91072_.survival = false;
        assertEquals(List.of(), draw(5));
        minecraft.f_91072_.survival = true;
        config("displayMagicArmor", false);
        assertEquals(List.of(), draw(0));
    }

    /**
     * Reads the arguments as name, amount and Operation triples, so a length that is not a
     * multiple of 3 fails on an index. Each modifier is named after its position i, which keeps
     * the names apart.
     */
    static ItemStack sword(Object... modifiers) {
        ItemStack stack = new ItemStack(Items.DIAMOND_SWORD);
        for (int i = 0; i < modifiers.length; i += 3) {
            stack.addAttributeModifier(attribute((String) modifiers[i]),
                    new AttributeModifier("tooltip " + i, (double) modifiers[i + 1], (Operation) modifiers[i + 2]), EquipmentSlot.MAINHAND);
        }
        return stack;
    }

    /**
     * Gives each line's text, with " #" and its color appended only when the line is a
     * MutableComponent with a color set.
     */
    static List<String> lines(List<Component> tooltip) {
        return tooltip.stream().map(c -> c.getString() + (c instanceof MutableComponent m && m.getColor() != null ? " #" + m.getColor() : "")).toList();
    }

    /**
     * Evasion as MULTIPLY_BASE shows as Evasion Potency and a negative chance shows in red.
     * MULTIPLY_TOTAL -0.25 on the cap shows as the remaining 75%, a MULTIPLY_BASE threshold shows
     * as a percent, and the zero hit_rate line is dropped. The ADVANCED flag appends the raw
     * amount.
     */
    @Test
    void customAttributeLinesAreReplacedInPlace() {
        ItemStack stack = sword("evasion", 0.15, Operation.ADDITION, "arrow_bounce", 2.0, Operation.ADDITION,
                "critical_chance", -0.2, Operation.ADDITION, "evasion", 0.1, Operation.MULTIPLY_BASE,
                "incoming_damage_cap", -0.25, Operation.MULTIPLY_TOTAL, "execute_threshold", 4.0, Operation.ADDITION,
                "melee_execute_threshold", 0.3, Operation.MULTIPLY_BASE, "hit_rate", 0.0, Operation.ADDITION);
        assertEquals(List.of("Diamond Sword", "", "When in Main Hand: #GRAY",
                "+15% Evasion #BLUE", "+10% Evasion Potency #BLUE", "+2 Arrow Bounce #BLUE", "-20% Critical Chance #RED",
                "Incoming Damage Cap: 75% #BLUE", "Execute Threshold: 4 #BLUE", "Melee Execute Threshold: 30% #BLUE"),
                lines(stack.getTooltipLines(minecraft.f_91074_, TooltipFlag.NORMAL)));
        assertEquals("+15% Evasion [+0.15]", stack.getTooltipLines(minecraft.f_91074_, TooltipFlag.ADVANCED).get(3).getString());
    }

    /**
     * Disabling evasion removes its line. A null player leaves the vanilla "+0.15 Evasion" line,
     * and HideFlags 2 hides every modifier line.
     */
    @Test
    void disabledLinesAreRemovedAndHiddenOrPlayerlessTooltipsUntouched() {
        config("disabledAttributes", List.of("more_attributes:evasion"));
        ItemStack stack = sword("evasion", 0.15, Operation.ADDITION, "critical_chance", 0.5, Operation.ADDITION);
        assertEquals(List.of("Diamond Sword", "", "When in Main Hand: #GRAY", "+50% Critical Chance #BLUE"),
                lines(stack.getTooltipLines(minecraft.f_91074_, TooltipFlag.NORMAL)));
        assertEquals("+0.15 Evasion #BLUE", lines(stack.getTooltipLines(null, TooltipFlag.NORMAL)).get(3));
        stack.m_41784_().m_128405_("HideFlags", 2);
        assertEquals(List.of("Diamond Sword"), lines(stack.getTooltipLines(minecraft.f_91074_, TooltipFlag.NORMAL)));
    }
}
