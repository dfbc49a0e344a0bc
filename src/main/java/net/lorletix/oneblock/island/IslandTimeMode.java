/*
 * Per-island time of day. Each constant carries a colour-coded display name and a world time in
 * ticks, and VANILLA uses -1 to mean no fixed time. next steps through the constants in
 * declaration order and wraps around. fromName parses a stored name case-insensitively, returning
 * the fallback for null or unknown names.
 */
package net.lorletix.oneblock.island;

/**
 * Orario ambientale configurabile per ogni isola.
 * VANILLA lascia il ciclo originale del mondo; gli altri valori bloccano un punto
 * preciso della giornata Minecraft.
 */
public enum IslandTimeMode {
    VANILLA("&fCiclo normale", -1L),
    ALBA("&6Alba", 23000L),
    GIORNO("&eGiorno", 1000L),
    MEZZOGIORNO("&eMezzogiorno", 6000L),
    TRAMONTO("&6Tramonto", 12000L),
    NOTTE("&9Notte", 14000L),
    MEZZANOTTE("&1Mezzanotte", 18000L);

    private final String displayName;
    private final long ticks;

    IslandTimeMode(String displayName, long ticks) {
        this.displayName = displayName;
        this.ticks = ticks;
    }

    public String displayName() {
        return displayName;
    }

    public long ticks() {
        return ticks;
    }

    public boolean isFixed() {
        return this != VANILLA;
    }

    public IslandTimeMode next() {
        IslandTimeMode[] values = values();
        // For example, MEZZANOTTE has ordinal 6, and (6 + 1) % 7 = 0, which gives VANILLA.
        return values[(ordinal() + 1) % values.length];
    }

    public static IslandTimeMode fromName(String name, IslandTimeMode fallback) {
        if (name == null) return fallback;
        try {
            return IslandTimeMode.valueOf(name.toUpperCase());
        } catch (IllegalArgumentException ignored) {
            return fallback;
        }
    }
}
