// Stand-in for WorldEdit's com.sk89q.worldedit.WorldEdit: the entry point to edit sessions.
package com.sk89q.worldedit;

public final class WorldEdit {
    private static final WorldEdit INSTANCE = new WorldEdit();

    public static WorldEdit getInstance() { return INSTANCE; }

    public EditSessionBuilder newEditSessionBuilder() { return new EditSessionBuilder(); }
}
