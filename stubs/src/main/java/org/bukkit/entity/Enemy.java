// Stand-in for Bukkit's org.bukkit.entity.Enemy: every hostile mob, Monster or not (slimes, ghasts, phantoms, shulkers).
package org.bukkit.entity;

public interface Enemy extends LivingEntity {}
