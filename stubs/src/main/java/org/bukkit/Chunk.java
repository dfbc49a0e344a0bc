// Stand-in for Bukkit's org.bukkit.Chunk.
package org.bukkit;

import org.bukkit.entity.Entity;

public interface Chunk {
    Entity[] getEntities();
}
