// Stand-in for Bukkit's org.bukkit.enchantments.Enchantment (1.20.5+ names).
package org.bukkit.enchantments;

public final class Enchantment {
    public static final Enchantment UNBREAKING = new Enchantment("unbreaking");
    public static final Enchantment LUCK_OF_THE_SEA = new Enchantment("luck_of_the_sea");
    public static final Enchantment EFFICIENCY = new Enchantment("efficiency");
    public static final Enchantment FORTUNE = new Enchantment("fortune");
    public static final Enchantment SHARPNESS = new Enchantment("sharpness");

    private final String key;

    private Enchantment(String key) { this.key = key; }

    @Override
    public String toString() { return "Enchantment[minecraft:" + key + "]"; }
}
