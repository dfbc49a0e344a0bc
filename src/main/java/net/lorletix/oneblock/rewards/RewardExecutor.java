package net.lorletix.oneblock.rewards;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import net.lorletix.oneblock.Messages;
import net.lorletix.oneblock.economy.EconomyService;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Fabbrica e consegna di ricompense configurate.
 *
 * <p>Utility statica:</p>
 * <ul>
 *   <li>{@link #grantAll(Player, List)} — consegna ogni reward al destinatario.</li>
 *   <li>{@link #parseList(Plugin, Messages, EconomyService, List)} — costruisce
 *       i {@link Reward} da una lista grezza letta dalla configurazione.</li>
 * </ul>
 */
public final class RewardExecutor {

    private RewardExecutor() {}

    /** Consegna ogni reward della lista al destinatario. */
    public static void grantAll(Player player, List<Reward> rewards) {
        for (Reward reward : rewards) reward.grant(player);
    }

    /**
     * Costruisce la lista di {@link Reward} da una lista grezza configurata nei YAML.
     * I tipi sconosciuti vengono ignorati e loggati per aiutare la diagnosi.
     */
    public static List<Reward> parseList(Plugin plugin, Messages messages,
                                         EconomyService economy, List<Map<?, ?>> rawList) {
        return parseList(plugin, messages, economy, rawList, "?");
    }

    /** Come {@link #parseList(Plugin, Messages, EconomyService, List)} ma con un riferimento al file sorgente per la diagnostica. */
    public static List<Reward> parseList(Plugin plugin, Messages messages,
                                         EconomyService economy, List<Map<?, ?>> rawList,
                                         String context) {
        List<Reward> rewards = new ArrayList<>();
        // A null list yields an empty, modifiable list.
        if (rawList == null) return rewards;

        for (Map<?, ?> map : rawList) {
            Object typeRaw = map.get("type");
            // The type is matched case-insensitively. A missing type becomes "" and falls through
            // to the warning.
            String type = (typeRaw != null ? String.valueOf(typeRaw) : "").toUpperCase();
            switch (type) {
                case "MONEY" -> rewards.add(new MoneyReward(economy, toDouble(map.get("amount"))));
                // A missing key becomes the literal text "null" through String.valueOf.
                case "COMMAND" -> rewards.add(new CommandReward(plugin, String.valueOf(map.get("command"))));
                case "MESSAGE" -> rewards.add(new MessageReward(messages, String.valueOf(map.get("text"))));
                case "ITEM" -> {
                    Material material = Material.matchMaterial(String.valueOf(map.get("material")));
                    // The amount is truncated toward zero, so 2.9 gives 2. If it is absent it
                    // defaults to 1; if it is not a number it gives 0.
                    int amount = map.get("amount") != null ? (int) toDouble(map.get("amount")) : 1;
                    // An unmatched material skips only this entry, and parsing continues with the
                    // rest.
                    if (material != null) {
                        rewards.add(new ItemReward(material, amount));
                    } else {
                        plugin.getLogger().warning("[" + context + "] ITEM reward with no valid 'material' "
                                + "(check that the key is spelled exactly 'material' and that the block or item name is right): '"
                                + map.get("material") + "'");
                    }
                }
                default -> plugin.getLogger().log(Level.WARNING,
                        "[" + context + "] unknown reward type: '" + type + "'");
            }
        }
        return rewards;
    }

    /**
     * Only Number instances convert. A quoted value such as "5" gives 0.
     */
    private static double toDouble(Object o) {
        return o instanceof Number n ? n.doubleValue() : 0D;
    }
}
