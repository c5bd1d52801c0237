// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSources: ready-made damage sources from the damage type registry.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * The arrow method here accepts any entity as the arrow, where the game's requires an arrow type.
 */
public class DamageSources {
    private final Registry<DamageType> damageTypes;

    public DamageSources(RegistryAccess registries) {
        damageTypes = registries.m_175515_(Registries.f_268580_);
    }

    public DamageSource source(ResourceKey<DamageType> key) {
        return new DamageSource(damageTypes.m_246971_(key), null, null);
    }

    public DamageSource source(ResourceKey<DamageType> key, @Nullable Entity direct, @Nullable Entity cause) {
        return new DamageSource(damageTypes.m_246971_(key), direct, cause);
    }

    /** playerAttack */
    public DamageSource m_269075_(Player player) {
        return source(DamageTypes.PLAYER_ATTACK, player, player);
    }

    /** generic */
    public DamageSource m_269264_() {
        return source(DamageTypes.GENERIC);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return source(DamageTypes.f_268566_, mob, mob);
    }

    public DamageSource arrow(Entity arrow, @Nullable Entity owner) {
        return source(DamageTypes.ARROW, arrow, owner);
    }
}
