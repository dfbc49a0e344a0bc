// Stand-in for WorldEdit's com.sk89q.worldedit.extent.clipboard.BlockArrayClipboard: blocks of a region in memory.
package com.sk89q.worldedit.extent.clipboard;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.regions.Region;
import com.sk89q.worldedit.world.block.BlockState;
import java.util.HashMap;
import java.util.Map;
import org.bukkit.Material;

public class BlockArrayClipboard implements Clipboard {
    private final Region region;
    private final BlockVector3 origin;
    private final Map<BlockVector3, BlockState> blocks = new HashMap<>();

    public BlockArrayClipboard(Region region, BlockVector3 origin) { this.region = region; this.origin = origin; }

    @Override public BlockVector3 getOrigin() { return origin; }
    @Override public Region getRegion() { return region; }
    @Override public BlockState getBlock(BlockVector3 p) { return blocks.getOrDefault(p, new BlockState(Material.AIR)); }

    /**
     * Stores any position and returns true, whereas WorldEdit's clipboard returns false outside
     * its region.
     */
    @Override
    public boolean setBlock(BlockVector3 p, BlockState state) {
        blocks.put(p, state);
        return true;
    }
}
