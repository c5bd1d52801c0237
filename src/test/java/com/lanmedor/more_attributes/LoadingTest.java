/*
 * Checks registration and config loading. It counts the attributes in the more_attributes
 * namespace and checks default values seen on a zombie and on a player. It also checks that config
 * edits are read back into MAConfig, with invalid ids dropped.
 */
package com.lanmedor.more_attributes;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.registries.ForgeRegistries;

class LoadingTest extends GameTest {
    @Test
    void allAttributesAreRegisteredAndCarriedByLivingEntities() {
        long ours = ForgeRegistries.ATTRIBUTES.getValues().stream()
                .filter(a -> ForgeRegistries.ATTRIBUTES.getKey(a).m_135827_().equals("more_attributes")).count();
        // 63 is the exact number of attributes in the more_attributes namespace, so adding or
        // removing one means changing this number.
        assertEquals(63, ours);
        Zombie zombie = spawn(EntityType.ZOMBIE, 0, 0, 0);
        assertEquals(1.5, zombie.m_21133_(attribute("critical_damage")));
        assertEquals(1.0, zombie.m_21133_(attribute("hit_rate")));
        // the player list reaches the player type alone, though EntityType.getBaseClass is Entity for every type
        assertNull(zombie.m_21051_(attribute("mining_speed")));
        assertEquals(1.0, player(0, 0, 0).m_21133_(attribute("mining_speed")));
        assertEquals(1.0, player(0, 0, 0).m_21133_(attribute("drop_multiplier")));
    }

    @Test
    void editsAreReadAndReloadedAndInvalidIdsSkipped() {
        assertTrue(MAConfig.aggroEnabled);

        config("aggroEnabled", false);
        config("consideredMagicDamage", List.of("minecraft:fall", "Not A Valid:Id"));
        assertFalse(MAConfig.aggroEnabled);
        // "Not A Valid:Id" is not a valid resource location, so only minecraft:fall is expected in
        // the set.
        assertEquals(Set.of(new ResourceLocation("minecraft:fall")), MAConfig.consideredMagicDamage);
    }
}
