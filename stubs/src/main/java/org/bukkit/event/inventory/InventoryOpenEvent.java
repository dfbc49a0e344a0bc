// Stand-in for Bukkit's org.bukkit.event.inventory.InventoryOpenEvent.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;

public class InventoryOpenEvent extends InventoryEvent {
    public InventoryOpenEvent(HumanEntity who, Inventory inventory) { super(who, inventory); }
}
