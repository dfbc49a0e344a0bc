/*
 * Holds the generators.yml settings and looks up prestiges by level number.
 */
package net.lorletix.oneblock.config;

import java.util.Map;

import org.bukkit.Material;

/** generators.yml: i prestigi vanno da 0 a N. */
public record GeneratorConfig(boolean enabled, Material fallbackMaterial, Map<Integer, GeneratorPrestige> prestiges) {

    /**
     * Null when there is no prestige at that level.
     */
    public GeneratorPrestige prestige(int level) {
        return prestiges.get(level);
    }

    /**
     * The highest level key, or 0 when the map is empty.
     */
    public int maxLevel() {
        return prestiges.keySet().stream().mapToInt(Integer::intValue).max().orElse(0);
    }
}
