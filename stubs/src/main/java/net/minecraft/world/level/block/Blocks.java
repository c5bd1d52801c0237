// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks: the few blocks the stand-in level holds.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Blocks {
    public static final BlockState AIR = new BlockState("air", false, false);
    public static final BlockState STONE = new BlockState("stone", false, false);
    public static final BlockState WATER = new BlockState("water", false, false);
    public static final BlockState LADDER = new BlockState("ladder", true, false);
}
