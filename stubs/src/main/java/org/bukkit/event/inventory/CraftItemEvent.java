// Stand-in for Bukkit's org.bukkit.event.inventory.CraftItemEvent: the result taken from a crafting grid.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.ItemStack;

public class CraftItemEvent extends InventoryEvent {
    private final ItemStack result;

    public CraftItemEvent(HumanEntity who, ItemStack result) { super(who, null); this.result = result; }

    public ItemStack getResult() { return result; }
}
