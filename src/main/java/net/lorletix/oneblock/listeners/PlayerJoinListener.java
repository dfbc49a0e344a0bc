/*
 * On join, it queues a database upsert of the player's name, loads their delete cooldown and
 * scoreboard preference off the main thread, shows the sidebar back on the main thread if enabled,
 * and reapplies active perks. On quit, it drops the player's cached scoreboard, cooldown and
 * environment state.
 */
package net.lorletix.oneblock.listeners;

import java.util.UUID;

import net.lorletix.oneblock.ShadowOneBlockPlugin;
import net.lorletix.oneblock.db.PlayerRepository;
import net.lorletix.oneblock.scoreboard.ScoreboardService;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/** All'ingresso: riga del giocatore, scelta della barra laterale, cooldown di eliminazione e potenziamenti attivi. */
public class PlayerJoinListener implements Listener {

    private final ShadowOneBlockPlugin plugin;
    private final PlayerRepository playerRepository;
    private final ScoreboardService scoreboardService;

    public PlayerJoinListener(ShadowOneBlockPlugin plugin, PlayerRepository playerRepository, ScoreboardService scoreboardService) {
        this.plugin = plugin;
        this.playerRepository = playerRepository;
        this.scoreboardService = scoreboardService;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        UUID id = player.getUniqueId();
        String name = player.getName();
        // The upsert goes through the plugin's database writer instead of running inline in the
        // event.
        plugin.getDatabaseWriter().submit(() -> playerRepository.upsert(id, name));
        // The default is read on the main thread before the async task starts and is captured for
        // the repository lookup.
        boolean byDefault = plugin.getConfigManager().getScoreboardConfig().enabledByDefault();
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            plugin.getDeleteCooldownService().preload(id);
            boolean enabled = playerRepository.loadScoreboardEnabled(id, byDefault);
            Bukkit.getScheduler().runTask(plugin, () -> {
                // The player may have left while the preference was loading, so the sidebar is
                // shown only if they are still online.
                if (enabled && player.isOnline()) {
                    scoreboardService.show(player);
                }
            });
        });
        // Perks are reapplied immediately, without waiting for the async loads above.
        plugin.getPlayerPerkService().reapplyActivePerks(player);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        UUID id = event.getPlayer().getUniqueId();
        // Clears per-player state held by the three services, so nothing is kept for players who
        // are offline.
        scoreboardService.forget(id);
        plugin.getDeleteCooldownService().forget(id);
        plugin.getIslandEnvironmentService().forget(id);
    }
}
