// Stand-in for Minecraft's net.minecraft.world.scores.Team: a scoreboard team; entities on the same team are allies.
package net.minecraft.world.scores;

import javax.annotation.Nullable;

public class Team {
    private final String name;

    public Team(String name) {
        this.name = name;
    }

    /** isAlliedTo */
    public boolean m_83536_(@Nullable Team other) {
        return other != null && this == other;
    }

    @Override
    public String toString() {
        return name;
    }
}
