/*
 * Keeps each island's level score up to date as blocks change: placing a block inside an island
 * adds its configured point value, and breaking one subtracts it. The island is then queued for
 * saving. Both handlers run at MONITOR priority and skip cancelled events, so only block changes
 * that go ahead are counted.
 */
package net.lorletix.oneblock.island;

import net.lorletix.oneblock.config.ConfigManager;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.plugin.Plugin;

/**
 * Calcola il livello dell'isola in modo incrementale: quando un giocatore piazza o
 * rompe un blocco dentro l'isola, i punti vengono aggiornati. I blocchi della OneBlock
 * non contribuiscono.
 */
public class IslandLevelListener implements Listener {

    private final Plugin plugin;
    private final IslandManager islandManager;
    private final ConfigManager configManager;

    public IslandLevelListener(Plugin plugin, IslandManager islandManager,
                               ConfigManager configManager) {
        this.plugin = plugin;
        this.islandManager = islandManager;
        this.configManager = configManager;
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        addPoints(event.getBlock().getLocation(), event.getBlock().getType(), 1);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        addPoints(event.getBlock().getLocation(), event.getBlock().getType(), -1);
    }

    /**
     * The sign is +1 for a place and -1 for a break. For example, a material worth 5 points that
     * is broken gives addPoints(-5). Materials worth 0 return before any island lookup.
     */
    private void addPoints(Location loc, Material material, int sign) {
        int value = configManager.getIslandLevelConfig().pointsFor(material);
        if (value == 0) return;

        Island island = islandManager.getIslandAt(loc);
        if (island == null) return;
        // Points are not counted for the OneBlock position itself, even though it lies inside the
        // island.
        if (island.isOneBlock(loc)) return;

        // The cast makes the multiplication run in long arithmetic before it is added to the
        // island's total.
        island.addPoints((long) sign * value);
        islandManager.save(island);
    }
}
