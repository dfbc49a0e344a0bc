// Stand-in for WorldEdit's com.sk89q.worldedit.world.World.
package com.sk89q.worldedit.world;

public interface World {
}
