// Stand-in for Bukkit's org.bukkit.event.block.LeavesDecayEvent.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.HandlerList;

/**
 * Not Cancellable here, unlike Bukkit's LeavesDecayEvent.
 */
public class LeavesDecayEvent extends BlockEvent {
    private static final HandlerList HANDLERS = new HandlerList();

    public LeavesDecayEvent(Block block) { super(block); }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
