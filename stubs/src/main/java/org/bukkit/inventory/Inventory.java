// Stand-in for Bukkit's org.bukkit.inventory.Inventory: implemented by the stand-in server.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.List;
import org.bukkit.entity.HumanEntity;

public interface Inventory extends Iterable<ItemStack> {
    int getSize();
    ItemStack getItem(int slot);
    void setItem(int slot, ItemStack item);
    HashMap<Integer, ItemStack> addItem(ItemStack... items);
    HashMap<Integer, ItemStack> removeItem(ItemStack... items);
    ItemStack[] getContents();
    ItemStack[] getStorageContents();
    void setStorageContents(ItemStack[] items);
    boolean containsAtLeast(ItemStack item, int amount);
    void clear();
    List<HumanEntity> getViewers();
    InventoryHolder getHolder();
}
