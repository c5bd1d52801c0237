// Stand-in for Minecraft's net.minecraft.world.phys.BlockHitResult: a hit on a block.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class BlockHitResult extends HitResult {
    public BlockHitResult(Vec3 location, BlockPos blockPos) {
        super(location);
    }

    @Override
    public Type m_6662_() {
        return Type.BLOCK;
    }
}
