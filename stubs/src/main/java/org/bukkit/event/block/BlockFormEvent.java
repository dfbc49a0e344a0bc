// Stand-in for Bukkit's org.bukkit.event.block.BlockFormEvent: a block forms (cobblestone from lava and water).
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.event.HandlerList;

public class BlockFormEvent extends BlockEvent {
    private static final HandlerList HANDLERS = new HandlerList();

    private final BlockState newState;

    public BlockFormEvent(Block block, BlockState newState) { super(block); this.newState = newState; }

    public BlockState getNewState() { return newState; }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
