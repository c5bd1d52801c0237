// Stand-in for Minecraft's net.minecraft.world.item.Items: the vanilla items the stand-in uses.
package net.minecraft.world.item;

public class Items {
    public static final Item APPLE = new Item("apple", true, 32);
    public static final Item ROTTEN_FLESH = new Item("rotten_flesh", true, 32);
    public static final Item ENDER_PEARL = new Item("ender_pearl", false, 0);
    public static final Item DIAMOND_SWORD = new Item("diamond_sword", false, 0);
    public static final PotionItem POTION = new PotionItem("potion", 32);
    /**
     * Inedible here, unlike Minecraft, where the honey bottle has food properties.
     */
    public static final HoneyBottleItem HONEY_BOTTLE = new HoneyBottleItem("honey_bottle", 40);
    public static final MilkBucketItem MILK_BUCKET = new MilkBucketItem("milk_bucket", 32);
    public static final BowItem BOW = new BowItem("bow");
}
