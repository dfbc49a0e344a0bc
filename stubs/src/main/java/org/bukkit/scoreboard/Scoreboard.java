// Stand-in for Bukkit's org.bukkit.scoreboard.Scoreboard.
package org.bukkit.scoreboard;

import java.util.Set;

public interface Scoreboard {
    Objective getObjective(String name);
    Objective getObjective(DisplaySlot slot);
    Objective registerNewObjective(String name, String criteria, String displayName);
    Team getTeam(String name);
    Team registerNewTeam(String name);
    Set<Team> getTeams();
    Set<String> getEntries();
    void resetScores(String entry);
    void clearSlot(DisplaySlot slot);
}
