package net.lorletix.oneblock.config;

import java.util.Map;

import org.bukkit.Material;

/** Punti per blocco e punti per livello, da island_levels.yml. */
public record IslandLevelConfig(int pointsPerLevel, Map<Material, Integer> blockPoints) {

    public int pointsFor(Material material) {
        return blockPoints.getOrDefault(material, 0);
    }

    public long levelFor(long points) {
        return Math.max(0, points) / pointsPerLevel;
    }
}
