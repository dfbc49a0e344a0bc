/*
 * Decides whether a player must wait before deleting another island, based on how many deletions
 * they have made and when the last one happened. preload fills an in-memory map with the stored
 * history and forget drops it. remainingSeconds reads only that map, and recordDeletion updates it
 * at once while the database write is queued on the writer. A player whose history was never
 * preloaded and who has not deleted since reports no cooldown.
 */
package net.lorletix.oneblock.island;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.lorletix.oneblock.ShadowOneBlockPlugin;
import net.lorletix.oneblock.db.PlayerRepository;

/**
 * Throttles players who keep deleting their island: after too many deletions
 * a cooldown kicks in. Counts live in memory and are persisted asynchronously.
 */
public class DeleteCooldownService {

    private final ShadowOneBlockPlugin plugin;
    private final PlayerRepository repository;
    private final Map<UUID, PlayerRepository.DeleteHistory> cache = new ConcurrentHashMap<>();

    public DeleteCooldownService(ShadowOneBlockPlugin plugin, PlayerRepository repository) {
        this.plugin = plugin;
        this.repository = repository;
    }

    public void preload(UUID playerId) {
        cache.put(playerId, repository.loadDeleteHistory(playerId));
    }

    public void forget(UUID playerId) {
        cache.remove(playerId);
    }

    /** Remaining cooldown in seconds; 0 means no cooldown applies. */
    public long remainingSeconds(UUID playerId) {
        if (!plugin.getConfig().getBoolean("island.delete-cooldown.enabled", true)) return 0L;
        PlayerRepository.DeleteHistory history = cache.get(playerId);
        if (history == null) return 0L;

        int threshold = plugin.getConfig().getInt("island.delete-cooldown.after-deletions", 2);
        // With the default threshold of 2, the first deletion never causes a wait; the second and
        // any later ones do.
        if (history.deletions() < threshold) return 0L;

        long cooldownMs = plugin.getConfig().getLong("island.delete-cooldown.seconds", 600L) * 1000L;
        long elapsed = System.currentTimeMillis() - history.lastDeleteAt();
        if (elapsed >= cooldownMs) return 0L;
        // Truncates to whole seconds but never reports less than 1 while time remains: a 600000 ms
        // cooldown with 599500 ms elapsed leaves 500 ms, reported as 1.
        return Math.max(1L, (cooldownMs - elapsed) / 1000L);
    }

    public void recordDeletion(UUID playerId) {
        // Each deletion adds one to the count and restarts the cooldown window from now.
        PlayerRepository.DeleteHistory previous = cache.getOrDefault(playerId, PlayerRepository.DeleteHistory.NONE);
        PlayerRepository.DeleteHistory updated = new PlayerRepository.DeleteHistory(
                previous.deletions() + 1, System.currentTimeMillis());
        cache.put(playerId, updated);
        plugin.getDatabaseWriter().submit(() -> repository.saveDeleteHistory(playerId, updated));
    }

    /** Human-readable "5m 23s" style formatting. */
    public static String formatWait(long totalSeconds) {
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        // 125 gives "2m 5s" and 45 gives "45s".
        return minutes > 0 ? minutes + "m " + seconds + "s" : seconds + "s";
    }
}
