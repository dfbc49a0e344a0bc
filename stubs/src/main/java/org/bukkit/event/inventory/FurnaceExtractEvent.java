// Stand-in for Bukkit's org.bukkit.event.inventory.FurnaceExtractEvent.
package org.bukkit.event.inventory;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

/**
 * A PlayerEvent here, unlike Bukkit, where it extends BlockExpEvent.
 */
public class FurnaceExtractEvent extends PlayerEvent {
    private static final HandlerList HANDLERS = new HandlerList();

    private final Material itemType;
    private final int itemAmount;

    public FurnaceExtractEvent(Player player, Material itemType, int itemAmount) { super(player); this.itemType = itemType; this.itemAmount = itemAmount; }

    public Material getItemType() { return itemType; }
    public int getItemAmount() { return itemAmount; }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
