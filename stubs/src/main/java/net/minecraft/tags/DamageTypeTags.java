// Stand-in for Minecraft's net.minecraft.tags.DamageTypeTags: the damage type tags the mod checks.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public interface DamageTypeTags {
    /** BYPASSES_ARMOR */
    TagKey<DamageType> f_268490_ = create("bypasses_armor");
    /** IS_FIRE */
    TagKey<DamageType> f_268745_ = create("is_fire");
    /** IS_FALL */
    TagKey<DamageType> f_268549_ = create("is_fall");
    /** IS_EXPLOSION */
    TagKey<DamageType> f_268415_ = create("is_explosion");
    /** IS_DROWNING */
    TagKey<DamageType> f_268581_ = create("is_drowning");
    /** IS_FREEZING */
    TagKey<DamageType> f_268419_ = create("is_freezing");
    /** IS_LIGHTNING */
    TagKey<DamageType> f_268725_ = create("is_lightning");

    private static TagKey<DamageType> create(String name) {
        return new TagKey<>(new ResourceLocation(name));
    }
}
