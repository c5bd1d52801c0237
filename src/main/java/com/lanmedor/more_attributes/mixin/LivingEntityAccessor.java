/*
 * Mixin accessor that lets code cast a LivingEntity to this interface to reach private members. It
 * can read and write lastHurt, and read lastHurtByPlayer and lastHurtByPlayerTime. It can also
 * call playHurtSound, getSoundVolume and shouldDropLoot.
 */
package com.lanmedor.more_attributes.mixin;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(LivingEntity.class)
public interface LivingEntityAccessor {
    @Accessor("lastHurt")
    float getLastHurt();

    @Accessor("lastHurt")
    void setLastHurt(float value);

    @Accessor("lastHurtByPlayer")
    Player getLastHurtByPlayer();

    @Accessor("lastHurtByPlayerTime")
    int getLastHurtByPlayerTime();

    @Invoker("playHurtSound")
    void playHurtSound(DamageSource source);

    @Invoker("getSoundVolume")
    float getSoundVolume();

    @Invoker("shouldDropLoot")
    boolean shouldDropLoot();
}
