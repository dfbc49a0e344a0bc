// Stand-in for WorldEdit's com.sk89q.worldedit.world.block.BlockState: a block of a Bukkit material.
package com.sk89q.worldedit.world.block;

import org.bukkit.Material;

public class BlockState {
    private final Material material;

    public BlockState(Material material) { this.material = material; }

    public Material getMaterial() { return material; }
    public BlockType getBlockType() { return new BlockType(material); }
}
