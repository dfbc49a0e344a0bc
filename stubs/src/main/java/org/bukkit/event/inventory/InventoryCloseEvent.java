// Stand-in for Bukkit's org.bukkit.event.inventory.InventoryCloseEvent.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;

public class InventoryCloseEvent extends InventoryEvent {
    private static final HandlerList HANDLERS = new HandlerList();

    public InventoryCloseEvent(HumanEntity who, Inventory inventory) { super(who, inventory); }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
