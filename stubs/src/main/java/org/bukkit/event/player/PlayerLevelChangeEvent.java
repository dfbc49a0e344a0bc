// Stand-in for Bukkit's org.bukkit.event.player.PlayerLevelChangeEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerLevelChangeEvent extends PlayerEvent {
    private static final HandlerList HANDLERS = new HandlerList();

    private final int oldLevel, newLevel;

    public PlayerLevelChangeEvent(Player player, int oldLevel, int newLevel) { super(player); this.oldLevel = oldLevel; this.newLevel = newLevel; }

    public int getOldLevel() { return oldLevel; }
    public int getNewLevel() { return newLevel; }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
