// Stand-in for Bukkit's org.bukkit.scoreboard.Objective.
package org.bukkit.scoreboard;

public interface Objective {
    String getDisplayName();
    void setDisplayName(String name);
    DisplaySlot getDisplaySlot();
    void setDisplaySlot(DisplaySlot slot);
    Score getScore(String entry);
    void unregister();
}
