package net.lorletix.oneblock.generators;

import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import net.lorletix.oneblock.ShadowOneBlockPlugin;
import net.lorletix.oneblock.config.CostRequirement;
import net.lorletix.oneblock.config.GeneratorConfig;
import net.lorletix.oneblock.config.GeneratorPrestige;
import net.lorletix.oneblock.island.Island;
import net.lorletix.oneblock.util.ItemCostMatcher;

import org.bukkit.Material;
import org.bukkit.entity.Player;

/**
 * Weighted random selection, prestige cost affordability, and prestige
 * advancement. Money and material costs are both supported.
 */
public class GeneratorService {

    private final ShadowOneBlockPlugin plugin;

    public enum PurchaseResult {
        SUCCESS,
        ALREADY_MAX_LEVEL,
        CANNOT_AFFORD,
        DISABLED
    }

    public GeneratorService(ShadowOneBlockPlugin plugin) {
        this.plugin = plugin;
    }

    public GeneratorConfig config() {
        return plugin.getConfigManager().getGeneratorConfig();
    }

    public boolean isEnabled() {
        GeneratorConfig cfg = config();
        return cfg != null && cfg.enabled() && !cfg.prestiges().isEmpty();
    }

    /** The prestige an island is currently rolling from (its stored level, or the first configured tier if that level has none). */
    public GeneratorPrestige currentPrestige(Island island) {
        if (!isEnabled()) {
            return null;
        }
        GeneratorConfig cfg = config();
        GeneratorPrestige prestige = cfg.prestige(island.getGeneratorLevel());
        // isEnabled() guarantees prestiges is non-empty, so next() cannot throw here. A stored
        // level with no tier rolls from the first key in the map's iteration order.
        return prestige != null ? prestige : cfg.prestige(cfg.prestiges().keySet().iterator().next());
    }

    /** Weighted random roll on the island's current prestige; falls back to the configured fallback material (or cobblestone without a config). */
    public Material rollMaterial(Island island) {
        GeneratorPrestige prestige = currentPrestige(island);
        if (prestige == null || prestige.weights().isEmpty()) {
            return config() != null ? config().fallbackMaterial() : Material.COBBLESTONE;
        }
        double total = prestige.totalWeight();
        // nextDouble(bound) throws IllegalArgumentException for a bound that is not positive, so a
        // zero or negative weight total must return before the roll.
        if (total <= 0.0) {
            return config().fallbackMaterial();
        }
        // Example with weights STONE 3 and COAL 1 (total 4): a roll of 3.5 leaves 0.5 after STONE
        // and -0.5 after COAL, so COAL is picked. Rolls below 3 pick STONE.
        double roll = ThreadLocalRandom.current().nextDouble(total);
        for (Map.Entry<Material, Double> entry : prestige.weights().entrySet()) {
            roll -= entry.getValue();
            if (roll < 0.0) {
                return entry.getKey();
            }
        }
        // Reached only when subtracting every weight never takes the roll below zero.
        return config().fallbackMaterial();
    }

    public boolean isMaxLevel(Island island) {
        return isEnabled() && island.getGeneratorLevel() >= config().maxLevel();
    }

    public GeneratorPrestige nextPrestige(Island island) {
        return isEnabled() ? config().prestige(island.getGeneratorLevel() + 1) : null;
    }

    public boolean canAfford(Player player, CostRequirement cost) {
        // A cost that fails isSane() can never be afforded, so it can never be charged.
        if (!cost.isSane()) {
            return false;
        }
        // The economy is consulted only for a positive money cost. Zero means items only.
        if (cost.money() > 0 && !plugin.getEconomyService().has(player, cost.money())) {
            return false;
        }
        for (CostRequirement.ItemCost item : cost.items()) {
            if (!ItemCostMatcher.hasEnough(player, item)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks affordability, charges the buyer and advances the island one prestige.
     */
    public PurchaseResult purchaseNextPrestige(Island island, Player buyer) {
        if (!isEnabled()) {
            return PurchaseResult.DISABLED;
        }
        GeneratorPrestige next = nextPrestige(island);
        // Having no tier at level + 1 is treated as being at max level, even if maxLevel() says
        // otherwise.
        if (next == null) {
            return PurchaseResult.ALREADY_MAX_LEVEL;
        }
        if (!canAfford(buyer, next.cost())) {
            return PurchaseResult.CANNOT_AFFORD;
        }

        // Charging happens only after canAfford passed for both money and every item. A refused
        // withdrawal still takes nothing and counts as not affordable.
        if (!chargeCost(buyer, next.cost())) {
            return PurchaseResult.CANNOT_AFFORD;
        }

        // The level comes from the tier itself, not from current level + 1.
        island.setGeneratorLevel(next.level());
        plugin.getIslandManager().save(island);
        return PurchaseResult.SUCCESS;
    }

    /** Admin override: jump (or change) any island's prestige level, clamped to the tier list. */
    public int setLevelDirectly(Island island, int newLevel) {
        int max = isEnabled() ? config().maxLevel() : 0;
        // With max 5, a request of 9 becomes 5 and -2 becomes 0. A disabled generator always
        // clamps to 0.
        int clamped = Math.max(0, Math.min(newLevel, max));
        island.setGeneratorLevel(clamped);
        plugin.getIslandManager().save(island);
        return clamped;
    }

    /** False, with no item taken, when the economy refuses the withdrawal. */
    private boolean chargeCost(Player buyer, CostRequirement cost) {
        if (cost.money() > 0 && !plugin.getEconomyService().withdraw(buyer, cost.money())) {
            return false;
        }
        for (CostRequirement.ItemCost item : cost.items()) {
            ItemCostMatcher.remove(buyer, item);
        }
        return true;
    }
}
