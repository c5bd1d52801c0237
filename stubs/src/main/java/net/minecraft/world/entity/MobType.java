// Stand-in for Minecraft's net.minecraft.world.entity.MobType: creature groups (compared by identity).
package net.minecraft.world.entity;

public class MobType {
    public static final MobType UNDEFINED = new MobType();
    public static final MobType UNDEAD = new MobType();
}
