// Stand-in for Bukkit's org.bukkit.event.block.BlockBreakEvent.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class BlockBreakEvent extends BlockEvent {
    private static final HandlerList HANDLERS = new HandlerList();

    private final Player player;
    private boolean dropItems = true;

    public BlockBreakEvent(Block block, Player player) { super(block); this.player = player; }

    public Player getPlayer() { return player; }
    /**
     * Always true here; Bukkit's setDropItems can turn it off.
     */
    public boolean isDropItems() { return dropItems; }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
