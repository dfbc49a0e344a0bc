/*
 * Lists the per-island toggles with their default values, and derives the config key of each from
 * its name.
 */
package net.lorletix.oneblock.island;

/**
 * Per-island behaviour toggles, each with a default value.
 */
public enum IslandFlag {

    MOB_GRIEFING(false),
    HOSTILE_SPAWNING(true),
    ANIMAL_SPAWNING(true),
    PVP(false),
    FIRE_SPREAD(false),
    TNT_DAMAGE(false),
    LEAF_DECAY(true),
    KEEP_INVENTORY(false);

    private final boolean defaultValue;

    IslandFlag(boolean defaultValue) {
        this.defaultValue = defaultValue;
    }

    public boolean defaultValue() {
        return defaultValue;
    }

    public String configKey() {
        // For example, KEEP_INVENTORY becomes keep-inventory.
        return name().toLowerCase().replace('_', '-');
    }
}
