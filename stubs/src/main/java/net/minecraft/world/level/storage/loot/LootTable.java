// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.LootTable: items rolled with a seed, each with a count range.
package net.minecraft.world.level.storage.loot;

import java.util.List;
import java.util.Random;
import java.util.function.Consumer;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());
    private final List<Entry> entries;

    public LootTable(List<Entry> entries) {
        this.entries = entries;
    }

    /** getRandomItems */
    public void m_287276_(LootParams params, long seed, Consumer<ItemStack> output) {
        // Unlike Minecraft, params goes unused here: there are no pools, conditions or functions,
        // and each entry rolls once.
        Random random = new Random(seed);
        for (Entry entry : entries) {
            int count = entry.min() + random.nextInt(entry.max() - entry.min() + 1);
            if (count > 0) output.accept(new ItemStack(entry.item(), count));
        }
    }

    public record Entry(Item item, int min, int max) {
    }
}
