/*
 * Sells timed personal upgrades that take effect as potion effects, for the buyer, for the whole
 * island team, or for another player as a gift. Each purchase checks affordability, charges money
 * and then items, and grants the upgrade. A grant queues the expiry time to the repository through
 * the database writer and applies the effect at once if the target is online. Stored expiry times
 * are read off the main thread and used back on it: reapplyActivePerks restores effects for a
 * player at login with the remaining time, and loadActiveForMembersAsync hands the times for a
 * group of members to a callback.
 */
package net.lorletix.oneblock.perks;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.lorletix.oneblock.ShadowOneBlockPlugin;
import net.lorletix.oneblock.config.CostRequirement;
import net.lorletix.oneblock.config.PlayerUpgradeDefinition;
import net.lorletix.oneblock.db.PlayerPerkRepository;
import net.lorletix.oneblock.island.Island;
import net.lorletix.oneblock.util.ItemCostMatcher;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;

/**
 * Logica di acquisto e applicazione degli upgrade personali con scadenza temporale.
 * L'applicazione dell'effetto avviene solo su player online; gli effetti persistenti
 * vengono riapplicati al login tramite {@link #reapplyActivePerks(Player)}.
 */
public class PlayerPerkService {

    private final ShadowOneBlockPlugin plugin;
    private final PlayerPerkRepository repository;

    /**
     * CANNOT_AFFORD also covers a withdrawal refused by the economy after the affordability check
     * passed.
     */
    public enum PurchaseResult { SUCCESS, CANNOT_AFFORD }

    public PlayerPerkService(ShadowOneBlockPlugin plugin, PlayerPerkRepository repository) {
        this.plugin = plugin;
        this.repository = repository;
    }

    public boolean canAfford(Player player, CostRequirement cost) {
        // A cost that fails isSane can never be afforded. Money is checked only when positive, and
        // every item cost must be fully held.
        if (!cost.isSane()) return false;
        if (cost.money() > 0 && !plugin.getEconomyService().has(player, cost.money())) return false;
        for (CostRequirement.ItemCost itemCost : cost.items()) {
            if (!ItemCostMatcher.hasEnough(player, itemCost)) return false;
        }
        return true;
    }

    /**
     * Does not check balances again; callers run canAfford right before it. False, with no item
     * taken, when the economy refuses the withdrawal.
     */
    private boolean charge(Player player, CostRequirement cost) {
        if (cost.money() > 0 && !plugin.getEconomyService().withdraw(player, cost.money())) return false;
        for (CostRequirement.ItemCost itemCost : cost.items()) {
            ItemCostMatcher.remove(player, itemCost);
        }
        return true;
    }

    public PurchaseResult purchaseForSelf(Player buyer, PlayerUpgradeDefinition def) {
        if (!canAfford(buyer, def.costSelf())) return PurchaseResult.CANNOT_AFFORD;
        if (!charge(buyer, def.costSelf())) return PurchaseResult.CANNOT_AFFORD;
        grant(buyer.getUniqueId(), def);
        return PurchaseResult.SUCCESS;
    }

    public PurchaseResult purchaseForTeam(Player buyer, Island island, PlayerUpgradeDefinition def) {
        if (!canAfford(buyer, def.costTeam())) return PurchaseResult.CANNOT_AFFORD;
        if (!charge(buyer, def.costTeam())) return PurchaseResult.CANNOT_AFFORD;
        // One charge at the team price grants the upgrade to every listed member plus the owner.
        for (UUID memberId : allMembersOf(island)) {
            grant(memberId, def);
        }
        return PurchaseResult.SUCCESS;
    }

    public PurchaseResult giftTo(Player buyer, UUID targetId, PlayerUpgradeDefinition def) {
        // Regalare richiede costSelf su chi compra
        if (!canAfford(buyer, def.costSelf())) return PurchaseResult.CANNOT_AFFORD;
        if (!charge(buyer, def.costSelf())) return PurchaseResult.CANNOT_AFFORD;
        // The target may be offline. The expiry is still stored, and the effect is applied by
        // reapplyActivePerks when they log in.
        grant(targetId, def);
        return PurchaseResult.SUCCESS;
    }

    private List<UUID> allMembersOf(Island island) {
        // Members are copied into a new list, so appending the owner goes into that copy rather
        // than the island's own list.
        List<UUID> ids = new ArrayList<>(island.getMembers());
        ids.add(island.getOwner());
        return ids;
    }

    private void grant(UUID targetId, PlayerUpgradeDefinition def) {
        // Expiry is an epoch-second timestamp. For example, a 3600-second upgrade bought at time T
        // is stored as T+3600.
        long expiresAt = Instant.now().getEpochSecond() + def.durationSeconds();
        plugin.getDatabaseWriter().submit(() -> repository.grant(targetId, def.id(), expiresAt));

        Player online = Bukkit.getPlayer(targetId);
        if (online != null) applyEffect(online, def, def.durationSeconds());
    }

    /** Applica l'effetto con la durata residua indicata (usata anche al reapply). */
    private void applyEffect(Player player, PlayerUpgradeDefinition def, long remainingSeconds) {
        // Seconds are converted to ticks at 20 per second, so 3600 seconds becomes 72000 ticks.
        // Very long durations are capped at Integer.MAX_VALUE ticks rather than overflowing the
        // int.
        int ticks = (int) Math.min(Integer.MAX_VALUE, remainingSeconds * 20L);
        player.addPotionEffect(new PotionEffect(def.effectType(), ticks, def.amplifier(), false, true, true));
    }

    /**
     * Carica in modo asincrono tutti i perk personali attivi degli UUID indicati e li
     * restituisce al callback sul main thread.
     */
    public void loadActiveForMembersAsync(List<UUID> memberIds, Consumer<Map<UUID, Map<String, Long>>> callback) {
        // Repository reads for all ids run on one async task. The LinkedHashMap keeps the order of
        // memberIds, and runTask delivers the result to the callback on the main thread.
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            Map<UUID, Map<String, Long>> result = new LinkedHashMap<>();
            for (UUID id : memberIds) {
                result.put(id, repository.loadActive(id));
            }
            Bukkit.getScheduler().runTask(plugin, () -> callback.accept(result));
        });
    }

    /** Riapplica gli effetti persistenti al login. */
    public void reapplyActivePerks(Player player) {
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            Map<String, Long> active = repository.loadActive(player.getUniqueId());
            // With nothing active, no main-thread task is scheduled at all.
            if (active.isEmpty()) return;
            Bukkit.getScheduler().runTask(plugin, () -> {
                // Remaining time is measured when the main-thread task runs. An expiry 90 seconds
                // ahead yields 1800 ticks. Entries already expired, or whose upgrade id is no
                // longer in the config, are skipped.
                long now = Instant.now().getEpochSecond();
                for (Map.Entry<String, Long> entry : active.entrySet()) {
                    PlayerUpgradeDefinition def = plugin.getConfigManager().getPlayerUpgrade(entry.getKey());
                    if (def == null) continue;
                    long remaining = entry.getValue() - now;
                    if (remaining > 0) applyEffect(player, def, remaining);
                }
            });
        });
    }
}
