package net.lorletix.oneblock.config;

import java.util.List;

import net.lorletix.oneblock.island.MissionScope;
import net.lorletix.oneblock.rewards.Reward;

/** Una missione di missions.yml. */
public record MissionDefinition(String id, ItemTemplate display, MissionScope scope, MissionObjective objective, List<Reward> rewards) {}
