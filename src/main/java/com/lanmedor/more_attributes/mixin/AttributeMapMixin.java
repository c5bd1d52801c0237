/*
 * Rewrites what AttributeMap.getValue returns for several of this mod's attributes, and tags each
 * AttributeInstance the map returns with a reference back to the map. A disabled attribute yields
 * its m_22082_ value. Damage-reduction and probability attributes are converted from their
 * instance by AttributeCalculationHelper, and the incoming damage cap is converted using the map's
 * max-health value. The tagging in onGetInstance is what lets AttributeInstanceMixin find sibling
 * attributes.
 */
package com.lanmedor.more_attributes.mixin;

import com.lanmedor.more_attributes.AttributesRegistry;
import com.lanmedor.more_attributes.MAConfig;
import com.lanmedor.more_attributes.api.AttributeCalculationHelper;
import com.lanmedor.more_attributes.api.accessor.AttributeInstanceAccessor;

import java.util.Map;
import java.util.Set;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AttributeMap.class)
public abstract class AttributeMapMixin {

    @Final
    @Shadow
    private Map<Attribute, AttributeInstance> f_22139_;

    /**
     * Attributes whose map value becomes AttributeCalculationHelper.getProbability of their
     * instance. The set is built once when the class loads, so these registry entries must resolve
     * by then, and Set.of throws if two entries are the same object.
     */
    @Unique
    private static final Set<Attribute> PROBABILITY_ATTRIBUTES = Set.of(
            // 闪避、禁用无敌时间、背刺抵抗
            AttributesRegistry.EVASION.get(),
            AttributesRegistry.IGNORE_INVINCIBLE_TIME.get(),
            AttributesRegistry.BACKSTAB_RESISTANCE.get()
    );

    /**
     * Converted with getDamageReductionProbability. This set is checked first, so an attribute in
     * both sets would take that branch.
     */
    @Unique
    private static final Set<Attribute> DAMAGE_REDUCTION_ATTRIBUTES = Set.of(
            // 物理减伤、魔法减伤、环境减伤、全伤害减伤
            AttributesRegistry.PHYSICAL_DAMAGE_REDUCTION.get(),
            AttributesRegistry.MAGIC_DAMAGE_REDUCTION.get(),
            AttributesRegistry.ENVIRONMENTAL_DAMAGE_REDUCTION.get(),
            AttributesRegistry.DAMAGE_REDUCTION.get()
    );

    /**
     * @param attribute 目标属性
     * 减伤，承伤比例
     * 闪避，闪避概率
     * 伤害上限，最大生命值
     */
    @Inject(method = "getValue", at = @At("RETURN"), cancellable = true)
    private void onGetValue(Attribute attribute, CallbackInfoReturnable<Double> cir) {
        if (MAConfig.isAttributeDisabled(attribute)) {
            cir.setReturnValue(attribute.m_22082_());
            return;
        }
        // Only attributes with an instance in this map are converted; for a missing one the
        // vanilla return stands.
        AttributeInstance instance = this.f_22139_.get(attribute);
        if (instance == null) return;

        if (DAMAGE_REDUCTION_ATTRIBUTES.contains(attribute)) {
            cir.setReturnValue(AttributeCalculationHelper.getDamageReductionProbability(instance));
        } else if (PROBABILITY_ATTRIBUTES.contains(attribute)) {
            cir.setReturnValue(AttributeCalculationHelper.getProbability(instance));
        } else if (attribute == AttributesRegistry.INCOMING_DAMAGE_CAP.get()) {
            Attribute maxHealthAttribute = Attributes.f_22276_;
            // If the map has no maxHealthAttribute instance, the cap keeps its unconverted value.
            // The helper's result is cast to double before it replaces the return.
            if (this.f_22139_.containsKey(maxHealthAttribute)) {
                double maxHealth = this.f_22139_.get(maxHealthAttribute).m_22135_();
                cir.setReturnValue((double) AttributeCalculationHelper.getIncomingDamageCapValue(instance, maxHealth));
            }
        }
    }

    /**
     * The wildcard matches every getInstance overload. The back reference is rewritten on each
     * call, so an instance points to the last map that returned it, and a null return fails the
     * instanceof check.
     */
    @Inject(method = "getInstance*", at = @At("RETURN"))
    private void onGetInstance(Attribute attribute, CallbackInfoReturnable<AttributeInstance> cir) {
        AttributeInstance instance = cir.getReturnValue();
        if (instance instanceof AttributeInstanceAccessor accessor) {
            accessor.more_attributes$setMap((AttributeMap) (Object) this);
        }
    }
}
