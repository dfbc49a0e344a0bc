// Stand-in for WorldEdit's com.sk89q.worldedit.EditSessionBuilder.
package com.sk89q.worldedit;

import com.sk89q.worldedit.world.World;

/**
 * Only the world setting exists here, while WorldEdit's builder also takes an actor and a block
 * limit.
 */
public final class EditSessionBuilder {
    private World world;

    EditSessionBuilder() { }

    public EditSessionBuilder world(World world) { this.world = world; return this; }

    public EditSession build() { return new EditSession(world); }
}
