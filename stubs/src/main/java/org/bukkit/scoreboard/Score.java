// Stand-in for Bukkit's org.bukkit.scoreboard.Score.
package org.bukkit.scoreboard;

public interface Score {
    void setScore(int score);
}
