/*
 * Reads and changes per-island flags and time and weather modes. A flag's effective value is the
 * island's stored value. If none is stored, it falls back to the config key
 * island.default-rules.<configKey>, and then to the flag's built-in default. Each change updates
 * the Island in memory and queues a saveSetting write through the plugin's database writer. Time
 * and weather changes also refresh the island's environment.
 */
package net.lorletix.oneblock.island;

import net.lorletix.oneblock.ShadowOneBlockPlugin;
import net.lorletix.oneblock.db.IslandRepository;
import net.lorletix.oneblock.db.SqlIslandRepository;

import org.bukkit.Location;

/**
 * Accesso unificato alle regole e alle impostazioni modificabili dell'isola.
 * I flag vengono salvati nel database, quindi restano validi anche dopo riavvio/reload.
 */
public class IslandRulesService {

    private final ShadowOneBlockPlugin plugin;
    private final IslandRepository repository;

    public IslandRulesService(ShadowOneBlockPlugin plugin, IslandRepository repository) {
        this.plugin = plugin;
        this.repository = repository;
    }

    public boolean defaultValue(IslandFlag flag) {
        return plugin.getConfig().getBoolean("island.default-rules." + flag.configKey(),
                flag.defaultValue());
    }

    public boolean isEnabled(Island island, IslandFlag flag) {
        // When island.allow-keep-inventory-choice is false, the island's own KEEP_INVENTORY value
        // is ignored and the default applies.
        if (flag == IslandFlag.KEEP_INVENTORY
                && !plugin.getConfig().getBoolean("island.allow-keep-inventory-choice", true)) {
            return defaultValue(flag);
        }
        return island.getFlag(flag, defaultValue(flag));
    }

    public boolean isEnabledAt(Location location, IslandFlag flag) {
        Island island = plugin.getIslandManager().getIslandAt(location);
        // Locations outside any island, including those in other worlds, get the default value.
        return island != null ? isEnabled(island, flag) : defaultValue(flag);
    }

    public void setFlag(Island island, IslandFlag flag, boolean value) {
        island.setFlag(flag, value);
        // The flag is stored under its enum name, with "true" or "false" as the value.
        persist(island, flag.name(), String.valueOf(value));
    }

    public void toggle(Island island, IslandFlag flag) {
        // The stored value is the negation of the effective value, so with the keep-inventory
        // choice disabled it flips relative to the default.
        setFlag(island, flag, !isEnabled(island, flag));
    }

    public void setTimeMode(Island island, IslandTimeMode mode) {
        island.setTimeMode(mode);
        persist(island, SqlIslandRepository.KEY_TIME_MODE, mode.name());
        plugin.getIslandEnvironmentService().refreshIsland(island);
    }

    public void setWeatherMode(Island island, IslandWeatherMode mode) {
        island.setWeatherMode(mode);
        persist(island, SqlIslandRepository.KEY_WEATHER_MODE, mode.name());
        plugin.getIslandEnvironmentService().refreshIsland(island);
    }

    private void persist(Island island, String key, String value) {
        plugin.getDatabaseWriter().submit(() -> repository.saveSetting(island.getId(), key, value));
    }
}
