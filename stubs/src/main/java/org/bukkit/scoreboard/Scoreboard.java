// Stand-in for Bukkit's org.bukkit.scoreboard.Scoreboard.
package org.bukkit.scoreboard;

public interface Scoreboard {
    Objective getObjective(String name);
    Objective registerNewObjective(String name, String criteria, String displayName);
    Team getTeam(String name);
    Team registerNewTeam(String name);
    void resetScores(String entry);
}
