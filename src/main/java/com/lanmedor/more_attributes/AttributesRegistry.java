/*
 * Declares the mod's entity attributes in a deferred register, attaches them to entity types when
 * Forge builds attribute maps, and offers a lookup of two crit attributes from the attributeslib
 * mod. Each field holds a RegistryObject handle. Its supplier builds a RangedAttribute from a
 * translation key, a default, a minimum and a maximum, and the register creates the instance only
 * when it runs. The static addAttributes handler uses those handles to give one list of attributes
 * to the types its first filter keeps, and a second list to the type its second filter keeps. The
 * two crit getters share three static fields that are filled on first use and then reused.
 */
package com.lanmedor.more_attributes;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
public class AttributesRegistry {
    /**
     * Every entry gets an id in the more_attributes namespace, such as more_attributes:evasion.
     * The translation keys in the suppliers spell out that namespace separately, so renaming it
     * means editing both places.
     */
    public static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "more_attributes");
    /**
     * Double.MIN_VALUE is the smallest positive double, not the most negative one. The open lower
     * bound therefore has to be the negated MAX_VALUE.
     */
    private static final double MIN = -Double.MAX_VALUE;
    /**
     * Bounds of MIN and MAX leave any finite value as it is, but RangedAttribute still clamps to
     * them, so an infinite total is stored as MAX.
     */
    private static final double MAX = Double.MAX_VALUE;

    // Incoming Damage
    public static final RegistryObject<Attribute> INCOMING_DAMAGE_CAP = ATTRIBUTES.register("incoming_damage_cap", () -> new RangedAttribute("attribute.more_attributes.incoming_damage_cap", 0.0, -1.0, MAX).m_22084_(true));

    //Hit Rate
    public static final RegistryObject<Attribute> EVASION = ATTRIBUTES.register("evasion", () -> new RangedAttribute("attribute.more_attributes.evasion", 0.0, 0.0, 1.0).m_22084_(true));
    /**
     * Each RangedAttribute takes, in order, a translation key, a default, a minimum and a maximum.
     * Here an entity starts at 1.0, and a modifier total of -0.3 is clamped up to 0.0. Each
     * supplier also chains m_22084_(true) on the new attribute before returning it.
     */
    public static final RegistryObject<Attribute> HIT_RATE = ATTRIBUTES.register("hit_rate", () -> new RangedAttribute("attribute.more_attributes.hit_rate", 1.0, 0.0, MAX).m_22084_(true));
    /**
     * This pair starts at 0.0 and keeps any finite value in either direction, whereas evasion
     * above is held between 0.0 and 1.0.
     */
    public static final RegistryObject<Attribute> FINAL_HIT_RATE = ATTRIBUTES.register("final_hit_rate", () -> new RangedAttribute("attribute.more_attributes.final_hit_rate", 0.0, MIN, MAX).m_22084_(true));
    public static final RegistryObject<Attribute> FINAL_EVASION = ATTRIBUTES.register("final_evasion", () -> new RangedAttribute("attribute.more_attributes.final_evasion", 0.0, MIN, MAX).m_22084_(true));


    // Invincible Time
    public static final RegistryObject<Attribute> IGNORE_INVINCIBLE_TIME = ATTRIBUTES.register("ignore_invincible_time", () -> new RangedAttribute("attribute.more_attributes.ignore_invincible_time", 0.0, MIN, 1.0).m_22084_(true));
    /**
     * The ignore attribute above has a ceiling of 1.0 but no practical floor, so a total of 1.7
     * reads back as 1.0 while -5 is kept. This one starts at 1.0, and only its floor of 0.0 is
     * enforced.
     */
    public static final RegistryObject<Attribute> INVINCIBLE_TIME = ATTRIBUTES.register("invincible_time", () -> new RangedAttribute("attribute.more_attributes.invincible_time", 1.0, 0.0, MAX).m_22084_(true));

    // Damage Reduction
    public static final RegistryObject<Attribute> PHYSICAL_DAMAGE_REDUCTION = ATTRIBUTES.register("physical_damage_reduction", () -> new RangedAttribute("attribute.more_attributes.physical_damage_reduction", 0.0, MIN, 1.0).m_22084_(true));
    /**
     * All four reduction attributes share the range MIN to 1.0. A total of 1.2 reads back as 1.0,
     * while -0.5 is kept unchanged.
     */
    public static final RegistryObject<Attribute> ENVIRONMENTAL_DAMAGE_REDUCTION = ATTRIBUTES.register("environmental_damage_reduction", () -> new RangedAttribute("attribute.more_attributes.environmental_damage_reduction", 0.0, MIN, 1.0).m_22084_(true));
    public static final RegistryObject<Attribute> MAGIC_DAMAGE_REDUCTION = ATTRIBUTES.register("magic_damage_reduction", () -> new RangedAttribute("attribute.more_attributes.magic_damage_reduction", 0.0, MIN, 1.0).m_22084_(true));
    public static final RegistryObject<Attribute> DAMAGE_REDUCTION = ATTRIBUTES.register("damage_reduction", () -> new RangedAttribute("attribute.more_attributes.damage_reduction", 0.0, MIN, 1.0).m_22084_(true));

    // Magic Defense
    public static final RegistryObject<Attribute> MAGIC_ARMOR = ATTRIBUTES.register("magic_armor", () -> new RangedAttribute("attribute.more_attributes.magic_armor", 0.0, 0.0, MAX).m_22084_(true));
    /**
     * Magic armor and its toughness both start at 0.0 and cannot go negative. A modifier of -4 on
     * a base of 0 reads as 0.0.
     */
    public static final RegistryObject<Attribute> MAGIC_ARMOR_TOUGHNESS = ATTRIBUTES.register("magic_armor_toughness", () -> new RangedAttribute("attribute.more_attributes.magic_armor_toughness", 0.0, 0.0, MAX).m_22084_(true));

    // Misc.
    public static final RegistryObject<Attribute> EATING_SPEED = ATTRIBUTES.register("eating_speed", () -> new RangedAttribute("attribute.more_attributes.eating_speed", 1.0, 0.0, MAX).m_22084_(true));
    /**
     * Eating speed and draw speed default to 1.0. addAttributes gives both only to the type kept
     * by its second filter, not to the living list.
     */
    public static final RegistryObject<Attribute> DRAW_SPEED = ATTRIBUTES.register("draw_speed", () -> new RangedAttribute("attribute.more_attributes.draw_speed", 1.0, 0.0, MAX).m_22084_(true));

    /**
     * Arrow damage and velocity start at 1.0 rather than 0.0, as do several entries further down.
     * An entity with no modifiers therefore reads 1.0 for them.
     */
    public static final RegistryObject<Attribute> ARROW_DAMAGE = ATTRIBUTES.register("arrow_damage", () -> new RangedAttribute("attribute.more_attributes.arrow_damage", 1.0, 0.0, MAX).m_22084_(true));
    public static final RegistryObject<Attribute> ARROW_VELOCITY = ATTRIBUTES.register("arrow_velocity", () -> new RangedAttribute("attribute.more_attributes.arrow_velocity", 1.0, 0.0, MAX).m_22084_(true));

    /**
     * Unlike evasion, crit chance has no ceiling of 1.0, so a total of 1.3 is stored as 1.3.
     */
    public static final RegistryObject<Attribute> CRITICAL_CHANCE = ATTRIBUTES.register("critical_chance", () -> new RangedAttribute("attribute.more_attributes.critical_chance", 0.00, 0.0, MAX).m_22084_(true));
    /**
     * The default of 1.50 becomes the base value each receiving type gets. With an additive
     * modifier of +0.5, the attribute reads back 2.0.
     */
    public static final RegistryObject<Attribute> CRITICAL_DAMAGE = ATTRIBUTES.register("critical_damage", () -> new RangedAttribute("attribute.more_attributes.critical_damage", 1.50, 0.0, MAX).m_22084_(true));

    public static final RegistryObject<Attribute> HEALTH_REGEN = ATTRIBUTES.register("health_regen", () -> new RangedAttribute("attribute.more_attributes.health_regen", 0.0, 0.0, MAX).m_22084_(true));

    /**
     * One general life-steal attribute and three split by melee, ranged and magic are registered
     * as separate entries. All four go into the living list.
     */
    public static final RegistryObject<Attribute> LIFE_STEAL = ATTRIBUTES.register("life_steal", () -> new RangedAttribute("attribute.more_attributes.life_steal", 0.0, 0.0, MAX).m_22084_(true));
    public static final RegistryObject<Attribute> MELEE_LIFE_STEAL = ATTRIBUTES.register("melee_life_steal", () -> new RangedAttribute("attribute.more_attributes.melee_life_steal", 0.0, 0.0, MAX).m_22084_(true));
    public static final RegistryObject<Attribute> RANGED_LIFE_STEAL = ATTRIBUTES.register("ranged_life_steal", () -> new RangedAttribute("attribute.more_attributes.ranged_life_steal", 0.0, 0.0, MAX).m_22084_(true));
    public static final RegistryObject<Attribute> MAGIC_LIFE_STEAL = ATTRIBUTES.register("magic_life_steal", () -> new RangedAttribute("attribute.more_attributes.magic_life_steal", 0.0, 0.0, MAX).m_22084_(true));

    /**
     * Hunger rate is in the player list with a floor of 0.0. Oxygen consumption on the next line
     * can go negative and is in the living list.
     */
    public static final RegistryObject<Attribute> HUNGER_RATE = ATTRIBUTES.register("hunger_rate", () -> new RangedAttribute("attribute.more_attributes.hunger_rate", 1.0, 0.0, MAX).m_22084_(true));
    public static final RegistryObject<Attribute> OXYGEN_CONSUMPTION_RATE = ATTRIBUTES.register("oxygen_consumption_rate", () -> new RangedAttribute("attribute.more_attributes.oxygen_consumption_rate", 1.0, MIN, MAX).m_22084_(true));

    /**
     * Both ratio entries and both extra entries start at 0.0. The magic multiplier after them
     * starts at 1.0.
     */
    public static final RegistryObject<Attribute> TRUE_DAMAGE_RATIO = ATTRIBUTES.register("true_damage_ratio", () -> new RangedAttribute("attribute.more_attributes.true_damage_ratio", 0.0, 0.0, MAX).m_22084_(true));
    public static final RegistryObject<Attribute> EXTRA_TRUE_DAMAGE = ATTRIBUTES.register("extra_true_damage", () -> new RangedAttribute("attribute.more_attributes.extra_true_damage", 0.0, 0.0, MAX).m_22084_(true));
    public static final RegistryObject<Attribute> MAGIC_DAMAGE_RATIO = ATTRIBUTES.register("magic_damage_ratio", () -> new RangedAttribute("attribute.more_attributes.magic_damage_ratio", 0.0, 0.0, MAX).m_22084_(true));
    public static final RegistryObject<Attribute> EXTRA_MAGIC_DAMAGE = ATTRIBUTES.register("extra_magic_damage", () -> new RangedAttribute("attribute.more_attributes.extra_magic_damage", 0.0, 0.0, MAX).m_22084_(true));
    public static final RegistryObject<Attribute> MAGIC_DAMAGE_MULTIPLIER = ATTRIBUTES.register("magic_damage_multiplier", () -> new RangedAttribute("attribute.more_attributes.magic_damage_multiplier", 1.0, 0.0, MAX).m_22084_(true));

    public static final RegistryObject<Attribute> MINING_SPEED = ATTRIBUTES.register("mining_speed", () -> new RangedAttribute("attribute.more_attributes.mining_speed", 1.0, 0.0, MAX).m_22084_(true));
    public static final RegistryObject<Attribute> HEALING_EFFICIENCY = ATTRIBUTES.register("healing_efficiency", () -> new RangedAttribute("attribute.more_attributes.healing_efficiency", 1.0, 0.0, MAX).m_22084_(true));

    public static final RegistryObject<Attribute> PERCENT_HEALTH_REGEN = ATTRIBUTES.register("percent_health_regen", () -> new RangedAttribute("attribute.more_attributes.percent_health_regen", 0.0, 0.0, MAX).m_22084_(true));
    /**
     * This attribute and percent health regen both start at 0.0, and a negative total is raised to
     * 0.0.
     */
    public static final RegistryObject<Attribute> MINIMUM_INJURY_INTERVAL = ATTRIBUTES.register("minimum_injury_interval", () -> new RangedAttribute("attribute.more_attributes.minimum_injury_interval", 0.0, 0.0, MAX).m_22084_(true));

    public static final RegistryObject<Attribute> DAMAGE_MULTIPLIER = ATTRIBUTES.register("damage_multiplier", () -> new RangedAttribute("attribute.more_attributes.damage_multiplier", 1.0, 0.0, MAX).m_22084_(true));
    /**
     * Scale is the only entry with a finite ceiling above 1.0. A total of 250 is stored as 100,
     * and the floor of 0.0 stops negative values.
     */
    public static final RegistryObject<Attribute> SCALE = ATTRIBUTES.register("scale", () -> new RangedAttribute("attribute.more_attributes.scale", 1.0, 0.0, 100).m_22084_(true));
    /**
     * Cooldown reduction shares the reduction range of MIN to 1.0, so a total of 1.4 reads as 1.0.
     * It sits in the player list.
     */
    public static final RegistryObject<Attribute> COOLDOWN_REDUCTION = ATTRIBUTES.register("cooldown_reduction", () -> new RangedAttribute("attribute.more_attributes.cooldown_reduction", 0.0, MIN, 1.0).m_22084_(true));
    public static final RegistryObject<Attribute> DAMAGE_REFLECTION = ATTRIBUTES.register("damage_reflection", () -> new RangedAttribute("attribute.more_attributes.damage_reflection", 0.0, 0.0, MAX).m_22084_(true));
    /**
     * The four execute thresholds, together with incoming_damage_cap at the top, are the only
     * entries with a floor of -1.0. A modifier total of -3 reads back as -1.0.
     */
    public static final RegistryObject<Attribute> EXECUTE_THRESHOLD = ATTRIBUTES.register("execute_threshold", () -> new RangedAttribute("attribute.more_attributes.execute_threshold", 0.0, -1.0, MAX).m_22084_(true));
    public static final RegistryObject<Attribute> MELEE_EXECUTE_THRESHOLD = ATTRIBUTES.register("melee_execute_threshold", () -> new RangedAttribute("attribute.more_attributes.melee_execute_threshold", 0.0, -1.0, MAX).m_22084_(true));
    public static final RegistryObject<Attribute> RANGED_EXECUTE_THRESHOLD = ATTRIBUTES.register("ranged_execute_threshold", () -> new RangedAttribute("attribute.more_attributes.ranged_execute_threshold", 0.0, -1.0, MAX).m_22084_(true));
    public static final RegistryObject<Attribute> MAGIC_EXECUTE_THRESHOLD = ATTRIBUTES.register("magic_execute_threshold", () -> new RangedAttribute("attribute.more_attributes.magic_execute_threshold", 0.0, -1.0, MAX).m_22084_(true));
    public static final RegistryObject<Attribute> BACKSTAB_DAMAGE = ATTRIBUTES.register("backstab_damage", () -> new RangedAttribute("attribute.more_attributes.backstab_damage", 0.0, 0.0, MAX).m_22084_(true));
    /**
     * Backstab resistance is held between 0.0 and 1.0, while backstab damage on the previous line
     * has no ceiling.
     */
    public static final RegistryObject<Attribute> BACKSTAB_RESISTANCE = ATTRIBUTES.register("backstab_resistance", () -> new RangedAttribute("attribute.more_attributes.backstab_resistance", 0.0, 0.0, 1.0).m_22084_(true));
    public static final RegistryObject<Attribute> AGGRO = ATTRIBUTES.register("aggro", () -> new RangedAttribute("attribute.more_attributes.aggro", 0.0, 0.0, MAX).m_22084_(true));
    public static final RegistryObject<Attribute> CLIMBING_SPEED = ATTRIBUTES.register("climbing_speed", () -> new RangedAttribute("attribute.more_attributes.climbing_speed", 1.0, 0.0, MAX).m_22084_(true));
    public static final RegistryObject<Attribute> SNEAK_SPEED = ATTRIBUTES.register("sneak_speed", () -> new RangedAttribute("attribute.more_attributes.sneak_speed", 1.0, 0.0, MAX).m_22084_(true));
    public static final RegistryObject<Attribute> EXPERIENCE_GAIN_RATIO = ATTRIBUTES.register("experience_gain_ratio", () -> new RangedAttribute("attribute.more_attributes.experience_gain_ratio", 1.0, 0.0, MAX).m_22084_(true));
    public static final RegistryObject<Attribute> PICKUP_RADIUS = ATTRIBUTES.register("pickup_radius", () -> new RangedAttribute("attribute.more_attributes.pickup_radius", 0.0, 0.0, MAX).m_22084_(true));
    public static final RegistryObject<Attribute> MELEE_SPLASH_RANGE = ATTRIBUTES.register("melee_splash_range", () -> new RangedAttribute("attribute.more_attributes.melee_splash_range", 0.0, 0.0, MAX).m_22084_(true));
    public static final RegistryObject<Attribute> MELEE_SPLASH_RATIO = ATTRIBUTES.register("melee_splash_ratio", () -> new RangedAttribute("attribute.more_attributes.melee_splash_ratio", 0.0, 0.0, MAX).m_22084_(true));
    public static final RegistryObject<Attribute> MULTISHOT_AMOUNT = ATTRIBUTES.register("multishot_amount", () -> new RangedAttribute("attribute.more_attributes.multishot_amount", 0.0, 0.0, MAX).m_22084_(true));
    public static final RegistryObject<Attribute> ARROW_PIERCE = ATTRIBUTES.register("arrow_pierce", () -> new RangedAttribute("attribute.more_attributes.arrow_pierce", 0.0, 0.0, MAX).m_22084_(true));
    /**
     * Arrow accuracy is the one arrow attribute allowed to go negative. Pierce, bounce, velocity
     * and damage all stop at 0.0.
     */
    public static final RegistryObject<Attribute> ARROW_ACCURACY = ATTRIBUTES.register("arrow_accuracy", () -> new RangedAttribute("attribute.more_attributes.arrow_accuracy", 0.0, MIN, MAX).m_22084_(true));
    public static final RegistryObject<Attribute> HURT_RECOVERY = ATTRIBUTES.register("hurt_recovery", () -> new RangedAttribute("attribute.more_attributes.hurt_recovery", 0.0, 0.0, MAX).m_22084_(true));
    public static final RegistryObject<Attribute> MAX_HEALTH_DAMAGE = ATTRIBUTES.register("max_health_damage", () -> new RangedAttribute("attribute.more_attributes.max_health_damage", 0.0, 0.0, MAX).m_22084_(true));
    public static final RegistryObject<Attribute> CURRENT_HEALTH_DAMAGE = ATTRIBUTES.register("current_health_damage", () -> new RangedAttribute("attribute.more_attributes.current_health_damage", 0.0, 0.0, MAX).m_22084_(true));
    public static final RegistryObject<Attribute> LOST_HEALTH_DAMAGE = ATTRIBUTES.register("lost_health_damage", () -> new RangedAttribute("attribute.more_attributes.lost_health_damage", 0.0, 0.0, MAX).m_22084_(true));
    public static final RegistryObject<Attribute> SELF_MAX_HEALTH_DAMAGE = ATTRIBUTES.register("self_max_health_damage", () -> new RangedAttribute("attribute.more_attributes.self_max_health_damage", 0.0, 0.0, MAX).m_22084_(true));
    public static final RegistryObject<Attribute> DAMAGE_SHARING = ATTRIBUTES.register("damage_sharing", () -> new RangedAttribute("attribute.more_attributes.damage_sharing", 0.0, 0.0, MAX).m_22084_(true));
    public static final RegistryObject<Attribute> ARROW_BOUNCE = ATTRIBUTES.register("arrow_bounce", () -> new RangedAttribute("attribute.more_attributes.arrow_bounce", 0.0, 0.0, MAX).m_22084_(true));

    /**
     * Drop multiplier starts at 1.0, like the other entries here that default to one, and it is
     * the last entry in the living list.
     */
    public static final RegistryObject<Attribute> DROP_MULTIPLIER = ATTRIBUTES.register("drop_multiplier", () -> new RangedAttribute("attribute.more_attributes.drop_multiplier", 1.0, 0.0, MAX).m_22084_(true));

    /**
     * Forge posts this event while building entity attribute maps, after registration has created
     * the attributes, so attribute.get() resolves here. Calling get() on these handles during
     * class loading would fail, because the suppliers have not run yet.
     */
    @SubscribeEvent
    public static void addAttributes(EntityAttributeModificationEvent event) {
        // Each registered field appears in exactly one of the two lists. An attribute added to
        // neither list would be registered but missing from every entity's attribute map.
        List<RegistryObject<Attribute>> attributesForLiving = List.of(
                INCOMING_DAMAGE_CAP,
                EVASION,
                HIT_RATE,
                FINAL_EVASION,
                FINAL_HIT_RATE,
                INVINCIBLE_TIME,
                IGNORE_INVINCIBLE_TIME,
                PHYSICAL_DAMAGE_REDUCTION,
                MAGIC_DAMAGE_REDUCTION,
                ENVIRONMENTAL_DAMAGE_REDUCTION,
                DAMAGE_REDUCTION,
                MAGIC_ARMOR_TOUGHNESS,
                MAGIC_ARMOR,
                ARROW_DAMAGE,
                ARROW_VELOCITY,
                CRITICAL_CHANCE,
                CRITICAL_DAMAGE,
                HEALTH_REGEN,
                LIFE_STEAL,
                MELEE_LIFE_STEAL,
                RANGED_LIFE_STEAL,
                MAGIC_LIFE_STEAL,
                TRUE_DAMAGE_RATIO,
                EXTRA_TRUE_DAMAGE,
                MAGIC_DAMAGE_RATIO,
                EXTRA_MAGIC_DAMAGE,
                MAGIC_DAMAGE_MULTIPLIER,
                HEALING_EFFICIENCY,
                PERCENT_HEALTH_REGEN,
                DAMAGE_MULTIPLIER,
                MINIMUM_INJURY_INTERVAL,
                OXYGEN_CONSUMPTION_RATE,
                SCALE,
                DAMAGE_REFLECTION,
                EXECUTE_THRESHOLD,
                MELEE_EXECUTE_THRESHOLD,
                RANGED_EXECUTE_THRESHOLD,
                MAGIC_EXECUTE_THRESHOLD,
                BACKSTAB_DAMAGE,
                BACKSTAB_RESISTANCE,
                CLIMBING_SPEED,
                MELEE_SPLASH_RANGE,
                MELEE_SPLASH_RATIO,
                ARROW_PIERCE,
                ARROW_ACCURACY,
                MULTISHOT_AMOUNT,
                HURT_RECOVERY,
                MAX_HEALTH_DAMAGE,
                CURRENT_HEALTH_DAMAGE,
                LOST_HEALTH_DAMAGE,
                SELF_MAX_HEALTH_DAMAGE,
                DAMAGE_SHARING,
                ARROW_BOUNCE,
                DROP_MULTIPLIER
        );
        // The entries in this list reach only the single type that the reference-equality filter
        // in the second loop keeps.
        List<RegistryObject<Attribute>> attributesForPlayer = List.of(
                EATING_SPEED,
                DRAW_SPEED,
                HUNGER_RATE,
                MINING_SPEED,
                COOLDOWN_REDUCTION,
                AGGRO,
                EXPERIENCE_GAIN_RATIO,
                PICKUP_RADIUS,
                SNEAK_SPEED
        );
        // Every attribute triggers a fresh scan of all types in the event, so the work is
        // attributes times types. event.add without a value gives each kept type the attribute's
        // default, for example 1.50 for critical damage.
        for (RegistryObject<Attribute> attribute : attributesForLiving) {
            // Each type is tested by calling isAssignableFrom(LivingEntity.class) on the class
            // returned by m_142225_(). Only types that pass receive the attribute.
            event.getTypes().stream()
                    .filter(type -> type.m_142225_().isAssignableFrom(LivingEntity.class))
                    .forEach(type -> event.add(type, attribute.get()));
        }
        // Same pass for the player list. These attributes reach only the player type, not every
        // living type.
        for (RegistryObject<Attribute> attribute : attributesForPlayer) {
            // Types are matched by reference equality with EntityType.f_20532_, so at most one
            // type receives each attribute in this list.
            event.getTypes().stream()
                    .filter(type -> type == EntityType.f_20532_)
                    .forEach(type -> event.add(type, attribute.get()));
        }
    }

    // ========== Apotheosis Soft Dependency ==========

    /**
     * 提供暴击率属性访问，优先检测 Apotheosis 的 attributeslib 属性。
     * 不依赖 Apotheosis JAR，通过 ModList 判断是否加载。
     */
    private static Attribute apotheosisCritChance = null;
    /**
     * Whatever getValue returned for the attributeslib crit damage id is cached here. The field
     * stays null when that mod is not loaded.
     */
    private static Attribute apotheosisCritDamage = null;
    /**
     * The flag is set before the lookup, so resolution happens at most once. A null result is
     * cached just like a found attribute, and later calls never retry the lookup.
     */
    private static boolean apotheosisAttrsResolved = false;

    /**
     * Callers must handle null. The getter returns the cached value, which stays null when
     * attributeslib is absent.
     */
    public static Attribute getApotheosisCritChance() {
        resolveApotheosisAttributes();
        return apotheosisCritChance;
    }

    /**
     * This works like the crit chance getter and shares the same single resolution, so whichever
     * getter is called first fills both fields.
     */
    public static Attribute getApotheosisCritDamage() {
        resolveApotheosisAttributes();
        return apotheosisCritDamage;
    }

    private static void resolveApotheosisAttributes() {
        // After the first call, both getters return straight from the cached fields without
        // touching ModList or the registry.
        if (apotheosisAttrsResolved) return;
        apotheosisAttrsResolved = true;

        // ModList checks the mod id at run time, and the attributes are fetched by
        // ResourceLocation strings. No class from attributeslib is referenced, so this class still
        // loads when that mod is missing.
        if (ModList.get().isLoaded("attributeslib")) {
            // The lookup goes through the shared Forge attribute registry, so it only yields the
            // attribute once attributeslib has registered it. An earlier first call would cache
            // that empty result for good.
            apotheosisCritChance = ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation("attributeslib:crit_chance"));
            apotheosisCritDamage = ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation("attributeslib:crit_damage"));
        }
    }
}
