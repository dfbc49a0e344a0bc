// Stand-in for WorldEdit's com.sk89q.worldedit.WorldEdit: the entry point to edit sessions.
package com.sk89q.worldedit;

import com.sk89q.worldedit.world.World;

public final class WorldEdit {
    private static final WorldEdit INSTANCE = new WorldEdit();

    public static WorldEdit getInstance() { return INSTANCE; }

    public EditSessionBuilder newEditSessionBuilder() { return new EditSessionBuilder(); }

    public static final class EditSessionBuilder {
        private World world;

        public EditSessionBuilder world(World world) { this.world = world; return this; }

        public EditSession build() { return new EditSession(world); }
    }
}
