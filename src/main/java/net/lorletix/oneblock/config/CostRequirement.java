package net.lorletix.oneblock.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;

/** Un costo: soldi e oggetti, nell'ordine del file. */
public record CostRequirement(double money, List<ItemCost> items) {

    /** Un oggetto richiesto; {@code customName} è già tradotto, o null per qualsiasi nome. */
    public record ItemCost(Material material, int amount, String customName) {}

    /**
     * Legge {@code money} e {@code items: [{material, amount, custom-name}]}; una sezione assente
     * è un costo gratuito.
     */
    public static CostRequirement fromSection(ConfigurationSection s) {
        if (s == null) {
            return new CostRequirement(0, List.of());
        }
        List<ItemCost> items = new ArrayList<>();
        for (Map<?, ?> raw : s.getMapList("items")) {
            Material material = Material.matchMaterial(String.valueOf(raw.get("material")));
            int amount = raw.get("amount") instanceof Number n ? n.intValue() : 1;
            Object name = raw.get("custom-name");
            items.add(new ItemCost(material, amount,
                    name == null ? null : ChatColor.translateAlternateColorCodes('&', String.valueOf(name))));
        }
        return new CostRequirement(s.getDouble("money", 0), List.copyOf(items));
    }

    public boolean isFree() {
        return money <= 0 && items.isEmpty();
    }

    /** Un costo che non passa questo controllo non si può mai pagare. */
    public boolean isSane() {
        if (!Double.isFinite(money) || money < 0) {
            return false;
        }
        for (ItemCost item : items) {
            if (item.material() == null || item.amount() <= 0) {
                return false;
            }
        }
        return true;
    }
}
