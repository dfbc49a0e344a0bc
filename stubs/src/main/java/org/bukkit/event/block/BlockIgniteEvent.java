// Stand-in for Bukkit's org.bukkit.event.block.BlockIgniteEvent.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.HandlerList;

/**
 * Not Cancellable here, and without the igniting player, entity or block that Bukkit's event
 * reports.
 */
public class BlockIgniteEvent extends BlockEvent {
    private static final HandlerList HANDLERS = new HandlerList();

    public enum IgniteCause { LAVA, FLINT_AND_STEEL, SPREAD, LIGHTNING, FIREBALL, EXPLOSION, ARROW }

    private final IgniteCause cause;

    public BlockIgniteEvent(Block block, IgniteCause cause) { super(block); this.cause = cause; }

    public IgniteCause getCause() { return cause; }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
