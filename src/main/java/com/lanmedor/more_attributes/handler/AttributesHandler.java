/*
 * Applies the mod's custom attributes to Forge events for living entities and players. Damage is
 * adjusted in three stages, across the attack, hurt and damage events, while healing, experience,
 * targeting, regeneration, item pickup, item use, mining speed and breathing are each changed by a
 * single handler. The damage stages pass data through static maps keyed by entity UUID: onAttack
 * and onHurt store what an attacker dealt, onLivingDamage reads it back to split off true and
 * magic damage, and onAttackEntity marks a player's direct target for the health-based bonus.
 * onServerTick clears the per-tick maps when each server tick starts, and fractional carries are
 * kept in each entity's persistent data between calls.
 */
package com.lanmedor.more_attributes.handler;

import com.lanmedor.more_attributes.AttributesRegistry;
import com.lanmedor.more_attributes.MAConfig;
import com.lanmedor.more_attributes.MoreAttributesMod;
import com.lanmedor.more_attributes.api.AttributeCalculationHelper;
import com.lanmedor.more_attributes.api.HurtManager;
import com.lanmedor.more_attributes.mixin.MeleeAttackGoalAccessor;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.HoneyBottleItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.MilkBucketItem;
import net.minecraft.world.item.PotionItem;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingBreatheEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerXpEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Registered on the Forge event bus through the annotation, so the bus calls each static method
 * marked with SubscribeEvent; the class keeps no instance state, only the static maps below.
 */
@Mod.EventBusSubscriber
public class AttributesHandler {
    /**
     * Damage per attacker. onAttack overwrites it and onHurt keeps the larger value;
     * onLivingDamage reads it once for true and magic conversion and then removes it. Only
     * attackers with a positive TRUE_DAMAGE_RATIO or MAGIC_DAMAGE_RATIO get an entry.
     */
    private static final Map<UUID, Float> DAMAGE_RECORD = new ConcurrentHashMap<>();
    /**
     * Game time of the last accepted hit per victim for MINIMUM_INJURY_INTERVAL; it is not cleared
     * each tick, because an interval can span many ticks.
     */
    private static final Map<UUID, Long> HURT_RECORD = new ConcurrentHashMap<>();
    /**
     * Attackers that already got the health-based bonus in the current tick; it is used only when
     * healthDamageOncePerTick is set.
     */
    private static final Set<UUID> HEALTH_DAMAGE_TICK_RECORD = ConcurrentHashMap.newKeySet();
    /**
     * Maps a player to the living entity it last struck through AttackEntityEvent. onHurt removes
     * the entry when that victim is hurt, which is how a direct player hit is told apart from
     * other damage the player causes.
     */
    private static final Map<UUID, UUID> PLAYER_DIRECT_ATTACK_TARGET = new ConcurrentHashMap<>();
    /**
     * Persistent-data keys holding the fraction that integer truncation dropped, so a rate applied
     * on every hit or tick adds up over time instead of being lost.
     */
    private static final String REMAINING_INVINCIBLE_TIME_KEY = "more_attributes$remaining_invincible_time";
    private static final String REMAINING_EATING_SPEED_KEY = "more_attributes$remaining_eating_speed";
    private static final String REMAINING_DRAW_SPEED_KEY = "more_attributes$remaining_draw_speed";
    private static final String REMAINING_OXYGEN_CONSUMPTION_KEY = "more_attributes$remaining_oxygen_consumption";

    /**
     * True when the damage type's registry key location is listed in
     * MAConfig.consideredMagicDamage; a type holder without a key counts as non-magic.
     */
    private static boolean isMagicDamage(DamageSource source) {
        return source.m_269150_().m_203543_()
                .map(key -> MAConfig.consideredMagicDamage.contains(key.m_135782_()))
                .orElse(false);
    }

    /**
     * With takeMax false the stored figure is replaced; with true the larger of the old and new
     * figures is kept, so the record after onHurt is never below the raw amount onAttack wrote.
     */
    private static void recordDamageForConversion(LivingEntity attacker, float damage, boolean takeMax) {
        // Extra hits dealt through HurtManager are not recorded, so a reflected, shared or
        // converted hit cannot feed another conversion.
        if (HurtManager.isOnDealExtraDamage()) return;
        double trueDamageRatio = attacker.m_21133_(AttributesRegistry.TRUE_DAMAGE_RATIO.get());
        double magicDamageRatio = attacker.m_21133_(AttributesRegistry.MAGIC_DAMAGE_RATIO.get());
        // With nothing to convert later, no entry is kept for this attacker.
        if (trueDamageRatio <= 0 && magicDamageRatio <= 0) return;
        
        if (takeMax) {
            float damageRecord = Math.max(DAMAGE_RECORD.getOrDefault(attacker.m_20148_(), 0.0f), damage);
            DAMAGE_RECORD.put(attacker.m_20148_(), damageRecord);
        } else {
            DAMAGE_RECORD.put(attacker.m_20148_(), damage);
        }
    }

    /**
     * Also runs on events that other listeners already cancelled. In that case the injury-interval
     * check does nothing, but the dodge roll and the damage record still run.
     */
    @SubscribeEvent(receiveCanceled = true)
    public static void onAttack(LivingAttackEvent event) {
        float damage = event.getAmount();
        DamageSource source = event.getSource();
        LivingEntity victim = event.getEntity();
        LivingEntity attacker = source.m_7639_() instanceof LivingEntity entity ? entity : null;
        
        double minimumInjuryInterval = victim.m_21133_(AttributesRegistry.MINIMUM_INJURY_INTERVAL.get());
        if (minimumInjuryInterval > 0 && !event.isCanceled()) {
            long lastHurtTime = HURT_RECORD.getOrDefault(victim.m_20148_(), 0L);
            long currentTime = victim.m_9236_().m_46467_();
            
            // Example: with interval 10 and the last accepted hit at 100, a hit at 105 is
            // cancelled and the record stays 100, while a hit at 110 is accepted and stores 110. A
            // victim with no entry reads 0 and is accepted.
            if (currentTime - lastHurtTime < minimumInjuryInterval) {
                event.setCanceled(true);
            } else {
                HURT_RECORD.put(victim.m_20148_(), currentTime);
            }
        }
        
        // Everything below needs a living attacker, so damage with no m_7639_ living entity stops
        // here.
        if (attacker == null) return;
        
        Entity directEntity = source.m_7640_();
        // A projectile found in CombatHelper.PROJECTILE_RECORD is removed from it and the handler
        // returns, so that hit skips the dodge roll and the damage record, once per projectile.
        if (directEntity != null && CombatHelper.PROJECTILE_RECORD.containsKey(directEntity.m_20148_())) {
            CombatHelper.PROJECTILE_RECORD.remove(directEntity.m_20148_());
            return;
        }
        
        try {
            if (CombatHelper.rollDodge(attacker, victim)) {
                // A dodge is not an accepted hit. Dropping the timestamp just written lets the next
                // hit through, as the previous timestamp would have.
                if (minimumInjuryInterval > 0 && !event.isCanceled()) HURT_RECORD.remove(victim.m_20148_());
                // Keyed by victim, so only the latest dodged attacker per victim is kept.
                CombatHelper.DODGED_MELEE.put(victim.m_20148_(), attacker.m_20148_());
                event.setCanceled(true);
                return;
            }
        } catch (Exception e) {
            // A failure inside the roll is logged and treated as no dodge, so the hit goes on and
            // is still recorded.
            MoreAttributesMod.LOGGER.warn("计算攻击时出错: {}", e.getMessage());
        }
        
        // Stores the raw incoming amount before onHurt scales it.
        recordDamageForConversion(attacker, damage, false);
    }

    /**
     * Changes the amount in a fixed order. First come the victim's invincibility rate, its hurt
     * recovery and damage sharing. Next come the attacker's ignore-invincibility, multipliers,
     * crit, reflection, backstab, splash and health bonus. Last come the victim's physical, magic,
     * environmental and all-damage factors. Moving a step changes which later steps see its
     * result.
     */
    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        LivingEntity victim = event.getEntity();
        DamageSource source = event.getSource();
        LivingEntity attacker = source.m_7639_() instanceof LivingEntity entity ? entity : null;
        float damage = event.getAmount();
        
        double invincibleTimeRate = victim.m_21133_(AttributesRegistry.INVINCIBLE_TIME.get());
        if (invincibleTimeRate > 0) {
            // Scales f_19802_ by the victim's INVINCIBLE_TIME rate with truncation, so 20 with
            // rate 0.5 becomes 10; a rate of 0 or below leaves it untouched.
            victim.f_19802_ = (int) (victim.f_19802_ * invincibleTimeRate);
        }

        float recoveryAmount = AttributeCalculationHelper.getHurtRecoveryAmount(victim);
        if (recoveryAmount > 0) {
            // The recovery heal happens before any scaling, however the hit is reduced afterwards.
            victim.m_5634_(recoveryAmount);
        }
        
        if (!HurtManager.isOnDealExtraDamage()) {
            // Only original hits are shared, so damage passed on to partners is not shared again.
            damage = handleDamageSharing(victim, source, damage);
        }
        
        if (attacker != null) {
            double ignoreRate = AttributeCalculationHelper.getIgnoreInvincibleTimeRate(attacker);
            CompoundTag tag = victim.getPersistentData();
            // f_19802_ is cut by the attacker's ignore rate, and the truncated fraction is carried
            // in the victim's tag. Example: 15 with rate 0.3 gives 10.5, so 10 is set and 0.5
            // stored; the next such hit gives 10.5 + 0.5 = 11. A rate of exactly 0 drops the
            // carry.
            if (ignoreRate != 0) {
                double invincibleTime = victim.f_19802_ * (1 - ignoreRate);
                double remainingTime = tag.m_128459_(REMAINING_INVINCIBLE_TIME_KEY);
                double newTime = invincibleTime + remainingTime;
                victim.f_19802_ = (int) newTime;
                tag.m_128347_(REMAINING_INVINCIBLE_TIME_KEY, newTime - (int) newTime);
            } else {
                tag.m_128473_(REMAINING_INVINCIBLE_TIME_KEY);
            }

            // The magic multiplier adds only its excess over 1, so DAMAGE_MULTIPLIER 1.2 with
            // MAGIC_DAMAGE_MULTIPLIER 1.5 gives 1.7, not 1.8.
            float multiplier = (float) attacker.m_21133_(AttributesRegistry.DAMAGE_MULTIPLIER.get());
            if (isMagicDamage(source)) {
                double magicDamageMultiplier = attacker.m_21133_(AttributesRegistry.MAGIC_DAMAGE_MULTIPLIER.get()) - 1;
                multiplier += (float) magicDamageMultiplier;
            }
            damage *= multiplier;
            
            // The crit roll here is skipped only when the compatibility setting is on and the
            // checked mod id is loaded. Otherwise the damage is multiplied by CRITICAL_DAMAGE when
            // attacker.m_217043_().m_188500_() is at or under CRITICAL_CHANCE.
            if (!MAConfig.ApotheosisCritCompatibility || !ModList.get().isLoaded("attributeslib")) {
                double criticalChance = attacker.m_21133_(AttributesRegistry.CRITICAL_CHANCE.get());
                double criticalDamage = attacker.m_21133_(AttributesRegistry.CRITICAL_DAMAGE.get());
                if (attacker.m_217043_().m_188500_() <= criticalChance) {
                    damage *= (float) criticalDamage;
                }
            }
            
            // Reflection uses the damage after the multiplier and crit, but before backstab, the
            // health bonus and the victim's own factors. It keeps the incoming damage type and
            // falls back to f_268566_ when the type has no key. Like sharing, it is limited to
            // original hits, so a reflected hit is not reflected again.
            double damageReflection = victim.m_21133_(AttributesRegistry.DAMAGE_REFLECTION.get());
            if (damageReflection > 0 && !HurtManager.isOnDealExtraDamage()) {
                ResourceKey<DamageType> newSourceKey = source.m_269150_().m_203543_()
                        .orElse(DamageTypes.f_268566_);
                DamageSource newSource = HurtManager.getDamageSource(newSourceKey, victim);
                float newDamage = (float) damageReflection * damage;
                HurtManager.extraHurt(attacker, newSource, newDamage);
            }
            
            // The squared-distance guard avoids normalizing a near-zero vector when both entities
            // share a position. Backstab applies when m_82526_ of the victim's m_20154_ and the
            // unit direction to the attacker is negative.
            double distanceSqr = victim.m_20182_().m_82557_(attacker.m_20182_());
            if (distanceSqr > 1.0E-6) {
                Vec3 look = victim.m_20154_();
                Vec3 toAttacker = attacker.m_20182_().m_82546_(victim.m_20182_()).m_82541_();
                if (look.m_82526_(toAttacker) < 0) {
                    float backstabFactor = AttributeCalculationHelper.getBackstabDamageFactor(attacker, victim);
                    if (backstabFactor != 1.0F) {
                        damage *= backstabFactor;
                    }
                }
            }
            
            double meleeSplashRange = attacker.m_21133_(AttributesRegistry.MELEE_SPLASH_RANGE.get());
            double meleeSplashRatio = attacker.m_21133_(AttributesRegistry.MELEE_SPLASH_RATIO.get());
            // Splash uses the damage after backstab but before the health bonus, and the ratio is
            // capped at 1 unless unlimitedSplashDamage is set. Targets must be an Enemy or share
            // the victim's m_6336_, and partners are excluded. Like sharing, it is limited to
            // original hits, so a splashed hit does not splash back.
            if (meleeSplashRange > 0 && meleeSplashRatio > 0 && !HurtManager.isOnDealExtraDamage()) {
                // Example: ratio 1.5 without unlimitedSplashDamage becomes 1.0, so 8 damage deals
                // 8 to every target in the grown box; each target gets the full splash amount, not
                // a share of it.
                meleeSplashRatio = MAConfig.unlimitedSplashDamage ? meleeSplashRatio : Math.min(1.0, meleeSplashRatio);
                float splashDamage = (float) (meleeSplashRatio * damage);
                AABB box = victim.m_20191_().m_82400_(meleeSplashRange);
                attacker.m_9236_().m_6443_(LivingEntity.class, box,
                        nearby -> nearby != attacker && nearby != victim
                                && !CombatHelper.isPartner(attacker, nearby)
                                && (nearby instanceof Enemy || nearby.m_6336_() == victim.m_6336_()))
                        .forEach(nearby -> HurtManager.extraHurt(nearby, source, splashDamage));
            }
            
            if (!HurtManager.isOnDealExtraDamage()) {
                // The entry is consumed on the first matching hurt, so only that one hit counts as
                // a direct player attack.
                boolean playerDirectAttack = attacker instanceof Player
                        && victim.m_20148_().equals(PLAYER_DIRECT_ATTACK_TARGET.get(attacker.m_20148_()));
                if (playerDirectAttack) {
                    PLAYER_DIRECT_ATTACK_TARGET.remove(attacker.m_20148_());
                }
                if (!MAConfig.healthDamagePlayerOnly || playerDirectAttack) {
                    // Under healthDamageOncePerTick the attacker is marked only when the bonus was
                    // positive, so a zero bonus does not use up the tick.
                    boolean canTrigger = !MAConfig.healthDamageOncePerTick ||
                            !HEALTH_DAMAGE_TICK_RECORD.contains(attacker.m_20148_());
                    if (canTrigger) {
                        float healthBonus = AttributeCalculationHelper.getHealthBasedDamageBonus(attacker, victim);
                        if (healthBonus > 0) {
                            damage += healthBonus;
                            if (MAConfig.healthDamageOncePerTick) {
                                HEALTH_DAMAGE_TICK_RECORD.add(attacker.m_20148_());
                            }
                        }
                    }
                }
            }
        }

        // The victim-side factors apply to every hit, with or without an attacker; the physical
        // factor covers types not tagged f_268490_.
        if (!source.m_269533_(DamageTypeTags.f_268490_)) {
            damage *= (float) AttributeCalculationHelper.getPhysicalDamageFactor(victim);
        }

        if (isMagicDamage(source)) {
            damage *= (float) AttributeCalculationHelper.getMagicDamageFactor(victim);
            
            double magicArmor = victim.m_21133_(AttributesRegistry.MAGIC_ARMOR.get());
            double magicArmorToughness = victim.m_21133_(AttributesRegistry.MAGIC_ARMOR_TOUGHNESS.get());
            // After its magic factor, magic damage also goes through CombatRules.m_19272_ with the
            // victim's MAGIC_ARMOR and MAGIC_ARMOR_TOUGHNESS.
            damage = CombatRules.m_19272_(damage, (float) magicArmor, (float) magicArmorToughness);
        }

        boolean isEnvironmental =
                source.m_269533_(DamageTypeTags.f_268745_)
                || source.m_269533_(DamageTypeTags.f_268549_)
                || source.m_269533_(DamageTypeTags.f_268415_)
                || source.m_269533_(DamageTypeTags.f_268581_)
                || source.m_269533_(DamageTypeTags.f_268419_)
                || source.m_269533_(DamageTypeTags.f_268725_)
                || source.m_276093_(DamageTypes.f_268585_)
                || source.m_276093_(DamageTypes.f_268469_)
                || source.m_276093_(DamageTypes.f_268612_)
                || source.m_276093_(DamageTypes.f_268613_)
                || source.m_276093_(DamageTypes.f_268659_)
                || source.m_276093_(DamageTypes.f_268526_)
                || source.m_276093_(DamageTypes.f_268513_)
                || source.m_276093_(DamageTypes.f_268576_)
                || source.m_276093_(DamageTypes.f_268724_)
                || source.m_276093_(DamageTypes.f_286973_);

        // Environmental scaling needs both a matching tag or type and no m_7639_ entity, so the
        // same type caused by an attacker is not scaled here.
        if (isEnvironmental && source.m_7639_() == null) {
            damage *= (float) AttributeCalculationHelper.getEnvironmentalDamageFactor(victim);
        }

        damage *= (float) AttributeCalculationHelper.getAllDamageFactor(victim);
        
        event.setAmount(damage);
        
        if (attacker != null) {
            // Keeps the larger of the raw attack amount and this final hurt amount for
            // onLivingDamage.
            recordDamageForConversion(attacker, damage, true);
        }
    }
    
    /**
     * Splits the part of the hit up to victim.m_21233_() among nearby partners by weight and
     * returns what the victim keeps. Example: damage 30, m_21233_ 20, victim weight 1 and one
     * sharer with weight 1 leave 20 sharable and 10 unsharable; the sharer is hurt for 10 and the
     * victim keeps 10 + 10 = 20.
     */
    private static float handleDamageSharing(LivingEntity victim, DamageSource source, float damage) {
        Entity attacker = source.m_7639_();
        AABB box = victim.m_20191_().m_82400_(MAConfig.damageSharingRange);
        List<LivingEntity> sharers = victim.m_9236_().m_6443_(LivingEntity.class, box,
                entity -> entity != victim && entity.m_6084_()
                        && CombatHelper.isPartner(victim, entity)
                        && AttributeCalculationHelper.getRawAttributeValue(entity, AttributesRegistry.DAMAGE_SHARING.get()) > 0
                        && (attacker == null || entity != attacker));
        
        // With no sharers, or a total weight of zero or less, the damage is returned unchanged,
        // which also keeps the divisions below from using a non-positive total.
        if (sharers.isEmpty()) return damage;

        double victimWeight = AttributeCalculationHelper.getDamageSharingWeight(victim);
        double totalWeight = victimWeight;
        for (LivingEntity sharer : sharers) {
            totalWeight += AttributeCalculationHelper.getDamageSharingWeight(sharer);
        }
        
        if (totalWeight <= 0) return damage;
        
        float sharableDamage = Math.min(damage, victim.m_21233_());
        float unsharableDamage = damage - sharableDamage;
        
        for (LivingEntity sharer : sharers) {
            double sharerWeight = AttributeCalculationHelper.getDamageSharingWeight(sharer);
            float sharedDamage = sharableDamage * (float) (sharerWeight / totalWeight);
            // Shares of zero or less are skipped, so a sharer with no weight takes no hit.
            if (sharedDamage > 0) {
                HurtManager.extraHurt(sharer, source, sharedDamage);
            }
        }
        
        float victimSharedDamage = sharableDamage * (float) (victimWeight / totalWeight);
        return victimSharedDamage + unsharableDamage;
    }

    /**
     * Runs last and even on cancelled events, so the incoming cap always applies to the amount.
     * The attacker's effects below skip an event that is already cancelled.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onLivingDamage(LivingDamageEvent event) {
        // Stages run in order: incoming cap, execution, true and magic conversion with extra
        // damage, then life steal. A successful execute cancels the event and returns, so no later
        // stage runs.
        LivingEntity attacker = event.getSource().m_7639_() instanceof LivingEntity living ? living : null;
        LivingEntity victim = event.getEntity();
        
        AttributeInstance incomingDamageCap = victim.m_21051_(AttributesRegistry.INCOMING_DAMAGE_CAP.get());
        double maxHealth = victim.m_21133_(Attributes.f_22276_);
        
        float damage = event.getAmount();
        float incomingDamageCapValue = AttributeCalculationHelper.getIncomingDamageCapValue(incomingDamageCap, maxHealth);
        // Clamps both the event amount and the local copy that the conversion below divides by.
        if (damage > incomingDamageCapValue) {
            event.setAmount(incomingDamageCapValue);
            damage = incomingDamageCapValue;
        }
        
        if (attacker != null && !event.isCanceled()) {
            AttributeInstance executeThresholdAttr = attacker.m_21051_(AttributesRegistry.EXECUTE_THRESHOLD.get());
            // The threshold is a general value plus one category value. Magic wins over ranged,
            // ranged wins over melee, and melee needs the attacker to be the direct entity within
            // getAttackReach. Example: general 4 plus melee 2 gives 6, so a victim whose m_21223_
            // is at most 6 is executed.
            double executeThreshold = AttributeCalculationHelper.getExecuteThresholdValue(executeThresholdAttr, maxHealth);
            
            DamageSource source = event.getSource();
            boolean isMagic = isMagicDamage(source);
            boolean isRangedDamage = source.m_7640_() instanceof Projectile;
            boolean isMeleeDamage = attacker == source.m_7640_() && attacker.m_20270_(victim) <= getAttackReach(attacker, victim);
            
            double specificExecuteThreshold = 0;
            if (isMagic) {
                specificExecuteThreshold = AttributeCalculationHelper.getExecuteThresholdValue(
                        attacker.m_21051_(AttributesRegistry.MAGIC_EXECUTE_THRESHOLD.get()), maxHealth);
            } else if (isRangedDamage) {
                specificExecuteThreshold = AttributeCalculationHelper.getExecuteThresholdValue(
                        attacker.m_21051_(AttributesRegistry.RANGED_EXECUTE_THRESHOLD.get()), maxHealth);
            } else if (isMeleeDamage) {
                specificExecuteThreshold = AttributeCalculationHelper.getExecuteThresholdValue(
                        attacker.m_21051_(AttributesRegistry.MELEE_EXECUTE_THRESHOLD.get()), maxHealth);
            }
            
            executeThreshold += specificExecuteThreshold;
            
            // Execution needs m_21223_ above 0 and an entity type outside
            // executeThresholdBlacklist; the amount passed is the victim's whole m_21223_.
            if (executeThreshold > 0 && victim.m_21223_() > 0 && victim.m_21223_() <= executeThreshold
                    && !MAConfig.executeThresholdBlacklist.contains(ForgeRegistries.ENTITY_TYPES.getKey(victim.m_6095_()))) {
                
                // For entity types whose registry namespace equals this literal, the last argument
                // to applyStrongerTrueDamage is false.
                boolean isCustomNpc = EntityType.m_20613_(victim.m_6095_()).m_135827_().equals("customnpcs");
                
                StrongTrueDamageHelper.applyStrongerTrueDamage(victim, victim.m_21223_(), event.getSource(), !isCustomNpc);
                
                if (attacker instanceof Player player) {
                    player.m_5661_(Component.m_237115_("more_attributes.execute_triggered"), true);
                }
                event.setCanceled(true);
                return;
            }
        }

        // Extra hits are excluded here too, so the magic hits dealt below trigger neither
        // conversion nor more extra damage.
        if (attacker != null && !event.isCanceled() && !HurtManager.isOnDealExtraDamage()) {
            float directTrueDamage = 0;
            
            double trueDamageRatio = attacker.m_21133_(AttributesRegistry.TRUE_DAMAGE_RATIO.get());
            double magicDamageRatio = attacker.m_21133_(AttributesRegistry.MAGIC_DAMAGE_RATIO.get());
            
            if (trueDamageRatio > 0 || magicDamageRatio > 0) {
                // The record is removed after use, so it feeds at most one conversion unless a
                // later hit writes a new figure.
                float damageRecord = DAMAGE_RECORD.getOrDefault(attacker.m_20148_(), 0f);
                // reducedDamageRatio is how much the hit shrank between the recorded figure and
                // this event's capped amount, and it scales only the unconverted part. For
                // example, with record 20, damage 10, true ratio 0.25 and magic ratio 0.4: true is
                // 5, magic is min(6, 15) = 6, and final is (20-5-6)*0.5+5 = 9.5. The min calls
                // keep the true damage within the record and the magic damage within what is left
                // of it.
                float reducedDamageRatio = damageRecord > 0 ? damage / damageRecord : 0;

                float trueDamage = Math.min((float) (damageRecord * trueDamageRatio), damageRecord);
                float magicDamage = (float) Math.min((damageRecord - trueDamage) * magicDamageRatio, damageRecord - trueDamage);

                if (magicDamage > 0) {
                    DamageSource magicSource = HurtManager.getDamageSource(DamageTypes.f_268515_, attacker);
                    HurtManager.extraHurt(victim, magicSource, magicDamage);
                }

                // Only the unconverted part is scaled by reducedDamageRatio. The true part keeps
                // its recorded size, and the magic part leaves this event and arrives as a
                // separate f_268515_ hit.
                float finalDamage = (damageRecord - trueDamage - magicDamage) * reducedDamageRatio + trueDamage;
                
                DAMAGE_RECORD.remove(attacker.m_20148_());
                
                // With strongerTrueDamage the true part is taken out of the event and applied
                // through StrongTrueDamageHelper instead; in the example above, 9.5 becomes 4.5 on
                // the event plus 5 applied directly.
                if (MAConfig.strongerTrueDamage && trueDamage > 0) {
                    finalDamage -= trueDamage;
                    directTrueDamage += trueDamage;
                }
                event.setAmount(finalDamage);
            }

            // Extra damage is scaled by CombatHelper.getMeleeCooldownFactor only when the attacker
            // is also the direct entity; projectiles and other indirect hits use 1.
            float extraDamageFactor = attacker == event.getSource().m_7640_() 
                    ? CombatHelper.getMeleeCooldownFactor(attacker) : 1.0f;
            
            double extraTrueDamage = attacker.m_21133_(AttributesRegistry.EXTRA_TRUE_DAMAGE.get()) * extraDamageFactor;
            
            StrongTrueDamageHelper.consumePendingMeleeTrueDamage(victim, attacker);
            
            if (MAConfig.strongerTrueDamage) {
                directTrueDamage += (float) extraTrueDamage;
            } else {
                event.setAmount(event.getAmount() + (float) extraTrueDamage);
            }
            
            // Converted and extra true damage are applied together in one applyStrongerTrueDamage
            // call.
            if (directTrueDamage > 0) {
                StrongTrueDamageHelper.applyStrongerTrueDamage(victim, directTrueDamage, event.getSource());
            }
            
            double extraMagicDamage = attacker.m_21133_(AttributesRegistry.EXTRA_MAGIC_DAMAGE.get()) * extraDamageFactor;
            // Extra magic damage is a separate hit from the attacker with type f_268515_.
            if (extraMagicDamage > 0) {
                DamageSource magicSource = HurtManager.getDamageSource(DamageTypes.f_268515_, attacker);
                HurtManager.extraHurt(victim, magicSource, (float) extraMagicDamage);
            }
        }
        
        // Life steal uses the amount left on the event after conversion, so true damage moved out
        // under strongerTrueDamage and the separate magic hits are not counted. Example: 10 damage
        // with LIFE_STEAL 0.2 and MELEE_LIFE_STEAL 0.1 heals 3; a total of 1.5 would heal 15,
        // capped to 10 unless unlimitedLifeSteal is set.
        if (attacker != null && !event.isCanceled()) {
            float newDamage = event.getAmount();
            double lifeSteal = attacker.m_21133_(AttributesRegistry.LIFE_STEAL.get());
            
            DamageSource source = event.getSource();
            boolean isMagic = isMagicDamage(source);
            boolean isRangedDamage = source.m_7640_() instanceof Projectile;
            // The category is chosen as in the execute stage: magic first, then ranged, then melee
            // within reach.
            boolean isMeleeDamage = attacker == source.m_7640_() && attacker.m_20270_(victim) <= getAttackReach(attacker, victim);
            
            double specificLifeSteal = 0;
            if (isMagic) {
                specificLifeSteal = attacker.m_21133_(AttributesRegistry.MAGIC_LIFE_STEAL.get());
            } else if (isRangedDamage) {
                specificLifeSteal = attacker.m_21133_(AttributesRegistry.RANGED_LIFE_STEAL.get());
            } else if (isMeleeDamage) {
                specificLifeSteal = attacker.m_21133_(AttributesRegistry.MELEE_LIFE_STEAL.get());
            }
            
            double totalLifeSteal = lifeSteal + specificLifeSteal;
            if (totalLifeSteal > 0) {
                float stealAmount = newDamage * (float) totalLifeSteal;
                if (!MAConfig.unlimitedLifeSteal) {
                    stealAmount = Math.min(stealAmount, newDamage);
                }
                attacker.m_5634_(stealAmount);
            }
        }
    }
    
    /**
     * Gives the reach used to detect melee hits. A player uses its ENTITY_REACH value, and a mob
     * uses the square root of the reach read through the accessor from its first MeleeAttackGoal
     * in f_21345_. Any other living entity gets 2. A mob without such a goal gets 0, so its hits
     * count as melee only at distance 0.
     */
    private static double getAttackReach(LivingEntity attacker, LivingEntity victim) {
        if (attacker instanceof Player player) {
            return player.m_21133_(ForgeMod.ENTITY_REACH.get());
        } else if (attacker instanceof Mob mob) {
            return mob.f_21345_.m_25386_()
                    .filter(goal -> goal.m_26015_() instanceof MeleeAttackGoal)
                    .findFirst()
                    .map(goal -> ((MeleeAttackGoalAccessor)goal.m_26015_()))
                    .map(accessor -> Math.sqrt(accessor.getAttackReachSqr(victim)))
                    .orElse(0.0);
        }
        return 2;
    }

    /**
     * Runs even when the attack is cancelled. It records the targeted living entity for the health
     * bonus and the value of m_36403_(0.5f) for CombatHelper, and both maps are cleared at the
     * start of each server tick.
     */
    @SubscribeEvent(receiveCanceled = true)
    public static void onAttackEntity(AttackEntityEvent event) {
        if (event.getTarget() instanceof LivingEntity victim) {
            PLAYER_DIRECT_ATTACK_TARGET.put(event.getEntity().m_20148_(), victim.m_20148_());
        }
        CombatHelper.ATTACK_STRENGTH_RECORD.put(event.getEntity().m_20148_(), event.getEntity().m_36403_(0.5f));
    }
    
    @SubscribeEvent
    public static void onLivingHeal(LivingHealEvent event) {
        LivingEntity living = event.getEntity();
        double healingEfficiency = living.m_21133_(AttributesRegistry.HEALING_EFFICIENCY.get());
        // HEALING_EFFICIENCY multiplies every heal, including the regeneration, recovery and
        // life-steal heals in this class; a value of 0 turns them into heals of 0.
        event.setAmount((float) (event.getAmount() * healingEfficiency));
    }
    
    @SubscribeEvent
    public static void onPlayerXpChange(PlayerXpEvent.XpChange event) {
        Player player = event.getEntity();
        double ratio = player.m_21133_(AttributesRegistry.EXPERIENCE_GAIN_RATIO.get());
        if (ratio != 1.0) {
            // Rounded rather than truncated: 3 points with ratio 1.5 give 4.5, which rounds to 5.
            event.setAmount((int) Math.round(event.getAmount() * ratio));
        }
    }

    @SubscribeEvent
    public static void onLivingChangeTarget(LivingChangeTargetEvent event) {
        if (!MAConfig.aggroEnabled) return;
        
        // Only a Mob that is also an Enemy switching to a player target is considered; other
        // target changes pass through.
        if (event.getEntity() instanceof Mob mob && mob instanceof Enemy) {
            if (event.getNewTarget() instanceof Player originalTarget) {
                double range = mob.m_21133_(Attributes.f_22277_);
                double rangeSqr = range * range;

                // Candidates are players in the mob's level inside the f_22277_ range, compared
                // squared, that pass m_6084_ and are neither m_5833_ nor m_7500_; the one with the
                // highest AGGRO is taken.
                Player highestAggroPlayer = mob.m_9236_().m_6907_().stream()
                        .filter(p -> p.m_20280_(mob) < rangeSqr
                                && p.m_6084_() && !p.m_5833_() && !p.m_7500_())
                        .max(Comparator.comparingDouble(p -> p.m_21133_(AttributesRegistry.AGGRO.get())))
                        .orElse(null);
                
                if (highestAggroPlayer != null && highestAggroPlayer != originalTarget) {
                    double originalAggro = originalTarget.m_21133_(AttributesRegistry.AGGRO.get());
                    double highestAggro = highestAggroPlayer.m_21133_(AttributesRegistry.AGGRO.get());
                    // The switch needs strictly higher aggro than the original target, so ties
                    // keep the original; the original target itself is not range-checked.
                    if (originalAggro < highestAggro) {
                        event.setNewTarget(highestAggroPlayer);
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event){
        LivingEntity living = event.getEntity();

        double healthRegen = living.m_21133_(AttributesRegistry.HEALTH_REGEN.get());
        double percentRegen = living.m_21133_(AttributesRegistry.PERCENT_HEALTH_REGEN.get());

        // With regenPerTick each amount is split into twentieths every tick; otherwise the full
        // amount is healed on ticks where f_19797_ is a multiple of 20. Example: HEALTH_REGEN 2
        // heals 0.1 per tick or 2 every 20 ticks, and PERCENT_HEALTH_REGEN 0.05 with m_21233_ 20
        // heals 1 every 20 ticks.
        if(MAConfig.regenPerTick){
            if(healthRegen > 0) {
                living.m_5634_((float) (healthRegen / 20));
            }
            if(percentRegen > 0){
                living.m_5634_((float) (living.m_21233_() * percentRegen / 20));
            }
        } else {
            if(living.f_19797_ % 20 == 0) {
                if(healthRegen > 0) {
                    living.m_5634_((float) healthRegen);
                }
                if(percentRegen > 0){
                    living.m_5634_((float) (living.m_21233_() * percentRegen));
                }
            }
        }
        
        // Pulling runs only where the level's f_46443_ is false and PICKUP_RADIUS is positive; the
        // box is the block at m_20097_ grown by the radius.
        if (living instanceof Player player && !player.m_9236_().f_46443_) {
            double radius = player.m_21133_(AttributesRegistry.PICKUP_RADIUS.get());
            if (radius > 0) {
                AABB box = new AABB(player.m_20097_()).m_82400_(radius);
                player.m_9236_().m_6443_(ItemEntity.class, box, item -> true)
                        .forEach(item -> pullTowards(player, item));
                player.m_9236_().m_6443_(ExperienceOrb.class, box, orb -> true)
                        .forEach(orb -> pullTowards(player, orb));
            }
        }
    }
    
    /**
     * Builds a vector of length 0.05 from the entity toward the player, raises it by 0.04, passes
     * it to m_246865_, then calls m_6478_ with the entity's m_20184_. Since this repeats every
     * tick while the entity is in range, items drift toward the player. Entities where m_213877_
     * is true are skipped.
     */
    private static void pullTowards(Player player, Entity entity) {
        if (entity.m_213877_()) return;
        entity.m_246865_(player.m_20182_()
                .m_82492_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_())
                .m_82541_()
                .m_82490_(0.05f)
                .m_82520_(0.0, 0.04f, 0.0));
        entity.m_6478_(MoverType.SELF, entity.m_20184_());
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Clearing only in the START phase keeps records written during a tick until the next tick
        // begins.
        if (event.phase != TickEvent.Phase.START) return;

        AttributeCalculationHelper.clearStrengthCache();
        DAMAGE_RECORD.clear();
        HEALTH_DAMAGE_TICK_RECORD.clear();
        PLAYER_DIRECT_ATTACK_TARGET.clear();
        CombatHelper.ATTACK_STRENGTH_RECORD.clear();
    }
    
    /**
     * Each tick the remaining use time is shortened by EATING_SPEED for items where m_41472_ is
     * true, potions, honey bottles and milk buckets, and by DRAW_SPEED for bows. Each uses its own
     * carry, and the attribute minus 1 is passed, so 1 leaves the time unchanged and values below
     * 1 lengthen it.
     */
    @SubscribeEvent
    public static void onUseItemTick(LivingEntityUseItemEvent.Tick event) {
        LivingEntity entity = event.getEntity();
        Item item = event.getItem().m_41720_();
        CompoundTag tag = entity.getPersistentData();
        
        AttributeInstance eatingSpeed = entity.m_21051_(AttributesRegistry.EATING_SPEED.get());
        if (eatingSpeed != null && (item.m_41472_() || item instanceof PotionItem
                || item instanceof HoneyBottleItem || item instanceof MilkBucketItem)) {
            event.setDuration(shortenUseDuration(event.getDuration(), eatingSpeed.m_22135_() - 1, tag, REMAINING_EATING_SPEED_KEY));
        }
        
        AttributeInstance drawSpeed = entity.m_21051_(AttributesRegistry.DRAW_SPEED.get());
        if (drawSpeed != null && item instanceof BowItem) {
            event.setDuration(shortenUseDuration(event.getDuration(), drawSpeed.m_22135_() - 1, tag, REMAINING_DRAW_SPEED_KEY));
        }
    }
    
    private static int shortenUseDuration(int duration, double speedValue, CompoundTag tag, String remainingKey) {
        // Example: speedValue 0.5 with an empty carry gives total 0.5, so nothing is removed and
        // 0.5 is stored; the next tick gives 1.0 and removes one tick. Negative totals truncate
        // toward zero and keep a negative carry.
        double remaining = tag.m_128459_(remainingKey);
        double total = speedValue + remaining;
        int newDuration = duration - (int) total;
        tag.m_128347_(remainingKey, total - (int) total);
        // A running use keeps at least 1 tick, so the host's decrement reaches exactly 0 and completes it.
        return Math.max(newDuration, Math.min(duration, 1));
    }
    
    @SubscribeEvent
    public static void onPlayerMining(PlayerEvent.BreakSpeed event) {
        Player player = event.getEntity();
        float originalSpeed = event.getOriginalSpeed();
        // Scales the original speed, so a new speed set by an earlier listener is replaced rather
        // than multiplied.
        float newSpeed = originalSpeed * (float) player.m_21133_(AttributesRegistry.MINING_SPEED.get());
        event.setNewSpeed(newSpeed);
    }
    
    /**
     * Scales air consumed or refilled by OXYGEN_CONSUMPTION_RATE, with a fractional carry in
     * persistent data; a rate of exactly 1 leaves the event untouched.
     */
    @SubscribeEvent
    public static void onLivingBreath(LivingBreatheEvent event) {
        LivingEntity entity = event.getEntity();
        double oxygenConsumptionRate = entity.m_21133_(AttributesRegistry.OXYGEN_CONSUMPTION_RATE.get());
        CompoundTag tag = entity.getPersistentData();
        
        int consumptionAmount = event.getConsumeAirAmount();
        int refillAmount = event.getRefillAirAmount();
        
        if (oxygenConsumptionRate == 1) return;
        
        // Refill is treated as negative consumption so that one carry covers both directions. The
        // host consumes when the entity cannot breathe and refills when it can breathe and refill.
        int baseChange = !event.canBreathe() ? consumptionAmount : event.canRefillAir() ? -refillAmount : 0;
        // Nothing to do when there is no change and no carry left.
        if (baseChange == 0 && tag.m_128459_(REMAINING_OXYGEN_CONSUMPTION_KEY) == 0) return;
        
        double shouldConsumption = oxygenConsumptionRate * baseChange + 
                tag.m_128459_(REMAINING_OXYGEN_CONSUMPTION_KEY);
        
        // Both the cast and % 1 truncate toward zero, so a negative total keeps a negative carry.
        // Example: rate 0.5 with consumption 1 gives 0.5, so nothing is applied and 0.5 kept, and
        // the next tick consumes 1. A refill of 1 at that rate gives -0.5, then -1.0, which
        // refills 1.
        int finalConsumption = (int) shouldConsumption;
        double remainder = shouldConsumption % 1;
        
        tag.m_128347_(REMAINING_OXYGEN_CONSUMPTION_KEY, remainder);
        
        // The sign picks the direction: a positive total forces consumption, a negative one forces
        // refill, and zero sets both amounts to 0 for this tick.
        if (finalConsumption > 0) {
            event.setCanBreathe(false);
            event.setConsumeAirAmount(finalConsumption);
        } else if (finalConsumption < 0) {
            event.setCanBreathe(true);
            event.setCanRefillAir(true);
            event.setRefillAirAmount(-finalConsumption);
        } else {
            event.setConsumeAirAmount(0);
            event.setRefillAirAmount(0);
        }
    }
}
