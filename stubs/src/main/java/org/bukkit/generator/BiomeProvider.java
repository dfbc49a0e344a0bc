// Stand-in for Bukkit's org.bukkit.generator.BiomeProvider.
package org.bukkit.generator;

import java.util.List;
import org.bukkit.block.Biome;

public abstract class BiomeProvider {
    public abstract Biome getBiome(WorldInfo worldInfo, int x, int y, int z);
    public abstract List<Biome> getBiomes(WorldInfo worldInfo);
}
