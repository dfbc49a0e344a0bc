/*
 * Holds one island upgrade and its numbered levels, looked up by level number.
 */
package net.lorletix.oneblock.config;

import java.util.Map;

import net.lorletix.oneblock.island.UpgradeEffectType;

/** Un potenziamento di upgrades.yml con i suoi livelli 1..N. */
public record UpgradeDefinition(String id, ItemTemplate display, UpgradeEffectType type, Map<Integer, UpgradeLevel> levels) {

    /**
     * Null when the level is not defined.
     */
    public UpgradeLevel level(int level) {
        return levels.get(level);
    }

    /**
     * The highest level key, or 0 when there are no levels.
     */
    public int maxLevel() {
        return levels.keySet().stream().mapToInt(Integer::intValue).max().orElse(0);
    }
}
