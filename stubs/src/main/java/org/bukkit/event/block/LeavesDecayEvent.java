// Stand-in for Bukkit's org.bukkit.event.block.LeavesDecayEvent.
package org.bukkit.event.block;

import org.bukkit.block.Block;

public class LeavesDecayEvent extends BlockEvent {
    public LeavesDecayEvent(Block block) { super(block); }
}
