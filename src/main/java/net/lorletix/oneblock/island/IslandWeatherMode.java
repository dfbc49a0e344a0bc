/*
 * Per-island weather. VANILLA carries a null weather type, while SERENO and PIOGGIA map to
 * Bukkit's CLEAR and DOWNFALL. next steps through the constants in order and wraps, so PIOGGIA
 * goes to VANILLA. fromName uppercases the stored name and returns the fallback for null or
 * unknown names.
 */
package net.lorletix.oneblock.island;

import org.bukkit.WeatherType;

/**
 * Modalita meteo personale dell'isola.
 */
public enum IslandWeatherMode {
    VANILLA("&fMeteo normale", null),
    SERENO("&bSempre sereno", WeatherType.CLEAR),
    PIOGGIA("&9Sempre pioggia", WeatherType.DOWNFALL);

    private final String displayName;
    private final WeatherType weatherType;

    IslandWeatherMode(String displayName, WeatherType weatherType) {
        this.displayName = displayName;
        this.weatherType = weatherType;
    }

    public String displayName() {
        return displayName;
    }

    public WeatherType weatherType() {
        return weatherType;
    }

    public IslandWeatherMode next() {
        IslandWeatherMode[] values = values();
        return values[(ordinal() + 1) % values.length];
    }

    public static IslandWeatherMode fromName(String name, IslandWeatherMode fallback) {
        if (name == null) return fallback;
        try {
            return IslandWeatherMode.valueOf(name.toUpperCase());
        } catch (IllegalArgumentException ignored) {
            return fallback;
        }
    }
}
