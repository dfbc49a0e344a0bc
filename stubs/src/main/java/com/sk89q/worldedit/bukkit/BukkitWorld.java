// Stand-in for WorldEdit's com.sk89q.worldedit.bukkit.BukkitWorld.
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.world.World;

public class BukkitWorld implements World {
    private final org.bukkit.World world;

    public BukkitWorld(org.bukkit.World world) { this.world = world; }

    /**
     * Keeps a strong reference, so this never fails, while WorldEdit keeps a weak one and fails
     * once the world is unloaded.
     */
    public org.bukkit.World getWorld() { return world; }
}
