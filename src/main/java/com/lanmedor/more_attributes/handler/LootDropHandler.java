/*
 * Adds extra loot rolls on the server when a dying entity's drop multiplier attribute is above 1,
 * leaving the normal drop alone. It adds floor(multiplier) - 1 rolls, plus one more with a chance
 * equal to the fractional part. Each roll uses the entity's own loot table with the same entity,
 * position, damage source and killer context. It runs at lowest priority. It does nothing when the
 * entity is not set to drop loot or when the game rule it checks is false.
 */
package com.lanmedor.more_attributes.handler;

import com.lanmedor.more_attributes.AttributesRegistry;
import com.lanmedor.more_attributes.mixin.LivingEntityAccessor;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class LootDropHandler {

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity entity = event.getEntity();
        if (!(entity.m_9236_() instanceof ServerLevel level)) return;


        double dropMultiplier = entity.m_21133_(AttributesRegistry.DROP_MULTIPLIER.get());
        if (dropMultiplier <= 1.0) return;

        LivingEntityAccessor accessor = (LivingEntityAccessor) entity;
        if (!accessor.shouldDropLoot() || !level.m_46469_().m_46207_(GameRules.f_46135_)) {
            return;
        }


        // Worked example: 2.3 gives guaranteed 2 and fraction 0.3, so one extra roll always and a
        // second with a 30% chance. A value of 1.5 yields zero or one extra roll, and anything up
        // to 1.0 has already returned.
        int guaranteed = (int) Math.floor(dropMultiplier);
        double fraction = dropMultiplier - guaranteed;
        int extraRolls = guaranteed - 1;
        if (fraction > 0 && entity.m_217043_().m_188500_() < fraction) {
            extraRolls++;
        }
        if (extraRolls <= 0) return;

        DamageSource source = event.getSource();
        // Player credit is given only while the entity's last-hurt-by-player timer is still
        // positive.
        boolean hitByPlayer = accessor.getLastHurtByPlayerTime() > 0;
        Player lastHurtByPlayer = accessor.getLastHurtByPlayer();

        for (int i = 0; i < extraRolls; i++) {
            rollExtraDeathLoot(entity, level, source, hitByPlayer, lastHurtByPlayer);
        }
    }

    private static void rollExtraDeathLoot(
            LivingEntity entity,
            ServerLevel level,
            DamageSource source,
            boolean hitByPlayer,
            Player lastHurtByPlayer
    ) {

        // The table is looked up again for each roll, and each generated stack is handed to the
        // entity's own spawn method at its position.
        LootTable lootTable = level.m_7654_().m_278653_().m_278676_(entity.m_5743_());

        LootParams.Builder builder = new LootParams.Builder(level)
                .m_287286_(LootContextParams.f_81455_, entity)
                .m_287286_(LootContextParams.f_81460_, entity.m_20182_())
                .m_287286_(LootContextParams.f_81457_, source)
                .m_287289_(LootContextParams.f_81458_, source.m_7639_())
                .m_287289_(LootContextParams.f_81459_, source.m_7640_());

        // After a recent player hit, the player is set as the last damage player and their luck is
        // applied, so player-conditioned loot entries can pass.
        if (hitByPlayer && lastHurtByPlayer != null) {
            builder = builder
                    .m_287286_(LootContextParams.f_81456_, lastHurtByPlayer)
                    .m_287239_(lastHurtByPlayer.m_36336_());
        }

        LootParams params = builder.m_287235_(LootContextParamSets.f_81415_);

        // Each roll takes a fresh seed from the level's random, so the extra rolls are independent
        // of each other.
        lootTable.m_287276_(params, level.f_46441_.m_188505_(), entity::m_19983_);
    }
}
