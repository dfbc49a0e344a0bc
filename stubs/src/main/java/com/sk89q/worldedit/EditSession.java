// Stand-in for WorldEdit's com.sk89q.worldedit.EditSession: writes blocks straight into the stand-in world.
package com.sk89q.worldedit;

import com.sk89q.worldedit.bukkit.BukkitWorld;
import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.World;
import com.sk89q.worldedit.world.block.BlockState;

public class EditSession implements Extent, AutoCloseable {
    private final World world;

    public EditSession(World world) { this.world = world; }

    private org.bukkit.World bukkit() { return ((BukkitWorld) world).getWorld(); }

    @Override
    public BlockState getBlock(BlockVector3 p) { return new BlockState(bukkit().getBlockAt(p.x(), p.y(), p.z()).getType()); }

    @Override
    public boolean setBlock(BlockVector3 p, BlockState state) {
        bukkit().getBlockAt(p.x(), p.y(), p.z()).setType(state.getMaterial(), false);
        return true;
    }

    /**
     * Does nothing because blocks are written at once, whereas WorldEdit's close flushes queued
     * changes.
     */
    @Override
    public void close() {}
}
