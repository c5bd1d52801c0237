// Stand-in for Minecraft's net.minecraft.world.item.ItemStack: an item with tag and attribute modifiers, and its tooltip lines.
package net.minecraft.world.item;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.fml.ModList;

public final class ItemStack {
    /** ATTRIBUTE_MODIFIER_FORMAT */
    public static final DecimalFormat f_41584_ = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
    private final Item item;
    @Nullable
    private CompoundTag tag;
    private final Map<EquipmentSlot, Multimap<Attribute, AttributeModifier>> modifiers = new EnumMap<>(EquipmentSlot.class);

    /**
     * The count is ignored, where Minecraft's stack keeps it.
     */
    public ItemStack(Item item, int count) {
        this.item = item;
    }

    public ItemStack(Item item) {
        this(item, 1);
    }

    /** getItem */
    public Item m_41720_() {
        return item;
    }

    /** getTag */
    @Nullable
    public CompoundTag m_41783_() {
        return tag;
    }

    /** getOrCreateTag */
    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public void addAttributeModifier(Attribute attribute, AttributeModifier modifier, EquipmentSlot slot) {
        modifiers.computeIfAbsent(slot, s -> LinkedHashMultimap.create()).put(attribute, modifier);
    }

    /** getAttributeModifiers */
    public Multimap<Attribute, AttributeModifier> m_41638_(EquipmentSlot slot) {
        // Only modifiers added to this stack are returned, where Minecraft reads them from the tag
        // or, without that, from the item's defaults.
        return modifiers.getOrDefault(slot, LinkedHashMultimap.create());
    }

    /**
     * getTooltipLines: the name, then per slot a header and one line per modifier (unless HideFlags hides them
     * or AttributesLib draws them itself), then ItemTooltipEvent.
     */
    public List<Component> getTooltipLines(@Nullable Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        // Lore, enchantment, durability and advanced-flag lines are not added, unlike Minecraft's
        // tooltip.
        lines.add(Component.m_237115_(item.getDescriptionId()));
        boolean hidden = tag != null && (tag.m_128451_("HideFlags") & 2) != 0;
        if (!hidden && !ModList.get().isLoaded("attributeslib")) {
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                Multimap<Attribute, AttributeModifier> slotModifiers = m_41638_(slot);
                if (slotModifiers.isEmpty()) continue;
                lines.add(Component.m_237113_(""));
                lines.add(Component.m_237115_("item.modifiers." + slot.getName()).m_130940_(ChatFormatting.GRAY));
                slotModifiers.forEach((attribute, modifier) -> {
                    if (modifier.m_22218_() != 0) lines.add(modifierLine(attribute, modifier));
                });
            }
        }
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(this, player, lines, flag));
        return lines;
    }

    /** Vanilla's attribute modifier line: "+15% Name" style, blue when positive and red when negative (no line for 0). */
    public static Component modifierLine(Attribute attribute, AttributeModifier modifier) {
        double amount = modifier.m_22218_();
        // Knockback resistance additions are not scaled by 10, and the player's base attack damage
        // and speed are not folded into a total line, unlike Minecraft.
        double shown = modifier.m_22217_() == AttributeModifier.Operation.ADDITION ? amount : amount * 100;
        int operation = modifier.m_22217_().ordinal();
        if (amount > 0) {
            return Component.m_237110_("attribute.modifier.plus." + operation, f_41584_.format(shown), Component.m_237115_(attribute.m_22087_())).m_130940_(ChatFormatting.BLUE);
        }
        return Component.m_237110_("attribute.modifier.take." + operation, f_41584_.format(-shown), Component.m_237115_(attribute.m_22087_())).m_130940_(ChatFormatting.RED);
    }
}
