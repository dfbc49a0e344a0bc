/*
 * Holds one mutation's display data, draw weight and gameplay modifiers; a shared neutral instance
 * stands for no mutation.
 */
package net.lorletix.oneblock.config;

import java.util.List;

import org.bukkit.Material;

/** Una mutazione di mutations.yml; {@link #NONE} non cambia nulla. */
public record MutationDefinition(String id, String displayName, Material icon, List<String> lore, double weight,
                                 double dropMultiplier, double rareBias, double mobChanceMultiplier, double moneyPerBlock,
                                 double blocksRequiredMultiplier, int hasteLevel) {

    /**
     * Zero weight, money and haste, with every multiplier and bias at 1.0, so applying it changes
     * nothing.
     */
    public static final MutationDefinition NONE =
            new MutationDefinition("none", "Nessuna", Material.BARRIER, List.of(), 0, 1.0, 1.0, 1.0, 0, 1.0, 0);

    /**
     * Compares identity, so only this exact instance counts, even when another mutation has the id
     * none.
     */
    public boolean isNone() {
        return this == NONE;
    }
}
