// Stand-in for Bukkit's org.bukkit.event.block.BlockBurnEvent.
package org.bukkit.event.block;

import org.bukkit.block.Block;

public class BlockBurnEvent extends BlockEvent {
    public BlockBurnEvent(Block block) { super(block); }
}
