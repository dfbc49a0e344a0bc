/*
 * Sells and sets island upgrade levels. purchaseNextLevel finds the next configured level and
 * confirms the buyer can pay. It then charges money and items, applies any radius or member-limit
 * change, and stores the new level. It queues a repository write on the plugin's database writer
 * and saves the island, then grants rewards and counts mission progress. setLevelDirectly skips
 * cost and rewards and applies the cumulative difference between two levels instead. Money costs
 * are scaled by a per-player multiplier from the suite hub.
 */
package net.lorletix.oneblock.upgrades;

import net.lorletix.oneblock.ShadowOneBlockPlugin;
import net.lorletix.oneblock.config.CostRequirement;
import net.lorletix.oneblock.config.UpgradeDefinition;
import net.lorletix.oneblock.config.UpgradeLevel;
import net.lorletix.oneblock.db.UpgradeRepository;
import net.lorletix.oneblock.economy.EconomyService;
import net.lorletix.oneblock.island.Island;
import net.lorletix.oneblock.island.IslandManager;
import net.lorletix.oneblock.island.MissionObjectiveType;
import net.lorletix.oneblock.missions.MissionService;
import net.lorletix.oneblock.rewards.RewardExecutor;
import net.lorletix.oneblock.util.ItemCostMatcher;

import org.bukkit.entity.Player;

public class UpgradeService {

    /**
     * CANNOT_AFFORD is returned both when canAfford fails and when the economy refuses the
     * withdrawal.
     */
    public enum PurchaseResult { SUCCESS, ALREADY_MAX_LEVEL, CANNOT_AFFORD }

    private final ShadowOneBlockPlugin plugin;
    private final IslandManager islandManager;
    private final UpgradeRepository repository;
    private final EconomyService economy;
    private final MissionService missionService;

    public UpgradeService(ShadowOneBlockPlugin plugin, IslandManager islandManager,
                          UpgradeRepository repository, EconomyService economy,
                          MissionService missionService) {
        this.plugin = plugin;
        this.islandManager = islandManager;
        this.repository = repository;
        this.economy = economy;
        this.missionService = missionService;
    }

    public int currentLevel(Island island, String upgradeId) {
        return island.getUpgradeLevel(upgradeId);
    }

    /**
     * Uses >= so a stored level above maxLevel also counts as maxed.
     */
    public boolean isMaxLevel(Island island, UpgradeDefinition definition) {
        return currentLevel(island, definition.id()) >= definition.maxLevel();
    }

    /**
     * An insane cost is refused outright; money is checked only when the multiplied amount is
     * positive, then every item cost must be held in full, and the first shortfall returns false.
     */
    public boolean canAfford(Player player, CostRequirement cost) {
        if (!cost.isSane()) {
            return false;
        }
        double money = moneyCost(player, cost);
        if (money > 0 && !economy.has(player, money)) {
            return false;
        }
        for (CostRequirement.ItemCost itemCost : cost.items()) {
            if (!ItemCostMatcher.hasEnough(player, itemCost)) {
                return false;
            }
        }
        return true;
    }

    public PurchaseResult purchaseNextLevel(Island island, UpgradeDefinition definition, Player buyer) {
        // The next level is the stored level plus one; definition.level returning null means no
        // such level is configured, which is reported as max level.
        int nextLevelNumber = currentLevel(island, definition.id()) + 1;
        UpgradeLevel nextLevel = definition.level(nextLevelNumber);
        if (nextLevel == null) {
            return PurchaseResult.ALREADY_MAX_LEVEL;
        }
        // Full affordability is checked first so nothing is taken when any part is missing, since
        // chargeCost only verifies the money withdrawal.
        if (!canAfford(buyer, nextLevel.cost())) {
            return PurchaseResult.CANNOT_AFFORD;
        }

        if (!chargeCost(buyer, nextLevel.cost())) {
            return PurchaseResult.CANNOT_AFFORD;
        }
        applyEffect(island, definition, nextLevel);
        island.getUpgradeLevels().put(definition.id(), nextLevelNumber);

        // The write captures the island id, upgrade id and level, and runs on the database writer,
        // while the island itself is saved through the manager.
        plugin.getDatabaseWriter().submit(() -> repository.savePurchase(island.getId(), definition.id(), nextLevelNumber));
        islandManager.save(island);

        // Rewards and one PURCHASE_UPGRADE mission step follow only a completed charge and save.
        RewardExecutor.grantAll(buyer, nextLevel.rewards());
        missionService.track(buyer, MissionObjectiveType.PURCHASE_UPGRADE, 1);
        return PurchaseResult.SUCCESS;
    }

    // Setting to level N applies the cumulative delta for RADIUS/MEMBER_LIMIT.
    public int setLevelDirectly(Island island, UpgradeDefinition definition, int newLevel) {
        // Example: with maxLevel 5, a request for 8 becomes 5 and a request for -2 becomes 0.
        int clamped = Math.max(0, Math.min(newLevel, definition.maxLevel()));
        int currentLevel = currentLevel(island, definition.id());
        // Example: level amounts 2, 3, 4 with current level 3 and target 1 gives 2 - 9 = -7, so
        // the radius shrinks by 7; other upgrade types only change the stored level.
        int delta = cumulativeAmount(definition, clamped) - cumulativeAmount(definition, currentLevel);

        switch (definition.type()) {
            case RADIUS -> island.setRadius(island.getRadius() + delta);
            case MEMBER_LIMIT -> island.setMaxMembers(island.getMaxMembers() + delta);
            default -> {
            }
        }
        island.getUpgradeLevels().put(definition.id(), clamped);
        plugin.getDatabaseWriter().submit(() -> repository.savePurchase(island.getId(), definition.id(), clamped));
        islandManager.save(island);
        return clamped;
    }

    /**
     * Sums amount for levels 1 through uptoLevel, skipping undefined levels; uptoLevel 0 or less
     * gives 0.
     */
    private int cumulativeAmount(UpgradeDefinition definition, int uptoLevel) {
        int sum = 0;
        for (int lvl = 1; lvl <= uptoLevel; lvl++) {
            UpgradeLevel level = definition.level(lvl);
            if (level != null) {
                sum += level.amount();
            }
        }
        return sum;
    }

    /**
     * A configured money cost of zero or less costs nothing; otherwise the cost is multiplied by
     * the buyer's hub multiplier (default 1.0), so 100 with 0.8 charges 80, and a negative product
     * becomes 0.
     */
    private double moneyCost(Player buyer, CostRequirement cost) {
        if (cost.money() <= 0) {
            return 0;
        }
        double multiplier = plugin.getSuiteBridge().hub().multiplier(
                buyer.getUniqueId(), "oneblock.upgrade-cost-multiplier", 1.0);
        return Math.max(0, cost.money() * multiplier);
    }

    /** False, with no item taken, when the economy refuses the withdrawal. */
    private boolean chargeCost(Player buyer, CostRequirement cost) {
        double money = moneyCost(buyer, cost);
        if (money > 0 && !economy.withdraw(buyer, money)) {
            return false;
        }
        // Items are taken only after the money withdrawal succeeded, relying on canAfford having
        // confirmed they are present.
        for (CostRequirement.ItemCost itemCost : cost.items()) {
            ItemCostMatcher.remove(buyer, itemCost);
        }
        return true;
    }

    /**
     * Adds this single level's amount to the radius or member limit; other upgrade types change
     * nothing on the island here.
     */
    private void applyEffect(Island island, UpgradeDefinition definition, UpgradeLevel level) {
        switch (definition.type()) {
            case RADIUS -> island.setRadius(island.getRadius() + level.amount());
            case MEMBER_LIMIT -> island.setMaxMembers(island.getMaxMembers() + level.amount());
            default -> {
            }
        }
    }
}
