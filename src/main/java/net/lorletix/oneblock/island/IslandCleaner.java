package net.lorletix.oneblock.island;

import net.lorletix.oneblock.ShadowOneBlockPlugin;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Wipes every block in an island's protection cube across all world heights
 * by sweeping the cuboid block-by-block on the main server thread.
 */
public final class IslandCleaner {

    private IslandCleaner() {}

    /**
     * Replaces every block inside {@code island}'s cuboid with AIR, one Y-layer
     * per tick. The {@code onFinished} callback runs on the main thread after
     * the sweep completes, regardless of whether any non-AIR block was actually
     * cleared.
     */
    public static void clearBlocksAsync(Plugin plugin, Island island, Runnable onFinished) {
        // With no world, nothing is cleared and the callback runs at once.
        World world = island.getCenter().getWorld();
        if (world == null) {
            if (onFinished != null) onFinished.run();
            return;
        }

        // Move players out and remove entities before clearing the blocks.
        int moved = evacuatePlayers(plugin, island);
        int removed = removeEntities(island);
        if (moved > 0 || removed > 0) {
            plugin.getLogger().info("Island " + island.getId() + ": moved " + moved
                    + " players out and removed " + removed + " entities before deleting it.");
        }

        int r = island.getRadius();
        int minX = island.getCenter().getBlockX() - r;
        int maxX = island.getCenter().getBlockX() + r;
        int minZ = island.getCenter().getBlockZ() - r;
        int maxZ = island.getCenter().getBlockZ() + r;
        // getMaxHeight is exclusive, so the top layer swept is one below it.
        int maxY = world.getMaxHeight() - 1;

        // One full Y layer per tick: heights -64 to 319 take 384 ticks plus one to finish, and
        // radius 50 means 10201 blocks per tick.
        new BukkitRunnable() {
            int y = world.getMinHeight();

            @Override
            public void run() {
                // The tick after the last layer saves the world, stops the timer, then runs the
                // callback.
                if (y > maxY) {
                    world.save();
                    cancel();
                    if (onFinished != null) onFinished.run();
                    return;
                }
                for (int x = minX; x <= maxX; x++) {
                    for (int z = minZ; z <= maxZ; z++) {
                        Block block = world.getBlockAt(x, y, z);
                        if (block.getType() != Material.AIR) {
                            emptyIfContainer(block);
                            // Passing false skips physics updates while the area is torn down.
                            block.setType(Material.AIR, false);
                        }
                    }
                }
                y++;
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }

    /** Overload without callback. */
    public static void clearBlocksAsync(Plugin plugin, Island island) {
        clearBlocksAsync(plugin, island, null);
    }

    private static void emptyIfContainer(Block block) {
        // A non-snapshot state, so clear() empties the live container before the block is
        // replaced.
        BlockState state = block.getState(false);
        if (state instanceof InventoryHolder holder) {
            Inventory inventory = holder.getInventory();
            if (inventory != null) inventory.clear();
        }
    }

    /**
     * Teleports every player currently inside the island's bounds to the hub
     * spawn; does nothing when no spawn is available.
     */
    private static int evacuatePlayers(Plugin plugin, Island island) {
        Location fallback = spawnFor(plugin, island);
        // Without a usable spawn, nobody is teleported.
        if (fallback == null) return 0;
        int moved = 0;
        // Only players in the island's world; height is ignored, as in isInside.
        for (Player player : island.getCenter().getWorld().getPlayers()) {
            if (!island.isInside(player.getLocation())) continue;
            player.teleport(fallback);
            moved++;
        }
        return moved;
    }

    private static Location spawnFor(Plugin plugin, Island island) {
        if (plugin instanceof ShadowOneBlockPlugin oneblock) {
            Location spawn = oneblock.getSpawnLocation();
            if (spawn != null && spawn.getWorld() != null) return spawn;
        }
        return null;
    }

    /**
     * Despawns every non-player entity standing on an island's land.
     */
    private static int removeEntities(Island island) {
        World world = island.getCenter().getWorld();
        int r = island.getRadius();
        // The shift turns block X into chunk X and floors negatives, so block -1 falls in chunk
        // -1.
        int minChunkX = (island.getCenter().getBlockX() - r) >> 4;
        int maxChunkX = (island.getCenter().getBlockX() + r) >> 4;
        int minChunkZ = (island.getCenter().getBlockZ() - r) >> 4;
        int maxChunkZ = (island.getCenter().getBlockZ() + r) >> 4;
        int removed = 0;
        for (int cx = minChunkX; cx <= maxChunkX; cx++) {
            for (int cz = minChunkZ; cz <= maxChunkZ; cz++) {
                // Every chunk overlapping the square is fetched, which can load it.
                Chunk chunk = world.getChunkAt(cx, cz);
                for (Entity entity : chunk.getEntities()) {
                    if (entity instanceof Player) continue;
                    // Chunks may reach past the radius, so entities are filtered again by the
                    // island square.
                    if (!island.isInside(entity.getLocation())) continue;
                    entity.remove();
                    removed++;
                }
            }
        }
        return removed;
    }
}
