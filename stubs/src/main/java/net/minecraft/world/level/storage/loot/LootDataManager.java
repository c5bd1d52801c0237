// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.LootDataManager: the loot tables by id (a couple of vanilla entity tables).
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;

public class LootDataManager {
    private final Map<ResourceLocation, LootTable> tables = new HashMap<>();

    public LootDataManager() {
        tables.put(new ResourceLocation("entities/zombie"), new LootTable(List.of(new LootTable.Entry(Items.ROTTEN_FLESH, 1, 1))));
        tables.put(new ResourceLocation("entities/wolf"), LootTable.EMPTY);
    }

    /** getLootTable: the empty table for an unknown id. */
    public LootTable m_278676_(ResourceLocation id) {
        return tables.getOrDefault(id, LootTable.EMPTY);
    }
}
