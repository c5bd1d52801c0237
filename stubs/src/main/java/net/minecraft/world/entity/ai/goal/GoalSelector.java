// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.GoalSelector: starts goals that can run and stops those that can't.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public class GoalSelector {
    private final List<WrappedGoal> goals = new ArrayList<>();

    public void addGoal(int priority, Goal goal) {
        goals.add(new WrappedGoal(priority, goal));
    }

    public void tick() {
        for (WrappedGoal goal : goals) {
            goal.running = goal.running ? goal.m_26015_().canContinueToUse() : goal.m_26015_().canUse();
        }
    }

    /** getRunningGoals */
    public Stream<WrappedGoal> m_25386_() {
        return goals.stream().filter(WrappedGoal::isRunning);
    }
}
