// Stand-in for Bukkit's org.bukkit.inventory.InventoryView: an open inventory and its title.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public class InventoryView {
    private final HumanEntity player;
    private final Inventory top;
    private final String title;

    public InventoryView(HumanEntity player, Inventory top, String title) { this.player = player; this.top = top; this.title = title; }

    public HumanEntity getPlayer() { return player; }
    public Inventory getTopInventory() { return top; }
    public Inventory getBottomInventory() { return player.getInventory(); }
    public String getTitle() { return title; }
}
