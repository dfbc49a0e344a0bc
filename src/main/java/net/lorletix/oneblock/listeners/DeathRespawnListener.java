/*
 * Marks players who die in the island world or in either private dimension world. On their next
 * respawn, it sends them to their island's home, or to the plugin spawn if they have no island.
 * The set of marked players carries the decision from the death event to the respawn event.
 */
package net.lorletix.oneblock.listeners;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.lorletix.oneblock.ShadowOneBlockPlugin;
import net.lorletix.oneblock.island.Island;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

/** Chi muore nel mondo delle isole o nei mondi privati rinasce a casa sulla sua isola, altrimenti allo spawn. */
public class DeathRespawnListener implements Listener {

    private final ShadowOneBlockPlugin plugin;
    /**
     * Each UUID is removed on respawn, so a mark applies to one respawn only.
     */
    private final Set<UUID> diedOnIslands = ConcurrentHashMap.newKeySet();

    public DeathRespawnListener(ShadowOneBlockPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * MONITOR only records the death and never changes the event.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onDeath(PlayerDeathEvent event) {
        Location location = event.getEntity().getLocation();
        // A death with no world becomes an empty name and is matched against the three
        // island-related world names like any other.
        String world = location.getWorld() == null ? "" : location.getWorld().getName();
        if (world.equals(plugin.getOneblockWorldName())
                || world.equals(plugin.getPrivateDimensionService().netherWorldName())
                || world.equals(plugin.getPrivateDimensionService().endWorldName())) {
            diedOnIslands.add(event.getEntity().getUniqueId());
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onRespawn(PlayerRespawnEvent event) {
        // Players who were not marked keep the respawn location chosen by the server.
        if (!diedOnIslands.remove(event.getPlayer().getUniqueId())) {
            return;
        }
        Island island = plugin.getIslandManager().getIslandOf(event.getPlayer().getUniqueId());
        Location destination = island != null ? island.getHome() : plugin.getSpawnLocation();
        // If both the island home and the spawn are null, the default respawn location is kept.
        if (destination != null) {
            event.setRespawnLocation(destination);
        }
    }
}
