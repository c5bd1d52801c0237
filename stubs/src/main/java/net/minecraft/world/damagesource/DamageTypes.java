// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageTypes: the keys of the vanilla damage types used here.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Declares 25 of the game's damage type keys; any other type has no key here.
 */
public interface DamageTypes {
    ResourceKey<DamageType> f_268585_ = create("cactus");
    ResourceKey<DamageType> f_268469_ = create("sweet_berry_bush");
    ResourceKey<DamageType> f_268612_ = create("in_wall");
    ResourceKey<DamageType> f_268613_ = create("cramming");
    ResourceKey<DamageType> f_268659_ = create("falling_block");
    ResourceKey<DamageType> f_268526_ = create("falling_anvil");
    ResourceKey<DamageType> f_268513_ = create("falling_stalactite");
    ResourceKey<DamageType> f_268576_ = create("fly_into_wall");
    ResourceKey<DamageType> f_268724_ = create("out_of_world");
    ResourceKey<DamageType> f_286973_ = create("outside_border");
    ResourceKey<DamageType> f_268515_ = create("magic");
    ResourceKey<DamageType> f_268566_ = create("mob_attack");
    ResourceKey<DamageType> INDIRECT_MAGIC = create("indirect_magic");
    ResourceKey<DamageType> PLAYER_ATTACK = create("player_attack");
    ResourceKey<DamageType> ARROW = create("arrow");
    ResourceKey<DamageType> GENERIC = create("generic");
    ResourceKey<DamageType> IN_FIRE = create("in_fire");
    ResourceKey<DamageType> ON_FIRE = create("on_fire");
    ResourceKey<DamageType> LAVA = create("lava");
    ResourceKey<DamageType> FALL = create("fall");
    ResourceKey<DamageType> DROWN = create("drown");
    ResourceKey<DamageType> EXPLOSION = create("explosion");
    ResourceKey<DamageType> FREEZE = create("freeze");
    ResourceKey<DamageType> LIGHTNING_BOLT = create("lightning_bolt");
    ResourceKey<DamageType> STARVE = create("starve");

    private static ResourceKey<DamageType> create(String name) {
        return ResourceKey.create(new ResourceLocation("damage_type"), new ResourceLocation(name));
    }
}
