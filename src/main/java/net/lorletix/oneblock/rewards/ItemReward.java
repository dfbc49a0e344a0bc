/*
 * Gives one stack of a material to a player and drops at their feet whatever the inventory could
 * not hold; a zero or negative amount gives nothing.
 */
package net.lorletix.oneblock.rewards;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** Dà degli oggetti; quelli che non entrano nell'inventario cadono ai piedi del giocatore. */
public class ItemReward implements Reward {

    private final Material material;
    private final int amount;

    public ItemReward(Material material, int amount) {
        this.material = material;
        this.amount = amount;
    }

    @Override
    public void grant(Player player) {
        if (amount <= 0) {
            return;
        }
        // addItem returns the stacks it could not fit, empty when everything fitted, so the loop
        // drops only the overflow.
        for (ItemStack left : player.getInventory().addItem(new ItemStack(material, amount)).values()) {
            player.getWorld().dropItemNaturally(player.getLocation(), left);
        }
    }
}
