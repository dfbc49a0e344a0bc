/*
 * Checks and takes item costs from a player's inventory. Without a custom name, Bukkit's
 * material-based containsAtLeast and removeItem do the work. With one, storage slots are scanned
 * and only stacks of the material whose display name matches count or are reduced.
 */
package net.lorletix.oneblock.util;

import net.lorletix.oneblock.config.CostRequirement;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

// Custom-aware item cost matching. Material-only items fall back to Bukkit's own contains/remove;
// custom-named items match by exact display name.
public final class ItemCostMatcher {

    private ItemCostMatcher() {}

    public static boolean hasEnough(Player player, CostRequirement.ItemCost cost) {
        if (cost.customName() == null) {
            // Compares against a one-item stack of the material, so containsAtLeast totals
            // matching items across the inventory.
            return player.getInventory().containsAtLeast(new ItemStack(cost.material()), cost.amount());
        }
        return countMatching(player, cost) >= cost.amount();
    }

    public static void remove(Player player, CostRequirement.ItemCost cost) {
        if (cost.customName() == null) {
            player.getInventory().removeItem(new ItemStack(cost.material(), cost.amount()));
            return;
        }
        // Takes from matching slots in order until the amount is covered; example: needing 10 with
        // stacks of 6 and 8 leaves 0 and 4.
        int remaining = cost.amount();
        PlayerInventory inventory = player.getInventory();
        ItemStack[] contents = inventory.getStorageContents();
        for (int i = 0; i < contents.length && remaining > 0; i++) {
            ItemStack stack = contents[i];
            if (matches(stack, cost)) {
                int take = Math.min(remaining, stack.getAmount());
                stack.setAmount(stack.getAmount() - take);
                remaining -= take;
            }
        }
        // The edited slot array is written back to the inventory in one call.
        inventory.setStorageContents(contents);
    }

    /**
     * Counts only storage contents, the same slots remove takes from.
     */
    private static int countMatching(Player player, CostRequirement.ItemCost cost) {
        int total = 0;
        for (ItemStack stack : player.getInventory().getStorageContents()) {
            if (matches(stack, cost)) {
                total += stack.getAmount();
            }
        }
        return total;
    }

    private static boolean matches(ItemStack stack, CostRequirement.ItemCost cost) {
        // Empty slots and other materials never match; for a named cost, an item without meta or
        // without a display name never matches either.
        if (stack == null || stack.getType() != cost.material()) {
            return false;
        }
        if (cost.customName() == null) {
            return true;
        }
        ItemMeta meta = stack.getItemMeta();
        return meta != null && meta.hasDisplayName() && cost.customName().equals(meta.getDisplayName());
    }
}
