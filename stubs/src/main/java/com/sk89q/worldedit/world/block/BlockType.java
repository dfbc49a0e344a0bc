// Stand-in for WorldEdit's com.sk89q.worldedit.world.block.BlockType.
package com.sk89q.worldedit.world.block;

import com.sk89q.worldedit.world.registry.BlockMaterial;
import org.bukkit.Material;

public class BlockType {
    private final Material material;

    public BlockType(Material material) { this.material = material; }

    public BlockMaterial getMaterial() { return material::isAir; }
}
