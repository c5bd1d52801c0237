// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer: the client's own player.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Both overrides return a fixed false, where the game's client player answers from its game mode.
 */
public class LocalPlayer extends Player {
    public LocalPlayer(Level level) {
        super(level);
    }

    @Override
    public boolean m_7500_() {
        return false;
    }

    @Override
    public boolean m_5833_() {
        return false;
    }
}
