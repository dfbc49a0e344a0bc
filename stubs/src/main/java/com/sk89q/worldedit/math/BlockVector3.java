// Stand-in for WorldEdit's com.sk89q.worldedit.math.BlockVector3 (7.3 record accessors).
package com.sk89q.worldedit.math;

public record BlockVector3(int x, int y, int z) {
    public static BlockVector3 at(int x, int y, int z) { return new BlockVector3(x, y, z); }

    public BlockVector3 add(BlockVector3 o) { return new BlockVector3(x + o.x, y + o.y, z + o.z); }
    public BlockVector3 subtract(BlockVector3 o) { return new BlockVector3(x - o.x, y - o.y, z - o.z); }
}
