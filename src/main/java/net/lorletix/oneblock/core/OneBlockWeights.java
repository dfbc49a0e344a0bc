/*
 * Static helpers over weight maps keyed by any type: copy a table, scale rare entries, boost or
 * add infused entries, sum the weights and pick one entry by a roll below the total.
 */
package net.lorletix.oneblock.core;

import java.util.LinkedHashMap;
import java.util.Map;

public final class OneBlockWeights {

    private OneBlockWeights() {
    }

    /**
     * Example: threshold 5, bias 2 turns a weight of 4 into 8 and leaves 10 alone; a bias of 1 or
     * less changes nothing.
     */
    public static <T> void applyRareBias(Map<T, Double> weights, double rareBias, double threshold) {
        if (rareBias <= 1.0) {
            return;
        }
        for (Map.Entry<T, Double> entry : weights.entrySet()) {
            if (entry.getValue() <= threshold) {
                entry.setValue(entry.getValue() * rareBias);
            }
        }
    }

    /**
     * Example: bias 0.5, boost 2 gives strength 1, so a weight of 10 becomes 20, and an absent key
     * with base 4 is added at 4.
     */
    public static <T> void applyInfusion(Map<T, Double> weights, Map<T, Double> boosts,
                                         double bias, double injectWeightBase) {
        if (bias <= 0 || boosts == null || boosts.isEmpty()) {
            return;
        }
        for (Map.Entry<T, Double> boost : boosts.entrySet()) {
            double strength = bias * boost.getValue();
            Double current = weights.get(boost.getKey());
            if (current != null) {
                weights.put(boost.getKey(), current * (1.0 + strength));
            } else {
                weights.put(boost.getKey(), injectWeightBase * strength);
            }
        }
    }

    public static <T> double total(Map<T, Double> weights) {
        double total = 0.0;
        for (double weight : weights.values()) {
            total += weight;
        }
        return total;
    }

    /**
     * Entries with zero or negative weight are skipped; null means the roll reached the sum of the
     * positive weights.
     */
    public static <T> T pick(Map<T, Double> weights, double roll) {
        double remaining = roll;
        for (Map.Entry<T, Double> entry : weights.entrySet()) {
            if (entry.getValue() <= 0) {
                continue;
            }
            remaining -= entry.getValue();
            if (remaining < 0) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * A LinkedHashMap keeps the source's iteration order for pick.
     */
    public static <T> Map<T, Double> copyOf(Map<T, Double> weights) {
        return new LinkedHashMap<>(weights);
    }
}
