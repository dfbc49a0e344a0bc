// Stand-in for Bukkit's org.bukkit.event.enchantment.EnchantItemEvent.
package org.bukkit.event.enchantment;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Built on PlayerEvent here; Bukkit's extends InventoryEvent, with the enchanter given separately.
 */
public class EnchantItemEvent extends PlayerEvent implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private boolean cancelled;

    private final ItemStack item;

    public EnchantItemEvent(Player enchanter, ItemStack item) { super(enchanter); this.item = item; }

    public Player getEnchanter() { return player; }
    public ItemStack getItem() { return item; }

    public static HandlerList getHandlerList() { return HANDLERS; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
