// Stand-in for Minecraft's net.minecraft.world.item.PotionItem: a potion, drunk in 32 ticks.
package net.minecraft.world.item;

public class PotionItem extends Item {
    public PotionItem(String name, int useDuration) {
        super(name, false, useDuration);
    }
}
