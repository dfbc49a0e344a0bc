// Stand-in for Bukkit's org.bukkit.entity.Monster.
package org.bukkit.entity;

public interface Monster extends Enemy {}
