package net.lorletix.oneblock.config;

import net.lorletix.oneblock.island.MissionObjectiveType;

import org.bukkit.Material;

/** Obiettivo di una missione; materiale e nome null valgono per qualsiasi oggetto. */
public record MissionObjective(MissionObjectiveType type, Material material, String customName, int amount) {}
