// Stand-in for WorldEdit's com.sk89q.worldedit.function.operation.Operations.
package com.sk89q.worldedit.function.operation;

import com.sk89q.worldedit.WorldEditException;

public final class Operations {
    private Operations() {}

    /**
     * Runs the operation once, while WorldEdit keeps calling resume on each returned follow-up
     * until none is left.
     */
    public static void complete(Operation op) throws WorldEditException { op.run(); }
}
