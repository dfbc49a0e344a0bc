// Stand-in for Bukkit's org.bukkit.generator.ChunkGenerator: called by the stand-in world for each new chunk.
package org.bukkit.generator;

import java.util.Random;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public abstract class ChunkGenerator {
    public interface ChunkData {
        int getMinHeight();
        int getMaxHeight();
        void setBlock(int x, int y, int z, Material material);
        Material getType(int x, int y, int z);
    }

    public void generateNoise(WorldInfo worldInfo, Random random, int chunkX, int chunkZ, ChunkData chunkData) {}
    public void generateSurface(WorldInfo worldInfo, Random random, int chunkX, int chunkZ, ChunkData chunkData) {}
    public BiomeProvider getDefaultBiomeProvider(WorldInfo worldInfo) { return null; }
    public Location getFixedSpawnLocation(World world, Random random) { return null; }
    public boolean shouldGenerateNoise() { return false; }
    public boolean shouldGenerateSurface() { return false; }
    public boolean shouldGenerateCaves() { return false; }
    public boolean shouldGenerateDecorations() { return false; }
    public boolean shouldGenerateMobs() { return false; }
    public boolean shouldGenerateStructures() { return false; }
}
