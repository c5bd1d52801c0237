/*
 * Replaces or hides tooltip lines for this mod's attributes, in one of two ways. When the
 * attributeslib mod is loaded, onItemTooltip does nothing. The nested class then handles
 * AttributesLib's events: one handler marks modifiers to skip by UUID, and the other adds the
 * AttributeFormatter lines through the tooltip iterator. Without it, onItemTooltip walks each
 * slot's modifiers, removes the matching vanilla line, and puts the formatted line back at the
 * same index. Every path makes the same two checks, MAConfig.isAttributeDisabled and
 * AttributeFormatter.isCustomFormattedAttribute.
 */
package com.lanmedor.more_attributes.tooltip;

import com.lanmedor.more_attributes.MAConfig;
import com.google.common.collect.Multimap;

import dev.shadowsoffire.attributeslib.api.client.AddAttributeTooltipsEvent;
import dev.shadowsoffire.attributeslib.api.client.GatherSkippedAttributeTooltipsEvent;

import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

/**
 * 属性工具提示处理器 - 处理物品工具提示中的属性显示
 */
@Mod.EventBusSubscriber
public class AttributeTooltipHandler {

    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        // 如果 AttributesLib 已加载，使用其工具提示系统
        if (ModList.get().isLoaded("attributeslib")) {
            // Returning here keeps AttributesLib's lines from being edited a second time by the
            // simple path.
            return;
        }

        // 以下是简单版本（无AttributesLib时使用）
        ItemStack stack = event.getItemStack();
        List<Component> tooltips = event.getToolTip();
        TooltipFlag flag = event.getFlags();
        Player player = event.getEntity();

        // With no player the tooltip is left untouched.
        if (player == null) return;

        // 物品通过 HideFlags 隐藏了属性修饰符时不处理
        if (stack.m_41783_() != null && (stack.m_41783_().m_128451_("HideFlags") & 2) != 0) return;

        // 遍历所有装备槽位
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            // The modifiers are read again for every EquipmentSlot value. An attribute present in
            // several slots is handled once per entry, and each pass removes the first line that
            // still matches.
            Multimap<Attribute, AttributeModifier> attributes = stack.m_41638_(slot);

            // 遍历所有属性
            for (Map.Entry<Attribute, AttributeModifier> entry : attributes.entries()) {
                Attribute attribute = entry.getKey();
                AttributeModifier modifier = entry.getValue();

                // 如果属性被禁用，移除该行并继续
                if (MAConfig.isAttributeDisabled(attribute)) {
                    // The returned index is not needed here, so a disabled attribute simply loses
                    // one matching line for each modifier entry.
                    removeAttributeLineAndGetIndex(tooltips, attribute);
                    continue;
                }

                // 应用自定义格式
                if (AttributeFormatter.isCustomFormattedAttribute(attribute)) {
                    // 移除原始行并获取位置索引
                    int insertIndex = removeAttributeLineAndGetIndex(tooltips, attribute);

                    // 创建自定义格式的组件
                    MutableComponent formatted = AttributeFormatter.formatAttribute(
                            attribute, modifier, flag);

                    // 在原位置插入格式化的行
                    if (formatted != null) {
                        // After a removal at index i, the list has shrunk by one, so i is at most
                        // its new size and the insert is valid. For example, a line found at 3 in
                        // a six-line list goes back in at 3 of five. -1 means no line matched, so
                        // the line is added at the end. If formatted is null, the original line
                        // stays removed.
                        if (insertIndex >= 0 && insertIndex <= tooltips.size()) {
                            tooltips.add(insertIndex, formatted);
                        } else {
                            // 如果索引无效，添加到末尾
                            tooltips.add(formatted);
                        }
                    }
                }
            }
        }
    }

    /**
     * 移除属性行并返回其原始位置，根据属性的翻译键匹配
     */
    private static int removeAttributeLineAndGetIndex(List<Component> tooltips, Attribute attribute) {
        // 获取属性的翻译键
        String attributeKey = attribute.m_22087_();

        // 遍历工具提示列表
        for (int i = 0; i < tooltips.size(); i++) {
            // Lines are compared by the toString of m_214077_() and searched from the top, and the
            // first one containing the attribute's key is taken.
            String text = tooltips.get(i).m_214077_().toString();
            // 检查是否包含属性的翻译键
            if (text.contains(attributeKey)) {
                tooltips.remove(i);
                return i;
            }
        }

        // -1 tells the caller that nothing was removed.
        return -1; // 未找到
    }

    /**
     * AttributesLib工具提示兼容性
     */
    public static class AttributesLibTooltipCompatibility {

        @SubscribeEvent
        public static void onGatherSkippedAttributeTooltips(GatherSkippedAttributeTooltipsEvent event) {
            ItemStack stack = event.getStack();

            for (EquipmentSlot slot : EquipmentSlot.values()) {
                Multimap<Attribute, AttributeModifier> attributes = stack.m_41638_(slot);

                for (Map.Entry<Attribute, AttributeModifier> entry : attributes.entries()) {
                    Attribute attribute = entry.getKey();

                    if (MAConfig.isAttributeDisabled(attribute) ||
                            AttributeFormatter.isCustomFormattedAttribute(attribute)) {
                        // Disabled and custom-formatted attributes are skipped by the modifier's
                        // UUID from m_22209_, so AttributesLib does not draw its own line for
                        // them.
                        event.skipUUID(entry.getValue().m_22209_());
                    }
                }
            }
        }

        @SubscribeEvent
        public static void onAddAttributeTooltips(AddAttributeTooltipsEvent event) {
            ItemStack stack = event.getStack();
            TooltipFlag flag = event.getFlags();
            // Each ListIterator.add puts the new line at the cursor. Lines added in turn therefore
            // keep the order of the slot and entry loops.
            ListIterator<Component> it = event.getAttributeTooltipIterator();

            for (EquipmentSlot slot : EquipmentSlot.values()) {
                Multimap<Attribute, AttributeModifier> attributes = stack.m_41638_(slot);

                for (Map.Entry<Attribute, AttributeModifier> entry : attributes.entries()) {
                    Attribute attribute = entry.getKey();
                    AttributeModifier modifier = entry.getValue();

                    // Disabled attributes were skipped in the gather handler and are not added
                    // here, so they disappear from the tooltip.
                    if (MAConfig.isAttributeDisabled(attribute) ||
                            !AttributeFormatter.isCustomFormattedAttribute(attribute)) {
                        continue;
                    }

                    MutableComponent formatted = AttributeFormatter.formatAttribute(
                            attribute, modifier, flag);
                    // A zero-valued modifier was skipped during gathering but gets no line here,
                    // so it shows nothing.
                    if (formatted != null) {
                        it.add(formatted);
                    }
                }
            }
        }
    }
}
