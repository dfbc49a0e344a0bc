package net.lorletix.oneblock.config;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Material;

/** Un'affinità di infusions.yml: gli oggetti che accetta e i blocchi che favorisce. */
public record AffinityDefinition(String id, String displayName, Material icon, List<String> lore,
                                 Set<Material> accepts, Map<Material, Double> boosts) {

    public boolean acceptsItem(Material material) {
        return material != null && accepts.contains(material);
    }
}
