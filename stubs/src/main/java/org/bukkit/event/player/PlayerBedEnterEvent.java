// Stand-in for Bukkit's org.bukkit.event.player.PlayerBedEnterEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class PlayerBedEnterEvent extends PlayerEvent implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private boolean cancelled;

    public enum BedEnterResult { OK, NOT_POSSIBLE_HERE, NOT_POSSIBLE_NOW, TOO_FAR_AWAY, NOT_SAFE, OTHER_PROBLEM }

    private final BedEnterResult result;

    public PlayerBedEnterEvent(Player player, BedEnterResult result) { super(player); this.result = result; }

    public BedEnterResult getBedEnterResult() { return result; }

    public static HandlerList getHandlerList() { return HANDLERS; }
    /**
     * Reads only the flag, while Bukkit also counts a non-OK result as cancelled by default.
     */
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
