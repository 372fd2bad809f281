// Stand-in for Minecraft's net.minecraft.world.scores.Team (1.20.1): a scoreboard team; entities on the same team are allies.
package net.minecraft.world.scores;

public class Team {
    private final String name;
    public Team(String name) { this.name = name; }
    public String getName() { return name; }
}
