/*
 * Applies the HUNGER_RATE attribute to food exhaustion. It also links each ItemCooldowns returned
 * by getCooldowns back to this player, which ItemCooldownsMixin needs in order to read cooldown
 * reduction.
 */
package com.lanmedor.more_attributes.mixin;

import com.lanmedor.more_attributes.AttributesRegistry;
import com.lanmedor.more_attributes.api.accessor.ItemCooldownsAccessor;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemCooldowns;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
public class PlayerMixin {
    /**
     * Scales the exhaustion argument before the method body runs. For example, 0.1 with a hunger
     * rate of 1.5 gives 0.15. A negative product is clamped to 0, so the method never receives
     * negative exhaustion.
     */
    @ModifyVariable(method = "causeFoodExhaustion", at = @At("HEAD"), argsOnly = true)
    private float modifyExhaustion(float exhaustion) {
        Player player = (Player) (Object) this;
        double hungerRate = player.m_21133_(AttributesRegistry.HUNGER_RATE.get());
        return Math.max((float) (exhaustion * hungerRate), 0.0F);
    }

    /**
     * Runs each time getCooldowns returns and sets the player again. A null result fails the
     * instanceof check and is skipped.
     */
    @Inject(method = "getCooldowns", at = @At("RETURN"))
    private void moreAttributes$InjectPlayerRef(CallbackInfoReturnable<ItemCooldowns> cir) {
        ItemCooldowns cooldowns = cir.getReturnValue();
        if (cooldowns instanceof ItemCooldownsAccessor accessor) {
            accessor.more_attributes$setPlayer((Player) (Object) this);
        }
    }
}
