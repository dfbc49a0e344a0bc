// Stand-in for Bukkit's org.bukkit.event.inventory.CraftItemEvent: the result taken from a crafting grid,
// a click that shares InventoryClickEvent's handler list.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.Recipe;

public class CraftItemEvent extends InventoryClickEvent {
    private final Recipe recipe;

    public CraftItemEvent(Recipe recipe, HumanEntity who, Inventory grid) { super(who, grid, 0, ClickType.LEFT); this.recipe = recipe; }

    public Recipe getRecipe() { return recipe; }
}
