package net.lorletix.oneblock.island;

import java.util.List;

import org.bukkit.block.Biome;
import org.bukkit.generator.BiomeProvider;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.generator.WorldInfo;

/** Un mondo vuoto; con un bioma, quel bioma ovunque. */
public class VoidGenerator extends ChunkGenerator {

    private final Biome biome;

    public VoidGenerator() {
        this(null);
    }

    public VoidGenerator(Biome biome) {
        this.biome = biome;
    }

    @Override
    public BiomeProvider getDefaultBiomeProvider(WorldInfo worldInfo) {
        if (biome == null) {
            return null;
        }
        return new BiomeProvider() {
            @Override
            public Biome getBiome(WorldInfo info, int x, int y, int z) {
                return biome;
            }

            @Override
            public List<Biome> getBiomes(WorldInfo info) {
                return List.of(biome);
            }
        };
    }
}
