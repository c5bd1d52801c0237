// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.Goal: one AI behaviour.
package net.minecraft.world.entity.ai.goal;

public abstract class Goal {
    public abstract boolean canUse();

    public boolean canContinueToUse() {
        return canUse();
    }
}
