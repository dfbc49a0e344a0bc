// Stand-in for Bukkit's org.bukkit.World: implemented by the stand-in server.
package org.bukkit;

import java.util.Collection;
import java.util.List;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public interface World {
    enum Environment { NORMAL, NETHER, THE_END }

    String getName();
    Location getSpawnLocation();
    boolean setSpawnLocation(Location location);
    boolean setSpawnLocation(int x, int y, int z);
    void setSpawnFlags(boolean allowMonsters, boolean allowAnimals);
    void save();
    Block getBlockAt(int x, int y, int z);
    Block getBlockAt(Location location);
    int getMinHeight();
    int getMaxHeight();
    Biome getBiome(int x, int y, int z);
    void setBiome(int x, int y, int z, Biome biome);
    boolean refreshChunk(int x, int z);
    Chunk getChunkAt(int x, int z);
    Entity spawnEntity(Location location, EntityType type);
    Collection<Entity> getNearbyEntities(Location location, double dx, double dy, double dz);
    Item dropItemNaturally(Location location, ItemStack item);
    Item dropItem(Location location, ItemStack item);
    List<Player> getPlayers();
}
