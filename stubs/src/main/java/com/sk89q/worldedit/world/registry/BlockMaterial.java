// Stand-in for WorldEdit's com.sk89q.worldedit.world.registry.BlockMaterial.
package com.sk89q.worldedit.world.registry;

public class BlockMaterial {
    private final boolean air;

    public BlockMaterial(boolean air) { this.air = air; }

    public boolean isAir() { return air; }
}
