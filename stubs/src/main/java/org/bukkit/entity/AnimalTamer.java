// Stand-in for Bukkit's org.bukkit.entity.AnimalTamer.
package org.bukkit.entity;

public interface AnimalTamer {}
