// Stand-in for WorldEdit's com.sk89q.worldedit.world.registry.BlockMaterial.
package com.sk89q.worldedit.world.registry;

public interface BlockMaterial {
    boolean isAir();
}
