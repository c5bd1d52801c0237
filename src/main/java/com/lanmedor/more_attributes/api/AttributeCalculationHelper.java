/*
 * Turns a living entity's custom attributes into hit chances, damage multipliers and flat amounts
 * for combat code. Most chance-like attributes map each probability p to an additive strength
 * -ln(1-p), sum the strengths of the base and of ADDITION modifiers, scale by the product of (1 +
 * amount) over the multiply modifiers, and map back with 1 - e^-s, so stacked sources combine like
 * independent chances. Two identity-keyed maps cache these per-instance results until
 * clearStrengthCache runs. A disabled attribute falls back on its attribute default. Threshold,
 * cap and health-based values instead use raw values or the extreme modifier amounts.
 */
package com.lanmedor.more_attributes.api;

import com.lanmedor.more_attributes.AttributesRegistry;
import com.lanmedor.more_attributes.MAConfig;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class AttributeCalculationHelper {
    //缓存用于提高性能
    private static final Map<AttributeInstance, Double> strengthCache = new IdentityHashMap<>();
    /**
     * Each array holds {positive strength, sum of negative amounts, combined multiplier} as built
     * by computeDamageReductionUncached.
     */
    private static final Map<AttributeInstance, double[]> damageReductionCache = new IdentityHashMap<>();

    /**
     * Returns 0 when the entity has no instance for the attribute.
     */
    public static double getRawAttributeValue(LivingEntity entity, Attribute attribute) {
        AttributeInstance instance = entity.m_21051_(attribute);
        if (instance == null) return 0;
        return instance.m_22135_();
    }

    /**
     * Example: p = 0.5 gives -ln(0.5) ≈ 0.693, and two such sources sum to 1.386, which maps back
     * to 0.75, the same as 1 - 0.5·0.5; a negative p such as -0.5 gives -ln(1.5) ≈ -0.405.
     */
    private static double probabilityToStrength(double p) {
        if (p >= 1) return Double.POSITIVE_INFINITY; //概率为1时返回无穷大，确保该属性在其他属性中始终最大
        if (p <= -1) return Double.NEGATIVE_INFINITY; //概率为负1时返回负无穷大，确保该属性在其他属性中始终最小
        //对数函数确保概率越接近1强度增长越快
        return -Math.log(1 - p);
    }

    private static double strengthToProbability(double strength) {
        if (Double.isInfinite(strength)) return strength > 0 ? 1 : -1;
        // Inverse of probabilityToStrength: strength -0.405 gives 1 - e^0.405 = -0.5, so negative
        // probabilities round-trip too.
        return -Math.expm1(-strength);
    }

    /**
     * Both caches are emptied together, so the next lookup on any instance recomputes from its
     * current base and modifiers.
     */
    public static void clearStrengthCache() {
        strengthCache.clear();
        damageReductionCache.clear();
    }

    private static double computeStrength(AttributeInstance instance) {
        if (instance == null) return 0;
        // A null instance returns 0 without touching the cache, since an identity map cannot key
        // on a missing instance.
        return strengthCache.computeIfAbsent(instance, AttributeCalculationHelper::computeStrengthUncached);
    }

    //只用于比较或者套用进strengthToProbability
    private static double computeStrengthUncached(AttributeInstance instance) {
        Attribute attr = instance.m_22099_();
        // When disabled, the base and every modifier are ignored and only the attribute default is
        // converted.
        if (MAConfig.isAttributeDisabled(attr)) return probabilityToStrength(attr.m_22082_());
        double strength = 0;//概率转换成的强度总和
        double multiplyBase = 1;//基础乘算系数
        double multiplyTotal = 1;//整体乘算系数
        double base = instance.m_22115_();//基础值
        strength += probabilityToStrength(base);
        for (AttributeModifier modifier : instance.m_22122_()) {
            double amount = modifier.m_22218_();
            switch (modifier.m_22217_()) {
                case ADDITION -> strength += probabilityToStrength(amount);
                case MULTIPLY_BASE -> multiplyBase *= (1 + amount);
                case MULTIPLY_TOTAL -> multiplyTotal *= (1 + amount);
            }
        }
        // Multipliers scale strength, not probability: base 0.5 with a MULTIPLY_BASE of 1.0 gives
        // 0.693·2 = 1.386, which is a probability of 0.75, not 1.0.
        strength = strength * multiplyBase * multiplyTotal;
        return strength;//使用乘算系数作为强度的倍率
    }

    public static double getProbability(AttributeInstance instance) {
        return strengthToProbability(computeStrength(instance));
    }

    //获取后续会被应用为概率执行的属性
    public static double getTotalHitRate(LivingEntity entity) {
        // Uses the raw value rather than a combined strength, clamped at 0 but not capped at 1.
        return Math.max(0, getRawAttributeValue(entity, AttributesRegistry.HIT_RATE.get()));
    }

    public static double getEvasionProbability(LivingEntity entity) {
        return strengthToProbability(computeStrength(entity.m_21051_(AttributesRegistry.EVASION.get())));
    }

    public static double getFinalHitProbability(LivingEntity attacker, LivingEntity target) {
        double hit = getTotalHitRate(attacker);
        double evasion = getEvasionProbability(target);
        // Example: hit 0.9 against evasion 0.2 gives 0.72; finalHit 0.1 and finalEvasion 0.05 then
        // give 0.77, and the result is clamped to [0, 1].
        double baseHit = hit * (1 - evasion);
        double finalHit = getRawAttributeValue(attacker, AttributesRegistry.FINAL_HIT_RATE.get());
        double finalEvasion = getRawAttributeValue(target, AttributesRegistry.FINAL_EVASION.get());
        double probability = baseHit + finalHit - finalEvasion;
        return Math.max(0, Math.min(1, probability));
    }

    //基础减伤效果计算
    private static double[] computeDamageReductionUncached(AttributeInstance instance) {
        Attribute attr = instance.m_22099_();
        if (MAConfig.isAttributeDisabled(attr)) {
            double def = attr.m_22082_();
            // A disabled attribute's default goes into the positive strength slot when it is
            // non-negative, otherwise into the linear negative sum, with multiplier 1.
            return def >= 0 ? new double[]{probabilityToStrength(def), 0, 1} : new double[]{0, def, 1};
        }
        double positiveStrength = 0, negativeSum = 0, multiplyBase = 1, multiplyTotal = 1;
        double base = instance.m_22115_();
        // Non-negative values stack as independent chances, while negative values add linearly
        // into negativeSum.
        if (base >= 0) positiveStrength += probabilityToStrength(base);
        else negativeSum += base;
        for (AttributeModifier modifier : instance.m_22122_()) {
            double amount = modifier.m_22218_();
            switch (modifier.m_22217_()) {
                case ADDITION -> {
                    if (amount >= 0) positiveStrength += probabilityToStrength(amount);
                    else negativeSum += amount;
                }
                case MULTIPLY_BASE -> multiplyBase *= (1 + amount);
                case MULTIPLY_TOTAL -> multiplyTotal *= (1 + amount);
            }
        }
        return new double[]{positiveStrength, negativeSum, multiplyBase * multiplyTotal};
    }

    private static double[] getDamageReductionParts(AttributeInstance instance) {
        // A missing instance means no reduction: factor 1 and probability 0.
        if (instance == null) return new double[]{0, 0, 1};
        return damageReductionCache.computeIfAbsent(instance, AttributeCalculationHelper::computeDamageReductionUncached);
    }

    // 使用e^-x公式
    public static double getDamageReductionFactor(AttributeInstance instance) {
        double[] parts = getDamageReductionParts(instance);
        double positiveStrength = parts[0] * parts[2];
        double negativeSum = parts[1] * parts[2];
        double positiveFactor = Double.isInfinite(positiveStrength) ? 0 : Math.exp(-positiveStrength);
        // Example: additions 0.5, 0.5 and -0.2 with multiplier 1 give e^-1.386 = 0.25 times (1 +
        // 0.2), a factor of 0.3.
        double negativeFactor = 1 - negativeSum;
        return positiveFactor * negativeFactor;
    }

    public static double getDamageReductionProbability(AttributeInstance instance) {
        double[] parts = getDamageReductionParts(instance);
        double positiveStrength = parts[0] * parts[2];
        double negativeSum = parts[1] * parts[2];
        double positiveProbability = Double.isInfinite(positiveStrength) ? 1 : -Math.expm1(-positiveStrength);
        // With the same parts this gives 0.75 - 0.2 = 0.55, so the probability is not simply 1
        // minus the factor from getDamageReductionFactor.
        return positiveProbability + negativeSum;
    }

    public static double getPhysicalDamageFactor(LivingEntity entity) {
        // Each of these four getters reads one reduction attribute and returns the damage
        // multiplier from getDamageReductionFactor.
        return getDamageReductionFactor(entity.m_21051_(AttributesRegistry.PHYSICAL_DAMAGE_REDUCTION.get()));
    }

    public static double getMagicDamageFactor(LivingEntity entity) {
        return getDamageReductionFactor(entity.m_21051_(AttributesRegistry.MAGIC_DAMAGE_REDUCTION.get()));
    }

    public static double getEnvironmentalDamageFactor(LivingEntity entity) {
        return getDamageReductionFactor(entity.m_21051_(AttributesRegistry.ENVIRONMENTAL_DAMAGE_REDUCTION.get()));
    }

    public static double getAllDamageFactor(LivingEntity entity) {
        return getDamageReductionFactor(entity.m_21051_(AttributesRegistry.DAMAGE_REDUCTION.get()));
    }

    public static double getIgnoreInvincibleTimeRate(LivingEntity entity) {
        // Combined through strengths like evasion, so a missing instance gives probability 0.
        return strengthToProbability(computeStrength(entity.m_21051_(AttributesRegistry.IGNORE_INVINCIBLE_TIME.get())));
    }

    public static double getScaleFactor(LivingEntity entity) {
        AttributeInstance instance = entity.m_21051_(AttributesRegistry.SCALE.get());
        if (instance == null) return 1;
        // Returns the attribute default as the scale directly, ignoring the base and all
        // modifiers.
        if (MAConfig.isAttributeDisabled(instance.m_22099_())) return instance.m_22099_().m_22082_();
        double positiveSum = instance.m_22115_(), negativeStrength = 0, multiplyBase = 1, multiplyTotal = 1;
        for (AttributeModifier modifier : instance.m_22122_()) {
            double amount = modifier.m_22218_();
            switch (modifier.m_22217_()) {
                case ADDITION -> {
                    if (amount >= 0) positiveSum += amount;
                    else negativeStrength += probabilityToStrength(-amount);
                }
                case MULTIPLY_BASE -> multiplyBase *= (1 + amount);
                case MULTIPLY_TOTAL -> multiplyTotal *= (1 + amount);
            }
        }
        double reductionProbability = strengthToProbability(negativeStrength);
        double negativeFactor = 1 - reductionProbability;
        // Example: base 1 plus an addition of 0.5 and those two shrinks gives 1.5·0.25 = 0.375.
        double scale = positiveSum * negativeFactor * multiplyBase * multiplyTotal;
        return Math.max(0, scale);
    }

    public static float getHurtRecoveryAmount(LivingEntity entity) {
        AttributeInstance instance = entity.m_21051_(AttributesRegistry.HURT_RECOVERY.get());
        float maxHealth = entity.m_21233_();
        // maxHealth is read before this check, but a missing or disabled attribute still yields 0.
        if (instance == null) return 0;
        if (MAConfig.isAttributeDisabled(instance.m_22099_())) return 0;
        double sum = 0, base = instance.m_22115_();
        sum += base;
        for (AttributeModifier modifier : instance.m_22122_()) {
            double amount = modifier.m_22218_();
            switch (modifier.m_22217_()) {
                case ADDITION -> sum += amount;
                // Multiply modifiers count as a fraction of max health: an addition of 2 plus a
                // multiply of 0.05 at 20 max health gives 2 + 1 = 3.
                case MULTIPLY_BASE, MULTIPLY_TOTAL -> sum += amount * maxHealth;
            }
        }
        return (float) Math.max(0, sum);
    }

    private static double getDamageFactorFromStrength(double strength) {
        // Positive strength shrinks damage exponentially, negative strength grows it linearly, and
        // the infinities map to 0 and unbounded damage.
        if (Double.isInfinite(strength)) return strength > 0 ? 0 : Double.POSITIVE_INFINITY;
        if (strength < 0) return 1 + Math.abs(strength);
        return Math.exp(-strength);
    }

    public static float getBackstabDamageFactor(LivingEntity attacker, LivingEntity victim) {
        double attackerStrength = computeStrength(attacker.m_21051_(AttributesRegistry.BACKSTAB_DAMAGE.get()));
        double victimStrength = computeStrength(victim.m_21051_(AttributesRegistry.BACKSTAB_RESISTANCE.get()));
        // Example: attacker strength 0.693 against victim 0 gives net -0.693 and factor 1.693; the
        // reverse gives e^-0.693 = 0.5.
        double netStrength = victimStrength - attackerStrength;
        return (float) getDamageFactorFromStrength(netStrength);
    }

    public static float getExecuteThresholdValue(AttributeInstance executeThreshold, double maxHealth) {
        if (executeThreshold != null) {
            if (MAConfig.isAttributeDisabled(executeThreshold.m_22099_())) return 0;
            // The base value is never read; only the largest addition and the largest multiply
            // fraction count, and both start at 0, so negative modifiers or an empty list give 0.
            double maxAddition = 0, maxMultiplication = 0;
            for (AttributeModifier modifier : executeThreshold.m_22122_()) {
                switch (modifier.m_22217_()) {
                    case ADDITION -> maxAddition = Math.max(maxAddition, modifier.m_22218_());
                    case MULTIPLY_BASE, MULTIPLY_TOTAL -> maxMultiplication = Math.max(maxMultiplication, modifier.m_22218_());
                }
            }
            // Example: additions 4 and a multiply of 0.1 at 100 max health give max(4, 10) = 10.
            return (float) Math.max(maxAddition, maxMultiplication * maxHealth);
        }
        return 0;
    }

    public static float getIncomingDamageCapValue(AttributeInstance incomingDamageCap, double maxHealth) {
        if (incomingDamageCap != null) {
            if (MAConfig.isAttributeDisabled(incomingDamageCap.m_22099_())) return Float.POSITIVE_INFINITY;
            // minMultiplication starts at 1, so without modifiers the cap is maxHealth; a multiply
            // of -0.7 at 40 max health lowers it to 12.
            double minAddition = Double.MAX_VALUE, minMultiplication = 1;
            for (AttributeModifier modifier : incomingDamageCap.m_22122_()) {
                switch (modifier.m_22217_()) {
                    case ADDITION -> minAddition = Math.min(minAddition, modifier.m_22218_());
                    case MULTIPLY_BASE, MULTIPLY_TOTAL -> minMultiplication = Math.min(minMultiplication, 1 + modifier.m_22218_());
                }
            }
            return (float) Math.min(minAddition, minMultiplication * maxHealth);
        }
        // Positive infinity means no cap, for a missing attribute as well as a disabled one.
        return Float.POSITIVE_INFINITY;
    }

    public static float getHealthBasedDamageBonus(LivingEntity attacker, LivingEntity victim) {
        double maxHealthRatio = getRawAttributeValue(attacker, AttributesRegistry.MAX_HEALTH_DAMAGE.get());
        double currentHealthRatio = getRawAttributeValue(attacker, AttributesRegistry.CURRENT_HEALTH_DAMAGE.get());
        double lostHealthRatio = getRawAttributeValue(attacker, AttributesRegistry.LOST_HEALTH_DAMAGE.get());
        double selfMaxHealthRatio = getRawAttributeValue(attacker, AttributesRegistry.SELF_MAX_HEALTH_DAMAGE.get());
        if (maxHealthRatio <= 0 && currentHealthRatio <= 0 && lostHealthRatio <= 0 && selfMaxHealthRatio <= 0) return 0;//提速而已
        double victimMaxHealth = victim.m_21233_();
        double lostHealth = Math.max(0, victimMaxHealth - victim.m_21223_());
        // Individual negative ratios still subtract once any ratio is positive. Example:
        // maxHealthRatio 0.02 and lostHealthRatio 0.05 against a victim at 60 of 100 health give 2
        // + 2 = 4.
        double bonus = maxHealthRatio * victimMaxHealth + currentHealthRatio * victim.m_21223_() + lostHealthRatio * lostHealth + selfMaxHealthRatio * attacker.m_21233_();
        return (float) Math.max(0, bonus);
    }

    //获取伤害共享权重
    public static double getDamageSharingWeight(LivingEntity entity) {
        double attrValue = getRawAttributeValue(entity, AttributesRegistry.DAMAGE_SHARING.get());
        // Negative attribute values are clamped to 0, so every entity has at least the configured
        // default weight.
        return Math.max(0, attrValue) + MAConfig.damageSharingDefaultWeight;
    }
}
