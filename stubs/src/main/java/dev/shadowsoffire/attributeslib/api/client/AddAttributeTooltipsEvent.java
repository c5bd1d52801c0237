// Stand-in for AttributesLib's dev.shadowsoffire.attributeslib.api.client.AddAttributeTooltipsEvent: lets mods add lines right after its attribute lines.
package dev.shadowsoffire.attributeslib.api.client;

import java.util.List;
import java.util.ListIterator;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class AddAttributeTooltipsEvent extends PlayerEvent {
    private final ItemStack stack;
    private final ListIterator<Component> attributeTooltipIterator;
    private final TooltipFlag flag;

    /**
     * The tooltip argument is dropped here, so this stub has no getter for the whole list, unlike
     * AttributesLib's event, which exposes it.
     */
    public AddAttributeTooltipsEvent(ItemStack stack, @Nullable Player player, List<Component> tooltip, ListIterator<Component> iterator, TooltipFlag flag) {
        super(player);
        this.stack = stack;
        this.attributeTooltipIterator = iterator;
        this.flag = flag;
    }

    public ItemStack getStack() {
        return stack;
    }

    public TooltipFlag getFlags() {
        return flag;
    }

    public ListIterator<Component> getAttributeTooltipIterator() {
        return attributeTooltipIterator;
    }
}
