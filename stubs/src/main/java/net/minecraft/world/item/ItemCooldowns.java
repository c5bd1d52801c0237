// Stand-in for Minecraft's net.minecraft.world.item.ItemCooldowns: per-item cooldowns, counted down each tick.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, Integer> cooldowns = new HashMap<>();

    /** addCooldown */
    public void m_41524_(Item item, int ticks) {
        if (ticks > 0) cooldowns.put(item, ticks);
    }

    /** Ticks left on the item's cooldown; 0 when none. */
    public int getRemainingTicks(Item item) {
        return cooldowns.getOrDefault(item, 0);
    }

    public void tick() {
        cooldowns.replaceAll((item, ticks) -> ticks - 1);
        cooldowns.values().removeIf(ticks -> ticks <= 0);
    }
}
