package net.lorletix.oneblock.island;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

/** Toglie i cartelli lasciati da uno schematic. */
public final class SignCleaner {

    private SignCleaner() {}

    /** Ogni cartello entro {@code radius} in X/Z e da {@code below} sotto a {@code above} sopra il centro. */
    public static int removeAllSigns(World world, Location center, int radius, int below, int above) {
        int removed = 0;
        int cy = center.getBlockY();
        for (int x = center.getBlockX() - radius; x <= center.getBlockX() + radius; x++) {
            for (int z = center.getBlockZ() - radius; z <= center.getBlockZ() + radius; z++) {
                for (int y = cy - below; y <= cy + above; y++) {
                    Block block = world.getBlockAt(x, y, z);
                    if (block.getType().name().endsWith("_SIGN")) {
                        block.setType(Material.AIR, false);
                        removed++;
                    }
                }
            }
        }
        return removed;
    }
}
