// Stand-in for Minecraft's net.minecraft.core.RegistryAccess: the data registries, here the vanilla damage types with their tags.
package net.minecraft.core;

import static net.minecraft.tags.DamageTypeTags.*;
import static net.minecraft.world.damagesource.DamageTypes.*;

import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;

/**
 * Holds only a damage type registry, built once from a fixed table of 25 types and their tags
 * rather than from data packs; asking for any other registry throws, where the game's access holds
 * many registries.
 */
public class RegistryAccess {
    public static final RegistryAccess BUILTIN = new RegistryAccess();
    private final Registry<DamageType> damageTypes = new Registry<>();

    private RegistryAccess() {
        Map<ResourceKey<DamageType>, Set<TagKey<DamageType>>> types = Map.ofEntries(
                Map.entry(f_268585_, Set.of()), Map.entry(f_268469_, Set.of()),
                Map.entry(f_268612_, Set.of(f_268490_)), Map.entry(f_268613_, Set.of(f_268490_)),
                Map.entry(f_268659_, Set.of()), Map.entry(f_268526_, Set.of()), Map.entry(f_268513_, Set.of()),
                Map.entry(f_268576_, Set.of(f_268490_)), Map.entry(f_268724_, Set.of(f_268490_)), Map.entry(f_286973_, Set.of(f_268490_)),
                Map.entry(f_268515_, Set.of(f_268490_)), Map.entry(INDIRECT_MAGIC, Set.of(f_268490_)),
                Map.entry(f_268566_, Set.of()), Map.entry(PLAYER_ATTACK, Set.of()), Map.entry(ARROW, Set.of()),
                Map.entry(GENERIC, Set.of(f_268490_)), Map.entry(STARVE, Set.of(f_268490_)),
                Map.entry(IN_FIRE, Set.of(f_268745_)), Map.entry(ON_FIRE, Set.of(f_268745_, f_268490_)), Map.entry(LAVA, Set.of(f_268745_)),
                Map.entry(FALL, Set.of(f_268549_, f_268490_)), Map.entry(DROWN, Set.of(f_268581_, f_268490_)),
                Map.entry(EXPLOSION, Set.of(f_268415_)), Map.entry(FREEZE, Set.of(f_268419_, f_268490_)),
                Map.entry(LIGHTNING_BOLT, Set.of(f_268725_)));
        types.forEach((key, tags) -> damageTypes.register(key, new DamageType(key.m_135782_().getPath()), tags));
    }

    /** registryOrThrow */
    @SuppressWarnings("unchecked")
    public <T> Registry<T> m_175515_(ResourceKey<? extends Registry<? extends T>> key) {
        if (!key.equals(Registries.f_268580_)) throw new IllegalStateException("Missing registry: " + key);
        return (Registry<T>) damageTypes;
    }
}
