// Stand-in for Bukkit's org.bukkit.event.block.BlockEvent.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * Cancellable here for all subclasses, unlike Bukkit's BlockEvent.
 */
public abstract class BlockEvent extends Event implements Cancellable {
    protected final Block block;
    private boolean cancelled;

    protected BlockEvent(Block block) { this.block = block; }

    public Block getBlock() { return block; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
