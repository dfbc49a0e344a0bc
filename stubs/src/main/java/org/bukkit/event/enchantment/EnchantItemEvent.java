// Stand-in for Bukkit's org.bukkit.event.enchantment.EnchantItemEvent.
package org.bukkit.event.enchantment;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.inventory.ItemStack;

public class EnchantItemEvent extends PlayerEvent {
    private final ItemStack item;

    public EnchantItemEvent(Player enchanter, ItemStack item) { super(enchanter); this.item = item; }

    public Player getEnchanter() { return player; }
    public ItemStack getItem() { return item; }
}
