// Stand-in for WorldEdit's com.sk89q.worldedit.session.PasteBuilder: copies each clipboard block to the target.
package com.sk89q.worldedit.session;

import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.extent.clipboard.Clipboard;
import com.sk89q.worldedit.function.operation.Operation;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.block.BlockState;

public class PasteBuilder {
    private final Clipboard clipboard;
    private final Extent target;
    private BlockVector3 to = BlockVector3.at(0, 0, 0);
    private boolean ignoreAir;

    PasteBuilder(Clipboard clipboard, Extent target) { this.clipboard = clipboard; this.target = target; }

    public PasteBuilder to(BlockVector3 to) { this.to = to; return this; }
    public PasteBuilder ignoreAirBlocks(boolean ignore) { this.ignoreAir = ignore; return this; }

    /**
     * Copies blocks only, with no transform, while WorldEdit builds a ForwardExtentCopy that can
     * also copy entities and biomes.
     */
    public Operation build() {
        return () -> {
            for (BlockVector3 p : clipboard.getRegion()) {
                BlockState state = clipboard.getBlock(p);
                if (ignoreAir && state.getBlockType().getMaterial().isAir()) continue;
                target.setBlock(to.add(p.subtract(clipboard.getOrigin())), state);
            }
        };
    }
}
