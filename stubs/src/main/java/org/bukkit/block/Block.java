// Stand-in for Bukkit's org.bukkit.block.Block: implemented by the stand-in server.
package org.bukkit.block;

import java.util.Collection;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;

public interface Block {
    Material getType();
    void setType(Material type);
    void setType(Material type, boolean applyPhysics);
    BlockState getState();
    /** Paper: a snapshot or a live view; the stand-in gives a live view either way. */
    BlockState getState(boolean useSnapshot);
    World getWorld();
    Location getLocation();
    Collection<ItemStack> getDrops(ItemStack tool, Entity entity);
}
