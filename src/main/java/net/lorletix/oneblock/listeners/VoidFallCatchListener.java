/*
 * Catches players who fall below a configured height in the main island world or in the private
 * Nether or End, and teleports them to their island home, or to the plugin spawn if they have no
 * island. The cheap height test runs first on every move event, and config and world lookups
 * happen only once the player is below the threshold. A default home takes the player's current
 * facing, and dropped items on the island are cleared under the same config switch the portal
 * listener uses.
 */
package net.lorletix.oneblock.listeners;

import net.lorletix.oneblock.ShadowOneBlockPlugin;
import net.lorletix.oneblock.island.Island;
import net.lorletix.oneblock.island.ItemCleaner;
import net.lorletix.oneblock.island.PrivateDimensionService;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Se un giocatore cade dalla piattaforma verso il vuoto, lo riporta all'isola (o allo spawn se
 * non ne ha una). Vale anche per il Nether e l'End privati.
 */
public class VoidFallCatchListener implements Listener {

    private final ShadowOneBlockPlugin plugin;

    public VoidFallCatchListener(ShadowOneBlockPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * At MONITOR with ignoreCancelled, only moves that survived other handlers are seen. The catch
     * issues a new teleport rather than changing the event.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onMove(PlayerMoveEvent event) {
        Location to = event.getTo();
        World world = to.getWorld();
        if (world == null) return;
        // The threshold is island.void-catch-min-y, default 40.0. With the default, a move to
        // y=39.9 is caught and a move to y=40.0 is not.
        if (to.getY() >= minY()) return;

        String worldName = world.getName();
        PrivateDimensionService dimensions = plugin.getPrivateDimensionService();
        String oneblockWorldName = plugin.getConfig().getString("island.world-name", "oneblock_world");
        boolean isMainWorld = worldName.equals(oneblockWorldName);
        boolean isPrivateDimension = worldName.equals(dimensions.netherWorldName())
                || worldName.equals(dimensions.endWorldName());
        if (!isMainWorld && !isPrivateDimension) return;

        // Only main-world locations are tested against the hub region. A fall inside the hub is
        // left alone, while falls in private dimensions are always caught.
        if (isMainWorld && plugin.getHubRegionService().contains(to)) return;

        Player player = event.getPlayer();
        Island myIsland = plugin.getIslandManager().getIslandOf(player.getUniqueId());
        Location destination;
        if (myIsland != null) {
            destination = myIsland.getHome();
            if (!myIsland.hasCustomHome()) {
                // Copying both yaw and pitch keeps the camera from jumping when the player lands
                // on a default home.
                destination.setYaw(player.getLocation().getYaw());
                destination.setPitch(player.getLocation().getPitch());
            }
            clearDropsIfEnabled(myIsland);
        } else {
            destination = plugin.getSpawnLocation();
        }
        // When no destination is available, no teleport is issued and the move proceeds.
        if (destination != null) player.teleport(destination);
    }

    private double minY() {
        return plugin.getConfig().getDouble("island.void-catch-min-y", 40.0);
    }

    private void clearDropsIfEnabled(Island island) {
        if (plugin.getConfig().getBoolean("island.clear-drops-on-home-teleport", true)) {
            ItemCleaner.clearDroppedItems(island);
        }
    }
}
