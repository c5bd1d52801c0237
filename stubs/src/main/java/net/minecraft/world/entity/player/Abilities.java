// Stand-in for Minecraft's net.minecraft.world.entity.player.Abilities: a player's abilities.
package net.minecraft.world.entity.player;

public class Abilities {
    /** invulnerable */
    public boolean f_35934_;
}
