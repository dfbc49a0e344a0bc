// Stand-in for Bukkit's org.bukkit.block.BlockState.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public interface BlockState {
    Block getBlock();
    Material getType();
    void setType(Material type);
    Location getLocation();
    boolean update(boolean force, boolean applyPhysics);
    boolean update();
}
