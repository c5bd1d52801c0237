// Stand-in for AttributesLib's dev.shadowsoffire.attributeslib.api.client.GatherSkippedAttributeTooltipsEvent: collects modifier UUIDs whose lines it must not draw.
package dev.shadowsoffire.attributeslib.api.client;

import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class GatherSkippedAttributeTooltipsEvent extends PlayerEvent {
    private final ItemStack stack;
    private final Set<UUID> skips;

    /**
     * The flag argument is ignored, so this stub has no getFlags, unlike AttributesLib's event,
     * which keeps it.
     */
    public GatherSkippedAttributeTooltipsEvent(ItemStack stack, @Nullable Player player, Set<UUID> skips, TooltipFlag flag) {
        super(player);
        this.stack = stack;
        this.skips = skips;
    }

    public ItemStack getStack() {
        return stack;
    }

    public void skipUUID(UUID id) {
        skips.add(id);
    }
}
