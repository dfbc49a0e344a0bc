// Stand-in for Bukkit's org.bukkit.scoreboard.Score.
package org.bukkit.scoreboard;

public interface Score {
    String getEntry();
    int getScore();
    void setScore(int score);
    boolean isScoreSet();
}
