/*
 * Holds the infusions.yml settings and turns an infused item count into a block count and a bias,
 * each capped by its maximum.
 */
package net.lorletix.oneblock.config;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** infusions.yml. */
public record InfusionConfig(boolean enabled, int blocksPerItem, int maxBlocks, int minItems, int maxItems,
                             long cooldownSeconds, double biasPerItem, double maxBias, double injectWeightBase,
                             Map<String, AffinityDefinition> affinities) {

    /**
     * Used when infusions are off; with these values, blocks are 6 per item up to 600, and bias is
     * 0.08 per item up to 5.0.
     */
    public static InfusionConfig disabled() {
        return new InfusionConfig(false, 6, 600, 8, 64, 300, 0.08, 5.0, 4.0, Map.of());
    }

    /**
     * Requires at least one affinity as well as the enabled flag.
     */
    public boolean usable() {
        return enabled && !affinities.isEmpty();
    }

    public AffinityDefinition affinity(String id) {
        return id == null ? null : affinities.get(id);
    }

    /** Le affinità in ordine stabile (per id). */
    public List<AffinityDefinition> affinityList() {
        return affinities.values().stream().sorted(Comparator.comparing(AffinityDefinition::id)).toList();
    }

    /**
     * With 6 per item and a cap of 600, 20 items give 120 blocks, and 200 items give 1200, which
     * is capped to 600.
     */
    public int blocksFor(int items) {
        return Math.min(maxBlocks, items * blocksPerItem);
    }

    /**
     * With 0.08 per item and a cap of 5.0, 20 items give 1.6, and 100 items give 8.0, which is
     * capped to 5.0.
     */
    public double biasFor(int items) {
        return Math.min(maxBias, items * biasPerItem);
    }
}
