/*
 * Shows each online player the time and weather mode of the island they stand in, falling back to
 * vanilla outside any island. A repeating task resolves each player's island and applies its
 * modes, and refreshIsland does the same at once for the players inside one island. The last modes
 * applied to each player are remembered, so the client is only updated when a mode changes. forget
 * drops those remembered modes.
 */
package net.lorletix.oneblock.island;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.lorletix.oneblock.ShadowOneBlockPlugin;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public class IslandEnvironmentService {

    private static final long CHECK_INTERVAL_TICKS = 40L;

    private final ShadowOneBlockPlugin plugin;
    /**
     * A missing entry compares unequal to any mode, so a player's first pass always sends both
     * settings.
     */
    private final Map<UUID, IslandTimeMode> appliedTime = new ConcurrentHashMap<>();
    private final Map<UUID, IslandWeatherMode> appliedWeather = new ConcurrentHashMap<>();
    private BukkitTask task;

    public IslandEnvironmentService(ShadowOneBlockPlugin plugin) {
        this.plugin = plugin;
    }

    public void start() {
        // The first run also waits one full interval, so settings first apply 40 ticks after
        // start.
        task = Bukkit.getScheduler().runTaskTimer(plugin, this::updateAll,
                CHECK_INTERVAL_TICKS, CHECK_INTERVAL_TICKS);
    }

    public void stop() {
        if (task != null) {
            task.cancel();
        }
    }

    public void forget(UUID playerId) {
        appliedTime.remove(playerId);
        appliedWeather.remove(playerId);
    }

    public void refreshIsland(Island island) {
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (island.isInside(player.getLocation())) {
                // Only players inside this island's square are updated; anyone who just left it is
                // corrected by the next periodic pass.
                apply(player, island);
            }
        }
    }

    private void updateAll() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            apply(player, plugin.getIslandManager().getIslandAt(player.getLocation()));
        }
    }

    private void apply(Player player, Island island) {
        IslandTimeMode time = island != null ? island.getTimeMode() : IslandTimeMode.VANILLA;
        IslandWeatherMode weather = island != null ? island.getWeatherMode() : IslandWeatherMode.VANILLA;
        UUID id = player.getUniqueId();

        if (appliedTime.get(id) != time) {
            if (time.isFixed()) {
                // Passing false fixes the player's clock at that time instead of offsetting it
                // from the world time.
                player.setPlayerTime(time.ticks(), false);
            } else {
                player.resetPlayerTime();
            }
            appliedTime.put(id, time);
        }

        if (appliedWeather.get(id) != weather) {
            // A mode without a weather type means the player sees the world's own weather.
            if (weather.weatherType() != null) {
                player.setPlayerWeather(weather.weatherType());
            } else {
                player.resetPlayerWeather();
            }
            appliedWeather.put(id, weather);
        }
    }
}
