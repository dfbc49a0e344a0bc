package net.lorletix.oneblock.config;

import java.util.Map;

import org.bukkit.Material;

/** Un prestigio del generatore: i pesi dei materiali sono nell'ordine del file. */
public record GeneratorPrestige(int level, String displayName, CostRequirement cost, Map<Material, Double> weights) {

    public double totalWeight() {
        return weights.values().stream().mapToDouble(Double::doubleValue).sum();
    }
}
