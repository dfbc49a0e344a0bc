/*
 * Turns a player's request to infuse an island into either a failure code or a running infusion.
 * infuse runs its checks in a fixed order, counts matching items across the player's storage
 * slots, and removes up to the configured maximum. It then builds an InfusionState from that
 * count, stores it on the island, persists it and announces it. The island's infusion state and
 * cooldown timestamp are the shared state, and clear resets both. Configuration is fetched through
 * config() on each call, and the service keeps no copy of it.
 */
package net.lorletix.oneblock.infusion;

import java.util.List;
import java.util.Map;

import net.lorletix.oneblock.ShadowOneBlockPlugin;
import net.lorletix.oneblock.config.AffinityDefinition;
import net.lorletix.oneblock.config.InfusionConfig;
import net.lorletix.oneblock.island.Island;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Glue between players, islands and the infusion state: validates a request,
 * consumes the item stacks and arms the infusion.
 */
public class InfusionService {

    /**
     * Outcome of infuse; every value except SUCCESS is returned before the inventory or the island
     * is touched.
     */
    public enum Result {
        SUCCESS,
        DISABLED,
        PREMIUM_ONLY,
        ALREADY_ACTIVE,
        ON_COOLDOWN,
        UNKNOWN_AFFINITY,
        NOT_ENOUGH_ITEMS
    }

    private final ShadowOneBlockPlugin plugin;

    public InfusionService(ShadowOneBlockPlugin plugin) {
        this.plugin = plugin;
    }

    public InfusionConfig config() {
        return plugin.getConfigManager().getInfusionConfig();
    }

    public boolean isEnabled() {
        return config().usable() && plugin.limits().blockInfusion();
    }

    public long cooldownSecondsLeft(Island island) {
        long remaining = island.getInfusionCooldownUntil() - System.currentTimeMillis();
        // Rounds up and adds one, so any positive remainder reports at least 1: 1500 ms left gives
        // 2, and exactly 1000 ms also gives 2.
        return remaining <= 0 ? 0 : remaining / 1000 + 1;
    }

    /** The active affinity, or null when nothing is infused. */
    public AffinityDefinition activeAffinity(Island island) {
        InfusionState state = island.getInfusion();
        // An expired or spent state that is still stored on the island counts as no infusion.
        if (state == null || !state.active()) {
            return null;
        }
        // This can still be null if the stored affinity id is not found in the current config.
        return config().affinity(state.affinityId());
    }

    public int countAvailable(Player player, AffinityDefinition affinity) {
        int total = 0;
        // Only storage slots are scanned, so armour and offhand items are not counted; removeItems
        // walks the same array, so the count and the removal agree.
        for (ItemStack item : player.getInventory().getStorageContents()) {
            if (item != null && affinity.acceptsItem(item.getType())) {
                total += item.getAmount();
            }
        }
        return total;
    }

    /** Validates and starts a new infusion. */
    public Result infuse(Island island, Player player, String affinityId) {
        // The order of checks decides which reason the player sees: a disabled config is reported
        // before the premium limit, and an active infusion before the cooldown.
        if (!config().usable()) {
            return Result.DISABLED;
        }
        if (!plugin.limits().blockInfusion()) {
            return Result.PREMIUM_ONLY;
        }
        InfusionState current = island.getInfusion();
        if (current != null && current.active()) {
            return Result.ALREADY_ACTIVE;
        }
        if (cooldownSecondsLeft(island) > 0) {
            return Result.ON_COOLDOWN;
        }
        AffinityDefinition affinity = config().affinity(affinityId);
        if (affinity == null) {
            return Result.UNKNOWN_AFFINITY;
        }
        int available = countAvailable(player, affinity);
        if (available < config().minItems()) {
            return Result.NOT_ENOUGH_ITEMS;
        }

        // Caps consumption: with 40 matching items and maxItems 32, 32 are removed and 8 stay;
        // both block count and bias are derived from the consumed amount.
        int consumed = Math.min(available, config().maxItems());
        removeItems(player, affinity, consumed);

        InfusionState state = new InfusionState(affinity.id(),
                config().blocksFor(consumed), config().biasFor(consumed), consumed);
        island.setInfusion(state);
        // Starting an infusion zeroes any leftover cooldown, and the state is persisted before the
        // broadcast goes out.
        island.setInfusionCooldownUntil(0L);
        plugin.getOneBlockMessenger().persistInfusion(island);

        plugin.getOneBlockMessenger().broadcast(island, "oneblock.infusion-started", Map.of(
                "%player%", player.getName(),
                "%affinity%", plugin.getMessages().translate(affinity.displayName()),
                "%items%", String.valueOf(consumed),
                "%blocks%", String.valueOf(state.remainingBlocks())
        ));
        player.playSound(player.getLocation(), Sound.BLOCK_ENCHANTMENT_TABLE_USE, 1f, 1.2f);
        return Result.SUCCESS;
    }

    private void removeItems(Player player, AffinityDefinition affinity, int amount) {
        int left = amount;
        ItemStack[] contents = player.getInventory().getStorageContents();
        // Takes from the lowest slots first and stops once the amount is met: with stacks of 10
        // and 64 and an amount of 30, the first slot is emptied and the second drops to 44.
        for (int slot = 0; slot < contents.length && left > 0; slot++) {
            ItemStack item = contents[slot];
            if (item == null || !affinity.acceptsItem(item.getType())) {
                continue;
            }
            int take = Math.min(left, item.getAmount());
            left -= take;
            // A fully used stack is nulled instead of being left at amount zero.
            if (take >= item.getAmount()) {
                contents[slot] = null;
            } else {
                item.setAmount(item.getAmount() - take);
            }
        }
        // Writes the edited array back to the inventory and then resyncs the client's view.
        player.getInventory().setStorageContents(contents);
        player.updateInventory();
    }

    /** Drops the infusion entirely and persists the change. */
    public void clear(Island island) {
        // Also zeroes the cooldown, so the island can be infused again right away.
        island.setInfusion(null);
        island.setInfusionCooldownUntil(0L);
        plugin.getOneBlockMessenger().persistInfusion(island);
    }

    public Material fallbackIcon() {
        List<AffinityDefinition> all = config().affinityList();
        // With no affinities configured the icon is an amethyst shard; otherwise it is the first
        // listed affinity's icon.
        return all.isEmpty() ? Material.AMETHYST_SHARD : all.get(0).icon();
    }
}
