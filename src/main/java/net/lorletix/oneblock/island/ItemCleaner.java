package net.lorletix.oneblock.island;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;

/** Rimuove gli item a terra dentro i confini di un'isola. */
public final class ItemCleaner {

    private ItemCleaner() {
    }

    /** Rimuove solo le entità Item del mondo rimaste sull'isola. */
    public static int clearDroppedItems(Island island) {
        Location center = island.getCenter();
        World world = center.getWorld();
        // Without a world nothing is removed and 0 is returned.
        if (world == null) return 0;

        double radius = island.getRadius();
        int removed = 0;
        // The search box is radius wide each way horizontally and 128 blocks up and down; isInside
        // then trims it to the island.
        for (Entity entity : center.getNearbyEntities(radius, 128.0, radius)) {
            if (!(entity instanceof Item item)) continue;
            if (!island.isInside(item.getLocation())) continue;
            item.remove();
            removed++;
        }
        return removed;
    }
}
