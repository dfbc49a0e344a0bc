// Stand-in for Bukkit's org.bukkit.event.block.BlockBurnEvent.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.HandlerList;

/**
 * Unlike Bukkit's BlockBurnEvent, this one does not implement Cancellable, so a listener cannot
 * stop the burn.
 */
public class BlockBurnEvent extends BlockEvent {
    private static final HandlerList HANDLERS = new HandlerList();

    public BlockBurnEvent(Block block) { super(block); }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
