package net.lorletix.oneblock.config;

import org.bukkit.potion.PotionEffectType;

/** Un potenziamento personale a tempo di player_upgrades.yml. */
public record PlayerUpgradeDefinition(String id, ItemTemplate display, PotionEffectType effectType, int amplifier,
                                      long durationSeconds, CostRequirement costSelf, CostRequirement costTeam) {}
