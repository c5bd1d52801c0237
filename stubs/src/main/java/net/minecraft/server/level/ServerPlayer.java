// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer: a player on the server, in survival or creative mode; keeps the messages it is shown.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    public final List<Component> messages = new ArrayList<>();
    private boolean creative;

    public ServerPlayer(Level level) {
        super(level);
    }

    public void setCreative(boolean creative) {
        this.creative = creative;
        m_150110_().f_35934_ = creative;
    }

    @Override
    public boolean m_7500_() {
        return creative;
    }

    @Override
    public boolean m_5833_() {
        return false;
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        messages.add(message);
    }

    public Component lastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}
