package net.lorletix.oneblock.config;

import java.util.List;

import net.lorletix.oneblock.rewards.Reward;

/** Un livello di un potenziamento dell'isola. */
public record UpgradeLevel(int level, int amount, CostRequirement cost, List<Reward> rewards) {}
