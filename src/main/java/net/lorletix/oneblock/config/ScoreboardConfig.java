package net.lorletix.oneblock.config;

import java.util.List;

/** Impostazioni della barra laterale, da island_scoreboard.yml. */
public record ScoreboardConfig(boolean enabled, boolean onlyInOneblockWorld, boolean enabledByDefault,
                               long updateIntervalTicks, String title, List<String> lines) {}
