package net.lorletix.oneblock.config;

import java.util.List;
import java.util.Map;

import net.lorletix.oneblock.rewards.Reward;

import org.bukkit.Material;
import org.bukkit.block.Biome;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;

/** Una fase di phases.yml. */
public record OneBlockPhase(String id, String displayName, Material icon, int blocksRequired, Biome biome,
                            Map<Material, Double> blockWeights, Map<EntityType, Double> mobWeights, double mobChance,
                            List<ItemStack> chestLoot, List<Reward> rewards) {

    /** Frazione del peso più alto sotto cui un blocco conta come raro. */
    private static final double RARE_FRACTION = 0.25;

    public double totalMobWeight() {
        return mobWeights.values().stream().mapToDouble(Double::doubleValue).sum();
    }

    /** Copie del bottino, da mettere nel contenitore. */
    public List<ItemStack> freshChestLoot() {
        return chestLoot.stream().map(ItemStack::clone).toList();
    }

    public double rareThreshold() {
        return blockWeights.values().stream().mapToDouble(Double::doubleValue).max().orElse(0) * RARE_FRACTION;
    }
}
