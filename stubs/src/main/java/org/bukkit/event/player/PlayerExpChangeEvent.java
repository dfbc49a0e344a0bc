// Stand-in for Bukkit's org.bukkit.event.player.PlayerExpChangeEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerExpChangeEvent extends PlayerEvent {
    private static final HandlerList HANDLERS = new HandlerList();

    /**
     * The amount is fixed here, while Bukkit offers setAmount.
     */
    private final int amount;

    public PlayerExpChangeEvent(Player player, int amount) { super(player); this.amount = amount; }

    public int getAmount() { return amount; }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
