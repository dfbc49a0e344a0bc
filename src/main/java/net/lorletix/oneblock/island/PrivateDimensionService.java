package net.lorletix.oneblock.island;

import java.util.concurrent.CompletableFuture;

import net.lorletix.oneblock.ShadowOneBlockPlugin;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/**
 * Il Nether e l'End privati: ogni isola ha una piattaforma nel suo slot (X = slot × spacing,
 * Z = 0), costruita la prima volta che serve.
 */
public class PrivateDimensionService {

    /** Metà lato della piattaforma, come la misura IslandManager.getIslandForPrivateDimension. */
    public static final int PLATFORM_RADIUS = 2;

    private final ShadowOneBlockPlugin plugin;

    public PrivateDimensionService(ShadowOneBlockPlugin plugin) {
        this.plugin = plugin;
    }

    public String netherWorldName() {
        return plugin.getConfig().getString("island.private-nether-world-name", "oneblock_world_nether");
    }

    public String endWorldName() {
        return plugin.getConfig().getString("island.private-end-world-name", "oneblock_world_the_end");
    }

    public CompletableFuture<Location> ensureNetherPlatform(Island island) {
        return ensurePlatform(island, netherWorldName(), Material.OBSIDIAN);
    }

    public CompletableFuture<Location> ensureEndPlatform(Island island) {
        return ensurePlatform(island, endWorldName(), Material.END_STONE);
    }

    /** Completa sul thread principale con una posizione nuova sulla piattaforma, o null senza mondo. */
    private CompletableFuture<Location> ensurePlatform(Island island, String worldName, Material material) {
        CompletableFuture<Location> future = new CompletableFuture<>();
        Runnable build = () -> {
            World world = Bukkit.getWorld(worldName);
            if (world == null) {
                future.complete(null);
                return;
            }
            int x = island.getSlot() * plugin.getIslandManager().getSpacing();
            int y = plugin.getConfig().getInt("island.height", 100);
            if (world.getBlockAt(x, y, 0).getType().isAir()) {
                for (int dx = -PLATFORM_RADIUS; dx <= PLATFORM_RADIUS; dx++) {
                    for (int dz = -PLATFORM_RADIUS; dz <= PLATFORM_RADIUS; dz++) {
                        world.getBlockAt(x + dx, y, dz).setType(material, false);
                    }
                }
            }
            future.complete(new Location(world, x + 0.5, y + 1, 0.5));
        };
        if (Bukkit.isPrimaryThread()) {
            build.run();
        } else {
            Bukkit.getScheduler().runTask(plugin, build);
        }
        return future;
    }
}
