// Stand-in for Paper's org.bukkit.entity.Player: implemented by the stand-in server.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.WeatherType;
import org.bukkit.command.CommandSender;
import org.bukkit.scoreboard.Scoreboard;

public interface Player extends HumanEntity, OfflinePlayer, CommandSender {
    void playSound(Location location, Sound sound, float volume, float pitch);
    void updateInventory();
    void setPlayerTime(long time, boolean relative);
    void resetPlayerTime();
    void setPlayerWeather(WeatherType type);
    void resetPlayerWeather();
    Scoreboard getScoreboard();
    void setScoreboard(Scoreboard scoreboard);
    boolean isSwimming();
    boolean isGliding();
}
