// Stand-in for Bukkit's org.bukkit.enchantments.Enchantment (1.20.5+ names).
package org.bukkit.enchantments;

/**
 * Unlike Bukkit's keyed Enchantment, these constants carry no key or level data, only identity.
 */
public final class Enchantment {
    public static final Enchantment UNBREAKING = new Enchantment();
    public static final Enchantment LUCK_OF_THE_SEA = new Enchantment();
    public static final Enchantment EFFICIENCY = new Enchantment();
    public static final Enchantment FORTUNE = new Enchantment();
    public static final Enchantment SHARPNESS = new Enchantment();

    private Enchantment() { }
}
