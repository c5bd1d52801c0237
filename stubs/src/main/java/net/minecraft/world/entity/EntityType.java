// Stand-in for Minecraft's net.minecraft.world.entity.EntityType: the vanilla entity types the stand-in uses, with size, factory and default attributes.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    private static final List<EntityType<?>> VANILLA = new ArrayList<>();

    /** PLAYER */
    public static final EntityType<Player> f_20532_ = register("player", null, 0.6F, 1.8F, a -> {
        a.put(Attributes.f_22281_, 1.0);
        a.put(Attributes.f_22286_, 0.0);
        a.put(ForgeMod.ENTITY_REACH.get(), 3.0);
    });
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Zombie::new, 0.6F, 1.95F, a -> {
        a.put(Attributes.f_22277_, 35.0);
        a.put(Attributes.f_22281_, 3.0);
        a.put(Attributes.f_22284_, 2.0);
    });
    public static final EntityType<Wolf> WOLF = register("wolf", Wolf::new, 0.6F, 0.85F, a -> a.put(Attributes.f_22276_, 8.0));
    public static final EntityType<EnderDragon> ENDER_DRAGON = register("ender_dragon", EnderDragon::new, 16.0F, 8.0F, a -> a.put(Attributes.f_22276_, 200.0));
    public static final EntityType<Arrow> ARROW = register("arrow", Arrow::new, 0.5F, 0.5F, null);
    /**
     * The item and experience orb types carry no factory in this stub, so create gives null for
     * them, unlike Minecraft, where both types build their entity.
     */
    public static final EntityType<ItemEntity> ITEM = register("item", null, 0.25F, 0.25F, null);
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb", null, 0.5F, 0.5F, null);

    private final String name;
    @Nullable
    private final BiFunction<EntityType<T>, Level, T> factory;
    private final float width;
    private final float height;
    @Nullable
    private final Consumer<Map<Attribute, Double>> attributes;
    private Map<Attribute, Double> defaultAttributes;

    private EntityType(String name, @Nullable BiFunction<EntityType<T>, Level, T> factory, float width, float height,
                       @Nullable Consumer<Map<Attribute, Double>> attributes) {
        this.name = name;
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.attributes = attributes;
    }

    private static <T extends Entity> EntityType<T> register(String name, @Nullable BiFunction<EntityType<T>, Level, T> factory,
                                                             float width, float height, @Nullable Consumer<Map<Attribute, Double>> attributes) {
        EntityType<T> type = new EntityType<>(name, factory, width, height, attributes);
        VANILLA.add(type);
        return type;
    }

    /** Registers the vanilla types and builds the living ones' default attributes (what DefaultAttributes holds). */
    public static List<EntityType<? extends LivingEntity>> bootstrap() {
        List<EntityType<? extends LivingEntity>> living = new ArrayList<>();
        for (EntityType<?> type : VANILLA) {
            ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation(type.name), type);
            if (type.attributes != null) {
                type.defaultAttributes = new LinkedHashMap<>();
                // Every living type starts from just these four attributes plus its own, unlike
                // Minecraft's defaults, which also hold movement speed, knockback resistance and
                // more; reading any attribute a type lacks makes AttributeMap throw.
                type.defaultAttributes.put(Attributes.f_22276_, 20.0);
                type.defaultAttributes.put(Attributes.f_22277_, 16.0);
                type.defaultAttributes.put(Attributes.f_22284_, 0.0);
                type.defaultAttributes.put(Attributes.f_22285_, 0.0);
                type.attributes.accept(type.defaultAttributes);
                @SuppressWarnings("unchecked")
                EntityType<? extends LivingEntity> livingType = (EntityType<? extends LivingEntity>) type;
                living.add(livingType);
            }
        }
        return living;
    }

    public Map<Attribute, Double> getDefaultAttributes() {
        return defaultAttributes;
    }

    public float width() {
        return width;
    }

    public float height() {
        return height;
    }

    public String getDescriptionId() {
        return "entity.minecraft." + name;
    }

    public ResourceLocation getDefaultLootTable() {
        return new ResourceLocation("minecraft", "entities/" + name);
    }

    /** getBaseClass: vanilla answers Entity.class for every type. */
    public Class<? extends Entity> m_142225_() {
        return Entity.class;
    }

    /** getKey */
    public static ResourceLocation m_20613_(EntityType<?> type) {
        return ForgeRegistries.ENTITY_TYPES.getKey(type);
    }

    /** create */
    @Nullable
    public T m_20615_(Level level) {
        return factory == null ? null : factory.apply(this, level);
    }
}
