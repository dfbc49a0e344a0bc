// Stand-in for WorldEdit's com.sk89q.worldedit.regions.Region.
package com.sk89q.worldedit.regions;

import com.sk89q.worldedit.math.BlockVector3;

public interface Region extends Iterable<BlockVector3> {
}
