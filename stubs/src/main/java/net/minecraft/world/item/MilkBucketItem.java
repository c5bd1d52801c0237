// Stand-in for Minecraft's net.minecraft.world.item.MilkBucketItem: milk, drunk in 32 ticks.
package net.minecraft.world.item;

public class MilkBucketItem extends Item {
    public MilkBucketItem(String name, int useDuration) {
        super(name, false, useDuration);
    }
}
