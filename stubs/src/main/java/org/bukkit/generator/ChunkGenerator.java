// Stand-in for Bukkit's org.bukkit.generator.ChunkGenerator: called by the stand-in world for each new chunk.
package org.bukkit.generator;

import java.util.Random;

public abstract class ChunkGenerator {
    public interface ChunkData {
    }

    public void generateNoise(WorldInfo worldInfo, Random random, int chunkX, int chunkZ, ChunkData chunkData) {}
    public void generateSurface(WorldInfo worldInfo, Random random, int chunkX, int chunkZ, ChunkData chunkData) {}
    public BiomeProvider getDefaultBiomeProvider(WorldInfo worldInfo) { return null; }
}
