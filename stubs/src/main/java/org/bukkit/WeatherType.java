// Stand-in for Bukkit's org.bukkit.WeatherType.
package org.bukkit;

public enum WeatherType { CLEAR, DOWNFALL }
