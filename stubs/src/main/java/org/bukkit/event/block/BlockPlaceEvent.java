// Stand-in for Bukkit's org.bukkit.event.block.BlockPlaceEvent.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

/**
 * Not Cancellable, and without the block placed against, the item in hand or canBuild, which
 * Bukkit's event has.
 */
public class BlockPlaceEvent extends BlockEvent {
    private static final HandlerList HANDLERS = new HandlerList();

    private final Player player;

    public BlockPlaceEvent(Block placed, Player player) { super(placed); this.player = player; }

    public Player getPlayer() { return player; }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
