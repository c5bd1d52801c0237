/*
 * Scales climbing by the CLIMBING_SPEED attribute. When the attribute is not exactly 1.0,
 * handleOnClimbable is replaced so the vanilla 0.15 clamp on movement grows or shrinks with it.
 * The y argument of each Vec3 built in handleRelativeFrictionAndCalculateMovement is also
 * multiplied by the same value.
 */
package com.lanmedor.more_attributes.mixin;

import com.lanmedor.more_attributes.AttributesRegistry;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin {
    @Inject(method = "handleOnClimbable", at = @At("HEAD"), cancellable = true)
    private void moreAttributes$onHandleOnClimbable(Vec3 deltaMovement, CallbackInfoReturnable<Vec3> cir) {
        LivingEntity self = (LivingEntity) (Object) this;
        double scale = self.m_21133_(AttributesRegistry.CLIMBING_SPEED.get());
        // At exactly 1.0, or when m_6147_ is false, the vanilla method runs unchanged.
        if (scale == 1.0 || !self.m_6147_())
            return;

        self.m_183634_();

        // Example: a scale of 2.0 gives a clamp of 0.3. A horizontal component of 0.5 becomes 0.3,
        // and a downward y of -0.4 is limited to -0.3.
        final float clamp = 0.15f * (float) scale;
        double x = Mth.m_14008_(deltaMovement.f_82479_, -clamp, clamp);
        double z = Mth.m_14008_(deltaMovement.f_82481_, -clamp, clamp);
        double y = Math.max(deltaMovement.f_82480_, -clamp);
        // Downward motion is zeroed only for a Player whose m_5791_ holds, and only when the block
        // state from m_146900_ is not scaffolding.
        if (y < 0.0 && !self.m_146900_().isScaffolding(self) && self.m_5791_() && self instanceof Player)
            y = 0.0;

        cir.setReturnValue(new Vec3(x, y, z));
    }

    /**
     * Changes only argument index 1 of each Vec3(double, double, double) constructed in the target
     * method, and the attribute is read on every call. A scale of 1.0 leaves y unchanged, while
     * 2.0 doubles it.
     */
    @ModifyArg(method = "handleRelativeFrictionAndCalculateMovement", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/phys/Vec3;<init>(DDD)V"), index = 1)
    private double moreAttributes$modifyClimbUpY(double y) {
        LivingEntity self = (LivingEntity) (Object) this;
        return y * self.m_21133_(AttributesRegistry.CLIMBING_SPEED.get());
    }
}
