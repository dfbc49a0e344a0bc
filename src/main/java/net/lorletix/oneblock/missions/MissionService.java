/*
 * Counts player actions toward configured missions and keeps each mission's state in an in-memory
 * map keyed by scope, scope id and mission id. The track overloads match an action against every
 * mission definition by objective type and by optional material and custom name, then call
 * addProgress for each match. A state is loaded from the repository the first time its key is
 * touched, updated in the cache at once, and saved through the plugin's database writer. Reaching
 * the target amount marks the mission completed and grants its rewards, and a completed state
 * takes no further progress.
 */
package net.lorletix.oneblock.missions;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.lorletix.oneblock.ShadowOneBlockPlugin;
import net.lorletix.oneblock.config.ConfigManager;
import net.lorletix.oneblock.config.MissionDefinition;
import net.lorletix.oneblock.db.MissionRepository;
import net.lorletix.oneblock.island.Island;
import net.lorletix.oneblock.island.IslandManager;
import net.lorletix.oneblock.island.MissionObjectiveType;
import net.lorletix.oneblock.island.MissionScope;
import net.lorletix.oneblock.rewards.RewardExecutor;

import org.bukkit.Material;
import org.bukkit.entity.Player;

/**
 * Motore di tracciamento delle missioni. Carica il progresso a prima interazione e lo mantiene in
 * cache, assieme allo stato di completamento, per evitare query al DB a ogni blocco rotto/mob
 * ucciso. Le scritture sul database sono differite tramite il DatabaseWriter asincrono.
 */
public class MissionService {

    private final ShadowOneBlockPlugin plugin;
    private final MissionRepository repository;
    private final IslandManager islandManager;
    private final ConfigManager configManager;

    /** Cache: "scope|scopeId|missionId" -> stato corrente. */
    private final Map<String, MissionProgress> cache = new ConcurrentHashMap<>();

    public MissionService(ShadowOneBlockPlugin plugin, MissionRepository repository,
                          IslandManager islandManager, ConfigManager configManager) {
        this.plugin = plugin;
        this.repository = repository;
        this.islandManager = islandManager;
        this.configManager = configManager;
    }

    /** Tracciamento completo con materiale vanilla e nome custom. */
    public void track(Player player, MissionObjectiveType type, Material material, String itemDisplayName, int amount) {
        // Every definition is scanned on each call, so one action can advance several missions at
        // once.
        for (MissionDefinition def : configManager.getMissions().values()) {
            if (def.objective().type() != type) continue;

            Material requiredMaterial = def.objective().material();
            // A null required material matches any material. A definition that names a material
            // never matches the overloads that pass a null material.
            if (requiredMaterial != null && requiredMaterial != material) continue;

            String requiredName = def.objective().customName();
            // The custom name comparison is an exact, case-sensitive equals against the item's
            // display name.
            if (requiredName != null && !requiredName.equals(itemDisplayName)) continue;

            addProgress(player, def, amount);
        }
    }

    /** Tracciamento semplificato senza nome custom. */
    public void track(Player player, MissionObjectiveType type, Material material, int amount) {
        track(player, type, material, null, amount);
    }

    public void track(Player player, MissionObjectiveType type, int amount) {
        track(player, type, null, null, amount);
    }

    private String scopeIdFor(MissionDefinition def, Player player) {
        // ISLAND missions are keyed by island id, so all members share one counter. A player
        // without an island gets null, and callers then skip tracking. Every other scope is keyed
        // by the player's own UUID.
        if (def.scope() == MissionScope.ISLAND) {
            Island island = islandManager.getIslandOf(player.getUniqueId());
            return island != null ? island.getId().toString() : null;
        }
        return player.getUniqueId().toString();
    }

    private String cacheKey(MissionDefinition def, String scopeId) {
        // For example, an island mission produces a key of the form ISLAND|<island uuid>|<mission
        // id>.
        return def.scope().name() + "|" + scopeId + "|" + def.id();
    }

    /** Restituisce lo stato corrente, caricandolo dal DB alla prima interazione. */
    private MissionProgress getState(MissionDefinition def, String scopeId) {
        // On a cache miss, loadProgress runs on the calling thread, so the first touch of each key
        // costs one synchronous database read. Later calls are served from memory.
        return cache.computeIfAbsent(cacheKey(def, scopeId),
                k -> repository.loadProgress(def.scope().name(), scopeId, def.id()));
    }

    /** Restituisce il progresso corrente del giocatore. */
    public MissionProgress getProgress(Player player, MissionDefinition def) {
        String scopeId = scopeIdFor(def, player);
        // A player without an island reads as zero progress and not completed, without creating a
        // cache entry.
        if (scopeId == null) return new MissionProgress(0, false);
        return getState(def, scopeId);
    }

    public void addProgress(Player player, MissionDefinition def, int delta) {
        String scopeId = scopeIdFor(def, player);
        if (scopeId == null) return;

        MissionProgress current = getState(def, scopeId);
        if (current.completed()) return;

        int amount = def.objective().amount();
        // Progress is clamped to the target. For example, with amount 10, progress 8 and delta 5,
        // newProgress is min(13, 10) = 10 and nowCompleted is true.
        int newProgress = Math.min(current.progress() + delta, amount);
        boolean nowCompleted = newProgress >= amount;
        MissionProgress newState = new MissionProgress(newProgress, nowCompleted);

        // The cache is updated before the write is queued, so the next action builds on the new
        // value even if the database save has not run yet.
        cache.put(cacheKey(def, scopeId), newState);

        // Scrittura differita sul DB asincrono.
        String scopeIdFinal = scopeId;
        // The lambda captures this step's values, so each queued save carries the state as of that
        // call.
        plugin.getDatabaseWriter().submit(() ->
                repository.saveProgress(def.scope().name(), scopeIdFinal, def.id(), newProgress, nowCompleted));

        if (nowCompleted) {
            // Rewards go only to the player whose action completed the mission, even when the
            // mission is island-scoped.
            RewardExecutor.grantAll(player, def.rewards());
        }
    }
}
