// Stand-in for Bukkit's org.bukkit.potion.PotionEffectType (1.20.5+ names, with the legacy aliases getByName knows).
package org.bukkit.potion;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class PotionEffectType {
    private static final Map<String, PotionEffectType> BY_NAME = new LinkedHashMap<>();

    public static final PotionEffectType SPEED = of("SPEED");
    public static final PotionEffectType SLOWNESS = of("SLOWNESS", "SLOW");
    public static final PotionEffectType HASTE = of("HASTE", "FAST_DIGGING");
    public static final PotionEffectType MINING_FATIGUE = of("MINING_FATIGUE", "SLOW_DIGGING");
    public static final PotionEffectType STRENGTH = of("STRENGTH", "INCREASE_DAMAGE");
    public static final PotionEffectType JUMP_BOOST = of("JUMP_BOOST", "JUMP");
    public static final PotionEffectType REGENERATION = of("REGENERATION");
    public static final PotionEffectType RESISTANCE = of("RESISTANCE", "DAMAGE_RESISTANCE");
    public static final PotionEffectType FIRE_RESISTANCE = of("FIRE_RESISTANCE");
    public static final PotionEffectType WATER_BREATHING = of("WATER_BREATHING");
    public static final PotionEffectType NIGHT_VISION = of("NIGHT_VISION");
    public static final PotionEffectType LUCK = of("LUCK");
    public static final PotionEffectType SATURATION = of("SATURATION");

    private final String name;

    private PotionEffectType(String name) { this.name = name; }

    private static PotionEffectType of(String name, String... aliases) {
        PotionEffectType t = new PotionEffectType(name);
        BY_NAME.put(name, t);
        for (String a : aliases) BY_NAME.put(a, t);
        return t;
    }

    public static PotionEffectType getByName(String name) {
        return name == null ? null : BY_NAME.get(name.trim().toUpperCase(Locale.ROOT));
    }

    public static PotionEffectType[] values() { return BY_NAME.values().stream().distinct().toArray(PotionEffectType[]::new); }

    public String getName() { return name; }
}
