// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockState: a block, with whether it can be climbed.
package net.minecraft.world.level.block.state;

import net.minecraft.world.entity.LivingEntity;

public record BlockState(String name, boolean climbable, boolean scaffolding) {
    /** Forge's IForgeBlockState.isScaffolding */
    public boolean isScaffolding(LivingEntity entity) {
        return scaffolding;
    }
}
