// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel: the server's level; ticking advances game time and ticks every entity.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    public void tick() {
        gameTime++;
        for (Entity entity : getAllEntities()) {
            if (entity.m_213877_()) continue;
            entity.f_19797_++;
            entity.tick();
        }
    }
}
