// Stand-in for Minecraft's net.minecraft.world.item.HoneyBottleItem: honey, drunk in 40 ticks.
package net.minecraft.world.item;

public class HoneyBottleItem extends Item {
    public HoneyBottleItem(String name, int useDuration) {
        super(name, false, useDuration);
    }
}
