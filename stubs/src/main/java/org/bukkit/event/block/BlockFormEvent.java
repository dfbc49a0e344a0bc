// Stand-in for Bukkit's org.bukkit.event.block.BlockFormEvent: a block forms (cobblestone from lava and water).
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;

public class BlockFormEvent extends BlockEvent {
    private final BlockState newState;

    public BlockFormEvent(Block block, BlockState newState) { super(block); this.newState = newState; }

    public BlockState getNewState() { return newState; }
}
