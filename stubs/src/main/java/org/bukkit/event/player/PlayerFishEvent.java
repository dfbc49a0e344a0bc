// Stand-in for Bukkit's org.bukkit.event.player.PlayerFishEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class PlayerFishEvent extends PlayerEvent implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private boolean cancelled;

    /**
     * Fewer states than Bukkit's enum, which also has IN_GROUND and BITE.
     */
    public enum State { FISHING, CAUGHT_FISH, CAUGHT_ENTITY, FAILED_ATTEMPT, REEL_IN }

    private final Entity caught;
    private final State state;

    public PlayerFishEvent(Player player, Entity caught, State state) { super(player); this.caught = caught; this.state = state; }

    public Entity getCaught() { return caught; }
    public State getState() { return state; }

    public static HandlerList getHandlerList() { return HANDLERS; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
