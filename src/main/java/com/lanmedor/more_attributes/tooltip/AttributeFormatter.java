/*
 * Builds one tooltip line for a single attribute modifier. formatAttribute skips zero-valued
 * modifiers by returning null, resolves the attribute's display name, and then picks a layout: a
 * "Name: value" form for the incoming damage cap and the four execute thresholds, or a signed
 * "value% Name" form for every other attribute. Each layout can add a gray bracketed raw value
 * from formatAdvancedTooltip when flag.m_7050_() is true. isCustomFormattedAttribute is the test
 * that callers apply before asking this class for a line, because formatAttribute itself formats
 * any attribute it receives.
 */
package com.lanmedor.more_attributes.tooltip;

import com.lanmedor.more_attributes.AttributesRegistry;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class AttributeFormatter {
    public static MutableComponent formatAttribute(Attribute attribute, AttributeModifier modifier, TooltipFlag flag) {
        // The value read here is used raw and also as a fraction that is multiplied by 100 below,
        // depending on the attribute and the operation.
        double itemValue = modifier.m_22218_(); // 获取修饰符值
        // A null return means "no line". Both tooltip paths check for null before adding the
        // result.
        if (itemValue == 0) return null;

        String attributeName = getLocalizedAttributeName(attribute);

        // The damage cap and the execute thresholds are tested first. Any other attribute, whether
        // or not it is in percentageAttributes, falls through to formatPercentage.
        if (attribute.equals(AttributesRegistry.INCOMING_DAMAGE_CAP.get())) {
            // 伤害封顶
            return formatIncomingDamageCap(itemValue, attributeName, modifier, flag);
        } else if (attribute.equals(AttributesRegistry.EXECUTE_THRESHOLD.get()) ||
                attribute.equals(AttributesRegistry.MELEE_EXECUTE_THRESHOLD.get()) ||
                attribute.equals(AttributesRegistry.RANGED_EXECUTE_THRESHOLD.get()) ||
                attribute.equals(AttributesRegistry.MAGIC_EXECUTE_THRESHOLD.get())) {
            // 处决/劝退阈值
            return formatExecuteThreshold(itemValue, attributeName, modifier, flag);
        } else {
            // 标准的百分比属性
            if (modifier.m_22217_() != AttributeModifier.Operation.ADDITION) {
                // For operations other than ADDITION, the text resolved from the
                // "attribute.modifier.potency" key is added to the end of the name. The value
                // still goes through the same ×100 formatting in formatPercentage.
                attributeName = attributeName + Component.m_237115_("attribute.modifier.potency").getString();
            }
            return formatPercentage(itemValue, attributeName, modifier, flag);
        }
    }

    /**
     * ADDITION shows the raw value with no percent sign, so 5 gives "Name: 5". The other
     * operations show (1 + value) × 100, so -0.25 gives "Name: 75%". The line is BLUE whatever the
     * sign.
     */
    private static MutableComponent formatIncomingDamageCap(double itemValue, String attributeName, AttributeModifier modifier, TooltipFlag flag) {
        MutableComponent comp;
        if (modifier.m_22217_() == AttributeModifier.Operation.ADDITION) {
            String formattedValue = ItemStack.f_41584_.format(itemValue);
            comp = Component.m_237113_(attributeName + ": " + formattedValue)
                    .m_130940_(ChatFormatting.BLUE);
        } else {
            // 公式: (1+值) * 100%
            double percentage = (1 + itemValue) * 100;
            String formattedValue = ItemStack.f_41584_.format(percentage);
            comp = Component.m_237113_(attributeName + ": " + formattedValue + "%")
                    .m_130940_(ChatFormatting.BLUE);
        }

        // In advanced mode the raw modifier value is added in gray after the main text, so the
        // unscaled number stays visible.
        if (flag.m_7050_()) {
            comp.m_7220_(Component.m_237113_(" " + formatAdvancedTooltip(itemValue, modifier))
                    .m_130940_(ChatFormatting.GRAY));
        }

        return comp;
    }

    /**
     * Same layout as the damage cap, but the percentage has no 1 + offset. A value of 0.1 under a
     * multiplying operation gives "Name: 10%", and under ADDITION it gives "Name: 0.1".
     */
    private static MutableComponent formatExecuteThreshold(double itemValue, String attributeName, AttributeModifier modifier, TooltipFlag flag) {
        // 处决/劝退阈值: 值 * 100%
        MutableComponent comp;
        if (modifier.m_22217_() == AttributeModifier.Operation.ADDITION) {
            String formattedValue = ItemStack.f_41584_.format(itemValue);
            comp = Component.m_237113_(attributeName + ": " + formattedValue)
                    .m_130940_(ChatFormatting.BLUE);
        } else {
            // 公式: 值 * 100%
            double percentage = itemValue * 100;
            String formattedValue = ItemStack.f_41584_.format(percentage);
            comp = Component.m_237113_(attributeName + ": " + formattedValue + "%")
                    .m_130940_(ChatFormatting.BLUE);
        }

        if (flag.m_7050_()) {
            comp.m_7220_(Component.m_237113_(" " + formatAdvancedTooltip(itemValue, modifier))
                    .m_130940_(ChatFormatting.GRAY));
        }

        return comp;
    }

    // 所有需要显示为百分比的属性（值*100%）
    private static final List<Attribute> percentageAttributes = List.of(
            AttributesRegistry.EVASION.get(),
            AttributesRegistry.HIT_RATE.get(),
            AttributesRegistry.FINAL_EVASION.get(),
            AttributesRegistry.FINAL_HIT_RATE.get(),
            AttributesRegistry.IGNORE_INVINCIBLE_TIME.get(),
            AttributesRegistry.INVINCIBLE_TIME.get(),
            AttributesRegistry.PHYSICAL_DAMAGE_REDUCTION.get(),
            AttributesRegistry.MAGIC_DAMAGE_REDUCTION.get(),
            AttributesRegistry.DAMAGE_REDUCTION.get(),
            AttributesRegistry.ENVIRONMENTAL_DAMAGE_REDUCTION.get(),
            AttributesRegistry.TRUE_DAMAGE_RATIO.get(),
            AttributesRegistry.MAGIC_DAMAGE_RATIO.get(),
            AttributesRegistry.EATING_SPEED.get(),
            AttributesRegistry.DRAW_SPEED.get(),
            AttributesRegistry.ARROW_DAMAGE.get(),
            AttributesRegistry.ARROW_VELOCITY.get(),
            AttributesRegistry.CRITICAL_CHANCE.get(),
            AttributesRegistry.CRITICAL_DAMAGE.get(),
            AttributesRegistry.MINING_SPEED.get(),
            AttributesRegistry.HUNGER_RATE.get(),
            AttributesRegistry.PERCENT_HEALTH_REGEN.get(),
            AttributesRegistry.HEALING_EFFICIENCY.get(),
            AttributesRegistry.MAGIC_DAMAGE_MULTIPLIER.get(),
            AttributesRegistry.DAMAGE_MULTIPLIER.get(),
            AttributesRegistry.DROP_MULTIPLIER.get(),
            AttributesRegistry.OXYGEN_CONSUMPTION_RATE.get(),
            AttributesRegistry.SCALE.get(),
            AttributesRegistry.BACKSTAB_DAMAGE.get(),
            AttributesRegistry.BACKSTAB_RESISTANCE.get(),
            AttributesRegistry.CLIMBING_SPEED.get(),
            AttributesRegistry.EXPERIENCE_GAIN_RATIO.get(),
            AttributesRegistry.SNEAK_SPEED.get(),
            AttributesRegistry.MAX_HEALTH_DAMAGE.get(),
            AttributesRegistry.CURRENT_HEALTH_DAMAGE.get()
    );

    /**
     * A linear contains check over the fixed list. The list is filled from the registry entries
     * when the class is initialised.
     */
    public static boolean isPercentageAttribute(Attribute attribute) {
        return percentageAttributes.contains(attribute);
    }

    /**
     * This combines the percentage list with the five attributes that have their own branches in
     * formatAttribute. Both tooltip paths use it to decide which lines this class replaces.
     */
    public static boolean isCustomFormattedAttribute(Attribute attribute) {
        // 判断是否是需要自定义格式化的属性
        return isPercentageAttribute(attribute) ||
                attribute.equals(AttributesRegistry.INCOMING_DAMAGE_CAP.get()) ||
                attribute.equals(AttributesRegistry.EXECUTE_THRESHOLD.get()) ||
                attribute.equals(AttributesRegistry.MELEE_EXECUTE_THRESHOLD.get()) ||
                attribute.equals(AttributesRegistry.RANGED_EXECUTE_THRESHOLD.get()) ||
                attribute.equals(AttributesRegistry.MAGIC_EXECUTE_THRESHOLD.get());
    }

    private static String getLocalizedAttributeName(Attribute attribute) {
        // The key from m_22087_ is turned into a plain string here. The tooltip handler searches
        // for lines by this same key.
        return Component.m_237115_(attribute.m_22087_()).getString();
    }

    /**
     * The value is scaled by 100 and placed before the name. 0.15 gives "+15% Name" in BLUE. A
     * negative value such as -0.2 gets no added "+" and is shown in RED. Zero cannot reach this
     * method because formatAttribute filters it out.
     */
    private static MutableComponent formatPercentage(double itemValue, String name, AttributeModifier modifier, TooltipFlag flag) {
        double percentage = itemValue * 100;
        String formattedValue = ItemStack.f_41584_.format(percentage);
        MutableComponent comp;
        if (itemValue > 0) {
            comp = Component.m_237113_("+" + formattedValue + "% " + name)
                    .m_130940_(ChatFormatting.BLUE);
        } else {
            comp = Component.m_237113_(formattedValue + "% " + name)
                    .m_130940_(ChatFormatting.RED);
        }
        if (flag.m_7050_()) {
            comp.m_7220_(Component.m_237113_(" " + formatAdvancedTooltip(itemValue, modifier))
                    .m_130940_(ChatFormatting.GRAY));
        }
        return comp;
    }

    /**
     * The raw, unscaled value is shown with a marker for the operation: ADDITION gives "[+v]",
     * MULTIPLY_BASE gives "[+vx]", and MULTIPLY_TOTAL always gives "[xv]", with no "+" even for a
     * positive value. The switch expression has to name every Operation constant for it to
     * compile.
     */
    private static String formatAdvancedTooltip(double value, AttributeModifier modifier) {
        String formatted = ItemStack.f_41584_.format(value);
        return switch (modifier.m_22217_()) {
            case ADDITION -> value > 0 ? "[+" + formatted + "]" : "[" + formatted + "]";
            case MULTIPLY_BASE -> value > 0 ? "[+" + formatted + "x]" : "[" + formatted + "x]";
            case MULTIPLY_TOTAL -> "[x" + formatted + "]";
        };
    }
}
