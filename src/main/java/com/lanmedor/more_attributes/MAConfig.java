/*
 * Declares the mod's common configuration with Forge's spec builder and mirrors every value into
 * plain static fields that the rest of the mod reads directly. The static initializer defines all
 * entries inside one section and builds SPEC; register() attaches that spec to a common TOML file;
 * onLoad() then copies each entry into its cached field, turning the three string lists into
 * ResourceLocation sets through parseResourceLocations. Until onLoad() has run, the cached fields
 * hold Java defaults (false, 0, 0.0 or null), not the configured defaults. isAttributeDisabled()
 * is the only reader of the private disabled-attribute set.
 */
package com.lanmedor.more_attributes;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "more_attributes", bus = Mod.EventBusSubscriber.Bus.MOD)
public class MAConfig {
    /**
     * Used only during static initialization; the order of the define calls below is the order the
     * entries appear in the generated file.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    /**
     * Assigned exactly once, at the end of the static block, after every entry has been defined on
     * BUILDER.
     */
    static final ForgeConfigSpec SPEC;

    // 控制hungerRate是否影响regeneration
    public static final ForgeConfigSpec.BooleanValue HUNGER_RATE_AFFECT_REGENERATION;
    // 控制再生属性是否按tick平摊回血（true=每tick1/20，false=每秒整块一次）
    public static final ForgeConfigSpec.BooleanValue REGEN_PER_TICK;
    // 控制是否启用更强硬的真伤
    public static final ForgeConfigSpec.BooleanValue STRONGER_TRUE_DAMAGE;
    // 吸血是否受限于伤害
    public static final ForgeConfigSpec.BooleanValue UNLIMITED_LIFE_STEAL;
    // 近战伤害会不会比自己的伤害高
    public static final ForgeConfigSpec.BooleanValue UNLIMITED_SPLASH_DAMAGE;
    // 是否与神化进行暴击加值
    public static final ForgeConfigSpec.BooleanValue APOTHEOSIS_CRIT_COMPATIBILITY;
    // 是否在HUD显示魔法护甲条（类似原版护甲）
    public static final ForgeConfigSpec.BooleanValue DISPLAY_MAGIC_ARMOR;
    // 魔法护甲HUD显示模式：0=图标条（类似原版护甲），1=条状+数值
    public static final ForgeConfigSpec.IntValue MAGIC_ARMOR_DISPLAY_MODE;
    // 条状模式下数值位置：0=左侧，1=条正中
    public static final ForgeConfigSpec.IntValue MAGIC_ARMOR_NUMBER_POSITION;
    // 条状模式下条形风格：0=原版风格，1=平滑渐变风格
    public static final ForgeConfigSpec.IntValue MAGIC_ARMOR_BAR_STYLE;
    // 条状模式下满格对应的魔法护甲值
    public static final ForgeConfigSpec.IntValue MAGIC_ARMOR_BAR_MAX_VALUE;
    // 被视为魔法伤害的伤害类型列表
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> CONSIDERED_MAGIC_DAMAGE;
    // 是否启用仇恨值属性
    public static final ForgeConfigSpec.BooleanValue AGGRO_ENABLED;
    // 多重射击每点属性值增加的散布角度（度）
    public static final ForgeConfigSpec.DoubleValue MULTISHOT_SPREAD_PER_POINT;
    // 多重射击产生的额外箭是否继承原始箭的弹射次数（true=每支克隆箭携带相同的剩余弹射次数，弹射充能实际被成倍放大）
    public static final ForgeConfigSpec.BooleanValue MULTISHOT_CLONE_INHERITS_BOUNCE;
    // 生命值相关伤害加成（最大生命值伤害/当前生命值伤害）是否仅玩家直接攻击（近战）才能触发
    public static final ForgeConfigSpec.BooleanValue HEALTH_DAMAGE_PLAYER_ONLY;
    // 每tick每个攻击者是否仅能触发一次生命值相关的伤害加成
    public static final ForgeConfigSpec.BooleanValue HEALTH_DAMAGE_ONCE_PER_TICK;
    // 伤害分摊：搜索友方的范围（方块）
    public static final ForgeConfigSpec.DoubleValue DAMAGE_SHARING_RANGE;
    // 伤害分摊：每个参与者的默认权重（加到属性值上），保证受害者永远保留非零份额
    public static final ForgeConfigSpec.DoubleValue DAMAGE_SHARING_DEFAULT_WEIGHT;
    // 弹射：搜索下一个目标的范围（方块）
    public static final ForgeConfigSpec.DoubleValue ARROW_BOUNCE_SEARCH_RANGE;
    // 弹射：每次弹射的伤害衰减系数
    public static final ForgeConfigSpec.DoubleValue ARROW_BOUNCE_DAMAGE_FALLOFF;
    // 斩杀阈值豁免实体列表（如Boss）
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> EXECUTE_THRESHOLD_BLACKLIST;
    // 禁用的属性列表（被禁用的属性在获取时永远返回默认值、不产生效果、不在物品提示中显示）
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> DISABLED_ATTRIBUTES;

    // 常用值
    public static boolean hungerRateAffectRegeneration;
    public static boolean regenPerTick;
    public static boolean strongerTrueDamage;
    public static boolean unlimitedLifeSteal;
    public static boolean unlimitedSplashDamage;
    public static boolean ApotheosisCritCompatibility;
    public static boolean displayMagicArmor;
    public static int magicArmorDisplayMode;
    public static int magicArmorNumberPosition;
    public static int magicArmorBarStyle;
    /**
     * After a load this is between 1 and 10000, because the spec range below excludes zero.
     */
    public static int magicArmorBarMaxValue;
    /**
     * Parsed form of CONSIDERED_MAGIC_DAMAGE; entries that fail to parse are not in it.
     */
    public static Set<ResourceLocation> consideredMagicDamage;
    public static boolean aggroEnabled;
    public static double multishotSpreadPerPoint;
    public static boolean multishotCloneInheritsBounce;
    public static boolean healthDamagePlayerOnly;
    public static boolean healthDamageOncePerTick;
    public static double damageSharingRange;
    public static double damageSharingDefaultWeight;
    public static double arrowBounceSearchRange;
    public static double arrowBounceDamageFalloff;
    public static Set<ResourceLocation> executeThresholdBlacklist;
    /**
     * Volatile so that a reload's new set is seen by other threads; each load assigns a fresh set
     * rather than editing the old one.
     */
    private static volatile Set<ResourceLocation> disabledAttributes;

    static {
        // Every key defined until the matching pop() sits under this section in the TOML file.
        BUILDER.push("More Attributes Config");

        // The string given to define is the TOML key; changing a key makes existing files fall
        // back to the default for that entry.
        HUNGER_RATE_AFFECT_REGENERATION = BUILDER
                .comment("Whether hunger rate affects regeneration rate.")
                .comment("饥饿速率是否影响回血时的消耗")
                .define("hungerRateAffectRegeneration", false);

        // For example, with an attribute value of 4, true heals 0.2 every tick, while false heals
        // 4 once every 20 ticks; both total 4 per second.
        REGEN_PER_TICK = BUILDER
                .comment("When true, the regeneration attribute heals 1/20 of its value every tick (smoothed across the second, current default behavior). When false, the full attribute value is healed once per second (in a single burst every 20 ticks).")
                .comment("再生属性回血模式。true时每tick恢复属性值的1/20（平摊到整秒，即当前默认行为）；false时每秒按完整属性值集中恢复一次（每20tick触发一次）")
                .define("regenPerTick", true);

        STRONGER_TRUE_DAMAGE = BUILDER
                .comment("Whether stronger true damage.")
                .comment("是否启用更强硬的真伤")
                .define("strongerTrueDamage", true);

        UNLIMITED_LIFE_STEAL = BUILDER
                .comment("Can life-steal absorb more health points than causing damage?")
                .comment("生命窃取能否吸取比造成伤害更多的血量")
                .define("unlimitedLiftSteal", false);

        UNLIMITED_SPLASH_DAMAGE = BUILDER
                .comment("Can melee splash damage more than causing damage?")
                .comment("近战伤害溅射能溅射比造成伤害更高的伤害")
                .define("unlimitedSplashDamage", false);

        APOTHEOSIS_CRIT_COMPATIBILITY = BUILDER
                .comment("Whether to stack this mod's crit chance and crit damage onto Apotheosis's corresponding attributes.")
                .comment("是否将本模组的暴击率和暴击伤害属性值叠加到神化模组的对应属性上")
                .define("apotheosisCritCompatibility", false);

        DISPLAY_MAGIC_ARMOR = BUILDER
                .comment("Whether to display the magic armor bar in the HUD like vanilla armor.")
                .comment("是否像原版护甲一样在HUD中显示魔法护甲条")
                .define("displayMagicArmor", true);

        // Allowed range 0 to 1, one value per display mode.
        MAGIC_ARMOR_DISPLAY_MODE = BUILDER
                .comment("Magic armor HUD display mode: 0 = icon strip (like vanilla armor), 1 = bar with number")
                .comment("魔法护甲HUD显示模式：0 = 图标条（类似原版护甲），1 = 条状+数字")
                .defineInRange("magicArmorDisplayMode", 0, 0, 1);

        MAGIC_ARMOR_NUMBER_POSITION = BUILDER
                .comment("Number position in bar mode: 0 = left side, 1 = center inside bar")
                .comment("条状模式下数值位置：0 = 左侧，1 = 条正中")
                .defineInRange("magicArmorNumberPosition", 0, 0, 1);

        MAGIC_ARMOR_BAR_STYLE = BUILDER
                .comment("Bar style in bar mode: 0 = vanilla style, 1 = smooth gradient style")
                .comment("条状模式下条形风格：0 = 原版风格，1 = 平滑渐变风格")
                .defineInRange("magicArmorBarStyle", 1, 0, 1);

        // Default 20, allowed 1 to 10000.
        MAGIC_ARMOR_BAR_MAX_VALUE = BUILDER
                .comment("The magic armor value at which the bar is full in bar mode.")
                .comment("条状模式下条形满格对应的魔法护甲值")
                .defineInRange("magicArmorBarMaxValue", 20, 1, 10000);

        // The validator only checks that each element is a String; whether it is a valid resource
        // location is checked later by parseResourceLocations, which logs and drops bad entries.
        CONSIDERED_MAGIC_DAMAGE = BUILDER
                .comment("What kind of damage is considered magical damage")
                .comment("什么伤害属于魔法伤害")
                .defineList("consideredMagicDamage", List.of(
                        "minecraft:magic", "minecraft:indirect_magic", "irons_spellbooks:fire_magic",
                        "irons_spellbooks:ice_magic", "irons_spellbooks:lightning_magic", "irons_spellbooks:holy_magic",
                        "irons_spellbooks:ender_magic", "irons_spellbooks:blood_magic", "irons_spellbooks:evocation_magic",
                        "irons_spellbooks:poison_magic", "botania:magic"
                ), o -> o instanceof String );

        AGGRO_ENABLED = BUILDER
                .comment("Whether the aggro (threat) attribute is enabled.")
                .comment("是否启用仇恨值属性")
                .define("aggroEnabled", true);

        // Lower bound 0.1 keeps the per-point spread above zero; upper bound is 180 degrees.
        MULTISHOT_SPREAD_PER_POINT = BUILDER
                .comment("Spread angle per multishot point in degrees. Total spread grows with the attribute value.")
                .comment("每点多重射击属性的散布角度（度），总散布角度随属性值增长")
                .defineInRange("multishotSpreadPerPoint", 5.0, 0.1, 180.0);

        MULTISHOT_CLONE_INHERITS_BOUNCE = BUILDER
                .comment("Whether multishot clones inherit the arrow bounce state from the original arrow. When true, each clone carries the same remaining bounce count as the original (bounce charges are effectively multiplied by the number of clones); when false, multishot clones never bounce.")
                .comment("多重射击克隆箭是否继承原箭的弹射状态。true 时每支克隆箭携带与原箭相同的剩余弹射次数（弹射次数随克隆数量成倍放大）；false 时多重射击克隆箭不触发弹射")
                .define("multishotCloneInheritsBounce", true);

        HEALTH_DAMAGE_PLAYER_ONLY = BUILDER
                .comment("Whether health-based damage bonus (max health damage / current health damage) is only triggered by the player's direct melee attacks.")
                .comment("是否仅玩家直接攻击（近战）才能触发生命值相关伤害提升（最大生命值伤害与当前生命值伤害）")
                .define("healthDamagePlayerOnly", false);

        HEALTH_DAMAGE_ONCE_PER_TICK = BUILDER
                .comment("Whether each attacker can only trigger health-based damage bonus once per tick.")
                .comment("每tick每个攻击者仅能触发一次生命值相关的伤害提升")
                .define("healthDamageOncePerTick", false);

        DAMAGE_SHARING_RANGE = BUILDER
                .comment("Search radius (in blocks) for allies when sharing damage via the damage_sharing attribute.")
                .comment("伤害分摊属性生效时搜索友方的半径（方块距离）")
                .defineInRange("damageSharingRange", 16.0, 0.0, 1024.0);

        // Range runs from 0.0 up to Double.MAX_VALUE, with default 1.0.
        DAMAGE_SHARING_DEFAULT_WEIGHT = BUILDER
                .comment("Default weight added to every participant's damage sharing weight. Guarantees the victim always retains a non-zero share.")
                .comment("每个分摊参与者的默认权重（加到属性值上），保证受害者始终保留非零份额")
                .defineInRange("damageSharingDefaultWeight", 1.0, 0.0, Double.MAX_VALUE);

        ARROW_BOUNCE_SEARCH_RANGE = BUILDER
                .comment("Search radius (in blocks) for the next target when an arrow bounces.")
                .comment("箭矢弹射时搜索下一个目标的半径（方块距离）")
                .defineInRange("arrowBounceSearchRange", 16.0, 0.0, 1024.0);

        // With the default 0.8, a 10-damage hit bounces for 8, then 6.4; the 0 to 1 range means a
        // bounce never deals more than the hit before it.
        ARROW_BOUNCE_DAMAGE_FALLOFF = BUILDER
                .comment("Damage multiplier applied per arrow bounce (0.8 = each bounce deals 80% of previous damage).")
                .comment("每次箭矢弹射的伤害衰减系数（0.8 = 每次弹射造成上一次80%的伤害）")
                .defineInRange("arrowBounceDamageFalloff", 0.8, 0.0, 1.0);

        // Entries are entity type IDs, parsed into executeThresholdBlacklist on load.
        EXECUTE_THRESHOLD_BLACKLIST = BUILDER
                .comment("Entity types that can never be executed by the execute_threshold attribute, e.g. bosses. Uses entity type IDs like 'minecraft:ender_dragon'.")
                .comment("永远无法被斩杀阈值属性处决的生物类型列表（如Boss）。使用实体类型ID，如 'minecraft:ender_dragon'")
                .defineList("executeThresholdBlacklist", List.of(
                        "minecraft:ender_dragon", "minecraft:wither"
                ), o -> o instanceof String);

        // Defaults to an empty list, which lets isAttributeDisabled return false without a
        // registry lookup.
        DISABLED_ATTRIBUTES = BUILDER
                .comment("Attributes that should be disabled. A disabled attribute always returns its default value, produces no effect, and is hidden from item tooltips.")
                .comment("需要禁用的属性列表。被禁用的属性在获取时始终返回默认值、不产生任何效果，且不在物品提示（tooltip）中显示。")
                .defineList("disabledAttributes", List.of(), o -> o instanceof String);

        // Closes the section opened at the top of the block; it must come before build().
        BUILDER.pop();

        // Builds the spec from everything defined above.
        SPEC = BUILDER.build();
    }

    /**
     * Registers SPEC as a COMMON config under a fixed file name; ModLoadingContext.get() refers to
     * the mod being loaded, so this is called during mod construction.
     */
    public static void register() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, SPEC, "more_attributes_config.toml");
    }

    /**
     * Registered on the mod event bus through the class annotation, and takes any ModConfigEvent,
     * so both the initial load and later reloads refresh the cached fields.
     */
    @SubscribeEvent
    static void onLoad(final ModConfigEvent event) {
        // Each line reads the current value from the spec and stores it in its field, so later
        // reads need no lookup.
        hungerRateAffectRegeneration = HUNGER_RATE_AFFECT_REGENERATION.get();
        regenPerTick = REGEN_PER_TICK.get();
        strongerTrueDamage = STRONGER_TRUE_DAMAGE.get();
        unlimitedSplashDamage = UNLIMITED_SPLASH_DAMAGE.get();
        unlimitedLifeSteal = UNLIMITED_LIFE_STEAL.get();
        ApotheosisCritCompatibility = APOTHEOSIS_CRIT_COMPATIBILITY.get();
        displayMagicArmor = DISPLAY_MAGIC_ARMOR.get();
        magicArmorDisplayMode = MAGIC_ARMOR_DISPLAY_MODE.get();
        magicArmorNumberPosition = MAGIC_ARMOR_NUMBER_POSITION.get();
        magicArmorBarStyle = MAGIC_ARMOR_BAR_STYLE.get();
        magicArmorBarMaxValue = MAGIC_ARMOR_BAR_MAX_VALUE.get();
        // Builds a new set on every load, so entries removed from the file also disappear from the
        // cache.
        consideredMagicDamage = parseResourceLocations(CONSIDERED_MAGIC_DAMAGE.get());
        aggroEnabled = AGGRO_ENABLED.get();
        multishotSpreadPerPoint = MULTISHOT_SPREAD_PER_POINT.get();
        multishotCloneInheritsBounce = MULTISHOT_CLONE_INHERITS_BOUNCE.get();
        healthDamagePlayerOnly = HEALTH_DAMAGE_PLAYER_ONLY.get();
        healthDamageOncePerTick = HEALTH_DAMAGE_ONCE_PER_TICK.get();
        damageSharingRange = DAMAGE_SHARING_RANGE.get();
        damageSharingDefaultWeight = DAMAGE_SHARING_DEFAULT_WEIGHT.get();
        arrowBounceSearchRange = ARROW_BOUNCE_SEARCH_RANGE.get();
        arrowBounceDamageFalloff = ARROW_BOUNCE_DAMAGE_FALLOFF.get();
        executeThresholdBlacklist = parseResourceLocations(EXECUTE_THRESHOLD_BLACKLIST.get());
        // The volatile write of the new set makes the updated disabled list visible to other
        // threads.
        disabledAttributes = parseResourceLocations(DISABLED_ATTRIBUTES.get());
    }

    /**
     * 判断给定属性是否被禁用。
     * 被禁用的属性在获取时始终返回默认值，不产生效果，且不在物品提示中显示。
     */
    public static boolean isAttributeDisabled(Attribute attribute) {
        // An empty set, which is the default, answers false for every attribute without a lookup.
        if (disabledAttributes.isEmpty()) {
            return false;
        }
        // The attribute is matched by its registry name; an attribute with no key returns false.
        ResourceLocation key = ForgeRegistries.ATTRIBUTES.getKey(attribute);
        return key != null && disabledAttributes.contains(key);
    }

    /**
     * Converts configured strings into a set; duplicates collapse into one entry and list order is
     * not kept.
     */
    private static Set<ResourceLocation> parseResourceLocations(List<? extends String> list) {
        Set<ResourceLocation> result = new HashSet<>();
        for (String s : list) {
            // A null result marks a string that is not a valid resource location.
            ResourceLocation loc = ResourceLocation.m_135820_(s);
            if (loc != null) {
                result.add(loc);
            } else {
                // The entry is logged and skipped, so one malformed string does not stop the rest
                // of the list from loading.
                MoreAttributesMod.LOGGER.error("Invalid ResourceLocation format in config: '{}'. Skipping.", s);
            }
        }
        // Always returns a non-null set, which is empty when the list is empty or every entry was
        // invalid.
        return result;
    }
}
