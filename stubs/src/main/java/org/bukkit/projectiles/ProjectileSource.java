// Stand-in for Bukkit's org.bukkit.projectiles.ProjectileSource.
package org.bukkit.projectiles;

public interface ProjectileSource {}
