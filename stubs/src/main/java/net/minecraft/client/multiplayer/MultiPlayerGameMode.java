// Stand-in for Minecraft's net.minecraft.client.multiplayer.MultiPlayerGameMode: the client's game mode.
package net.minecraft.client.multiplayer;

public class MultiPlayerGameMode {
    public boolean survival = true;

    /** canHurtPlayer: survival or adventure */
    public boolean canHurtPlayer() {
        return survival;
    }
}
