// Stand-in for WorldEdit's com.sk89q.worldedit.regions.CuboidRegion: every point of a box.
package com.sk89q.worldedit.regions;

import com.sk89q.worldedit.math.BlockVector3;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CuboidRegion implements Region {
    private final BlockVector3 min, max;

    /**
     * Swapped corners yield no points here, whereas WorldEdit orders the two corners itself.
     */
    public CuboidRegion(BlockVector3 min, BlockVector3 max) { this.min = min; this.max = max; }

    @Override
    public Iterator<BlockVector3> iterator() {
        List<BlockVector3> all = new ArrayList<>();
        for (int y = min.y(); y <= max.y(); y++)
            for (int z = min.z(); z <= max.z(); z++)
                for (int x = min.x(); x <= max.x(); x++) all.add(BlockVector3.at(x, y, z));
        return all.iterator();
    }
}
