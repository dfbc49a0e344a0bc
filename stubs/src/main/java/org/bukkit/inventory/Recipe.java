// Stand-in for Bukkit's org.bukkit.inventory.Recipe.
package org.bukkit.inventory;

public interface Recipe {
    ItemStack getResult();
}
