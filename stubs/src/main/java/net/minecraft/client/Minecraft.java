// Stand-in for Minecraft's net.minecraft.client.Minecraft: the client with its local player, game mode and font.
package net.minecraft.client;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    /** player */
    @Nullable
    public LocalPlayer f_91074_;
    /** gameMode */
    @Nullable
    public MultiPlayerGameMode f_91072_;
    /** font */
    public final Font f_91062_ = new Font();

    /** getInstance */
    public static Minecraft m_91087_() {
        return INSTANCE;
    }
}
