// Stand-in for WorldEdit's com.sk89q.worldedit.WorldEditException.
package com.sk89q.worldedit;

public class WorldEditException extends Exception {
}
