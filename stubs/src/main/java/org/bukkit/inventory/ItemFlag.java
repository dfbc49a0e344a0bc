// Stand-in for Bukkit's org.bukkit.inventory.ItemFlag.
package org.bukkit.inventory;

public enum ItemFlag { HIDE_ENCHANTS, HIDE_ATTRIBUTES, HIDE_UNBREAKABLE, HIDE_POTION_EFFECTS, HIDE_ADDITIONAL_TOOLTIP }
