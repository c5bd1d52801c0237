// Stand-in for the optional AttributesLib mod: registers its crit attributes on living entities, rolls crits with them and draws item attribute lines itself.
package dev.shadowsoffire.attributeslib;

import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.UUID;

import dev.shadowsoffire.attributeslib.api.client.AddAttributeTooltipsEvent;
import dev.shadowsoffire.attributeslib.api.client.GatherSkippedAttributeTooltipsEvent;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * In this stub one roll gives at most one crit, so a crit chance above 1 still multiplies the hit
 * once. AttributesLib itself keeps rolling while chance remains and multiplies again for each
 * extra crit.
 */
public class AttributesLib {
    public static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "attributeslib");
    public static final RegistryObject<Attribute> CRIT_CHANCE = ATTRIBUTES.register("crit_chance",
            () -> new RangedAttribute("attributeslib:crit_chance", 0.05, 0.0, 10.0).m_22084_(true));
    public static final RegistryObject<Attribute> CRIT_DAMAGE = ATTRIBUTES.register("crit_damage",
            () -> new RangedAttribute("attributeslib:crit_damage", 1.5, 1.0, 100.0).m_22084_(true));

    public AttributesLib(IEventBus modBus) {
        ATTRIBUTES.register(modBus);
        modBus.addListener(EventPriority.NORMAL, false, EntityAttributeModificationEvent.class, event -> event.getTypes().forEach(type -> {
            event.add(type, CRIT_CHANCE.get());
            event.add(type, CRIT_DAMAGE.get());
        }));
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, ItemTooltipEvent.class, AttributesLib::onTooltip);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGH, false, LivingHurtEvent.class, AttributesLib::onHurt);
    }

    /** A living attacker's own random against its crit chance; a crit multiplies the hit by its crit damage. */
    private static void onHurt(LivingHurtEvent event) {
        if (event.getSource().m_7639_() instanceof LivingEntity attacker
                && attacker.m_217043_().m_188500_() < attacker.m_21133_(CRIT_CHANCE.get())) {
            event.setAmount(event.getAmount() * (float) attacker.m_21133_(CRIT_DAMAGE.get()));
        }
    }

    /** Writes the attribute lines after the item name, skipping the UUIDs other mods ask to skip, then lets them add theirs. */
    private static void onTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        Set<UUID> skips = new HashSet<>();
        MinecraftForge.EVENT_BUS.post(new GatherSkippedAttributeTooltipsEvent(stack, event.getEntity(), skips, event.getFlags()));
        List<Component> tooltip = event.getToolTip();
        ListIterator<Component> iterator = tooltip.listIterator(Math.min(1, tooltip.size()));
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            stack.m_41638_(slot).forEach((attribute, modifier) -> {
                if (!skips.contains(modifier.m_22209_()) && modifier.m_22218_() != 0) iterator.add(ItemStack.modifierLine(attribute, modifier));
            });
        }
        MinecraftForge.EVENT_BUS.post(new AddAttributeTooltipsEvent(stack, event.getEntity(), tooltip, iterator, event.getFlags()));
    }
}
