package net.lorletix.oneblock.config;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;

/** Aspetto di un oggetto da menu: materiale, nome e lore, con i codici {@code &} ancora da tradurre. */
public record ItemTemplate(Material material, String name, List<String> lore) {

    /** Legge {@code material}, {@code name} e {@code lore}; una sezione assente dà i valori predefiniti. */
    public static ItemTemplate fromSection(ConfigurationSection s, Material defMaterial, String defName) {
        if (s == null) {
            return new ItemTemplate(defMaterial, defName, List.of());
        }
        Material material = Material.matchMaterial(s.getString("material", ""));
        return new ItemTemplate(material == null ? defMaterial : material,
                s.getString("name", defName), List.copyOf(s.getStringList("lore")));
    }
}
