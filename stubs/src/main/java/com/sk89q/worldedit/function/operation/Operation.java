// Stand-in for WorldEdit's com.sk89q.worldedit.function.operation.Operation.
package com.sk89q.worldedit.function.operation;

import com.sk89q.worldedit.WorldEditException;

public interface Operation {
    /**
     * WorldEdit's Operation has no run(); its work goes through resume(RunContext) steps.
     */
    void run() throws WorldEditException;
}
