// Stand-in for Bukkit's org.bukkit.potion.PotionEffect.
package org.bukkit.potion;

public class PotionEffect {
    private final PotionEffectType type;
    private final int duration, amplifier;

    /** The stand-in shows no particles or icons, so those flags are not kept. */
    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles, boolean icon) {
        this.type = type; this.duration = duration; this.amplifier = amplifier;
    }

    public PotionEffectType getType() { return type; }

    @Override
    public String toString() { return type.getName() + ":" + duration + "t x" + (amplifier + 1); }
}
