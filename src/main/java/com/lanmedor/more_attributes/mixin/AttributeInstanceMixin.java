/*
 * Adjusts the value each AttributeInstance's getValue returns. A disabled attribute is replaced by
 * its m_22082_ value. When ApotheosisCritCompatibility is on, this mod's CRITICAL_CHANCE or
 * CRITICAL_DAMAGE value from the same map is added to Apotheosis crit chance or crit damage. A
 * vanilla instance does not know its map, so AttributeMapMixin stores it here through
 * more_attributes$setMap each time the map returns the instance. Until that happens, the crit step
 * is skipped.
 */
package com.lanmedor.more_attributes.mixin;

import com.lanmedor.more_attributes.AttributesRegistry;
import com.lanmedor.more_attributes.MAConfig;
import com.lanmedor.more_attributes.api.accessor.AttributeInstanceAccessor;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AttributeInstance.class)
public class AttributeInstanceMixin implements AttributeInstanceAccessor {

    /**
     * Owning map, set from AttributeMapMixin.onGetInstance. It stays null for an instance never
     * returned by the map's getInstance, which makes onGetValue leave the value alone.
     */
    @Unique
    private AttributeMap more_attributes$map;

    @Shadow @Final
    private Attribute f_22088_;

    @Override
    public void more_attributes$setMap(AttributeMap map) {
        this.more_attributes$map = map;
    }

    /**
     * 属性被禁用时返回默认值
     * 追加 Apotheosis 暴击属性兼容逻辑
     */
    @Inject(method = "getValue", at = @At("RETURN"), cancellable = true)
    private void onGetValue(CallbackInfoReturnable<Double> cir) {
        if (MAConfig.isAttributeDisabled(f_22088_)) {
            cir.setReturnValue(f_22088_.m_22082_());
            return;
        }
        if (!MAConfig.ApotheosisCritCompatibility) {
            return;
        }
        if (this.more_attributes$map == null) {
            return;
        }

        Attribute apoChance = AttributesRegistry.getApotheosisCritChance();
        Attribute apoDamage = AttributesRegistry.getApotheosisCritDamage();

        // The null checks skip the merge when the registry gives no Apotheosis attribute. For
        // example, if Apotheosis crit chance computes 0.1 and the sibling CRITICAL_CHANCE
        // instance's m_22135_ gives 0.25, the result is 0.35.
        if (apoChance != null && this.f_22088_ == apoChance) {
            AttributeInstance ourInst = this.more_attributes$map.m_22146_(
                    AttributesRegistry.CRITICAL_CHANCE.get());
            if (ourInst != null) {
                cir.setReturnValue(cir.getReturnValue() + ourInst.m_22135_());
            }
        } else if (apoDamage != null && this.f_22088_ == apoDamage) {
            AttributeInstance ourInst = this.more_attributes$map.m_22146_(
                    AttributesRegistry.CRITICAL_DAMAGE.get());
            if (ourInst != null) {
                cir.setReturnValue(cir.getReturnValue() + ourInst.m_22135_());
            }
        }
    }
}
