// Stand-in for Bukkit's org.bukkit.generator.WorldInfo.
package org.bukkit.generator;

public interface WorldInfo {
}
