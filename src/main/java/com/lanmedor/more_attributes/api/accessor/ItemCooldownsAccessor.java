/*
 * Declares one setter through which a Player can be handed to an implementing object.
 */
package com.lanmedor.more_attributes.api.accessor;

import net.minecraft.world.entity.player.Player;

public interface ItemCooldownsAccessor {

    void more_attributes$setPlayer(Player player);
}
