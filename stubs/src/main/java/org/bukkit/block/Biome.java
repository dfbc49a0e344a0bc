// Stand-in for Bukkit's org.bukkit.block.Biome.
package org.bukkit.block;

import java.util.Locale;
import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

public enum Biome implements Keyed {
    PLAINS, FOREST, DESERT, TAIGA, JUNGLE, SAVANNA, SWAMP, OCEAN, SNOWY_PLAINS, BADLANDS, MUSHROOM_FIELDS, DARK_FOREST,
    BIRCH_FOREST, FLOWER_FOREST, LUSH_CAVES, DEEP_DARK, THE_VOID, NETHER_WASTES, CRIMSON_FOREST, WARPED_FOREST,
    SOUL_SAND_VALLEY, BASALT_DELTAS, THE_END, END_HIGHLANDS;

    @Override
    public NamespacedKey getKey() { return NamespacedKey.minecraft(name().toLowerCase(Locale.ROOT)); }
}
