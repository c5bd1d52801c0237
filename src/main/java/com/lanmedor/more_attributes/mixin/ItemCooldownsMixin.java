/*
 * Shortens item cooldowns by the owning player's COOLDOWN_REDUCTION attribute. PlayerMixin
 * supplies that player through more_attributes$setPlayer whenever Player.getCooldowns returns this
 * object.
 */
package com.lanmedor.more_attributes.mixin;

import com.lanmedor.more_attributes.AttributesRegistry;
import com.lanmedor.more_attributes.api.accessor.ItemCooldownsAccessor;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemCooldowns;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(ItemCooldowns.class)
public class ItemCooldownsMixin implements ItemCooldownsAccessor {
    @Unique
    private Player more_attributes$player;

    @Override
    public void more_attributes$setPlayer(Player player) {
        this.more_attributes$player = player;
    }

    /**
     * @param ticks 原版冷却
     * @return 减少后的冷却
     */
    @ModifyVariable(method = "addCooldown", at = @At("HEAD"), ordinal = 0, argsOnly = true)
    public int addCooldown(int ticks) {
        // Replaces the first int argument of addCooldown before its body runs, so
        // more_attributes$player must already be set. For example, 40 ticks with a reduction of
        // 0.25 gives (int)(0.75 * 40) = 30. The cast truncates, and a reduction of 1 gives 0
        // ticks.
        double reduction = more_attributes$player.m_21133_(AttributesRegistry.COOLDOWN_REDUCTION.get());
        return (int) ((1 - reduction) * ticks);
    }
}
