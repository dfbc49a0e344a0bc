// Stand-in for Bukkit's org.bukkit.block.Container: a block state holding an inventory.
package org.bukkit.block;

import org.bukkit.inventory.InventoryHolder;

public interface Container extends BlockState, InventoryHolder {}
