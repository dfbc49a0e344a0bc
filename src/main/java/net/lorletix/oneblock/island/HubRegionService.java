/*
 * Answers whether a location lies in the rectangular hub area centred on the spawn location, and
 * how low that area reaches. Every bound is read from the plugin configuration on each call, so
 * config changes take effect without rebuilding the service.
 */
package net.lorletix.oneblock.island;

import net.lorletix.oneblock.ShadowOneBlockPlugin;

import org.bukkit.Location;

/**
 * Describes the configured area around the hub spawn.
 */
public class HubRegionService {

    private final ShadowOneBlockPlugin plugin;

    public HubRegionService(ShadowOneBlockPlugin plugin) {
        this.plugin = plugin;
    }

    public boolean isEnabled() {
        return plugin.getConfig().getBoolean("spawn.region.enabled", true);
    }

    public boolean contains(Location loc) {
        if (!isEnabled() || loc == null || loc.getWorld() == null) return false;
        Location spawn = plugin.getSpawnLocation();
        if (spawn == null || spawn.getWorld() == null || !spawn.getWorld().equals(loc.getWorld())) return false;
        double halfX = plugin.getConfig().getDouble("spawn.region.radius-x", 60.0);
        double halfZ = plugin.getConfig().getDouble("spawn.region.radius-z", 60.0);
        // A box check on X and Z only, with height ignored; with the default radius, a point 60
        // blocks off on X and 0 on Z still counts as inside.
        return Math.abs(loc.getX() - spawn.getX()) <= halfX
                && Math.abs(loc.getZ() - spawn.getZ()) <= halfZ;
    }

    /** Lowest Y of the hub area: the configured value, capped one block below spawn. */
    public double minY() {
        double configured = plugin.getConfig().getDouble("spawn.region.min-y", 80.0);
        Location spawn = plugin.getSpawnLocation();
        if (spawn != null) {
            // With spawn at Y 64 and the default of 80, the result is 63.
            return Math.min(configured, spawn.getY() - 1.0);
        }
        return configured;
    }
}
