// Stand-in for Minecraft's net.minecraft.server.MinecraftServer: one server level, its loot tables and the server tick.
package net.minecraft.server;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.LootDataManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer {
    private final LootDataManager lootData = new LootDataManager();
    private final ServerLevel overworld = new ServerLevel(this);

    public ServerLevel overworld() {
        return overworld;
    }

    /** getLootData */
    public LootDataManager m_278653_() {
        return lootData;
    }

    /** tickServer: ServerTickEvent START, the level's tick, ServerTickEvent END. */
    public void tickServer() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        overworld.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    public void tickServer(int ticks) {
        for (int i = 0; i < ticks; i++) tickServer();
    }
}
