// Stand-in server's implementation of ItemMeta (a skull meta for player heads).
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;

public class MetaImpl implements SkullMeta {
    private String displayName;
    private List<String> lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private OfflinePlayer owner;

    public static MetaImpl create(Material type) {
        return type == Material.PLAYER_HEAD ? new MetaImpl() : new PlainMeta();
    }

    /** Meta of a non-head item: not a SkullMeta to instanceof checks. */
    static final class PlainMeta extends MetaImpl {}

    public boolean isEmpty() { return displayName == null && lore == null && enchants.isEmpty() && flags.isEmpty() && owner == null; }

    @Override public boolean hasDisplayName() { return displayName != null; }
    @Override public String getDisplayName() { return displayName == null ? "" : displayName; }
    @Override public void setDisplayName(String name) { displayName = name; }
    @Override public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    @Override public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }

    @Override
    public boolean addEnchant(Enchantment e, int level, boolean ignore) {
        // Ignores the restriction flag and always reports a change, while Bukkit rejects levels
        // outside the enchantment's range unless told to ignore it and returns false when nothing
        // changed.
        enchants.put(e, level);
        return true;
    }

    @Override public void addItemFlags(ItemFlag... f) { flags.addAll(List.of(f)); }
    @Override public boolean setOwningPlayer(OfflinePlayer o) { owner = o; return true; }

    @Override
    public MetaImpl clone() {
        try {
            MetaImpl c = (MetaImpl) super.clone();
            c.lore = lore == null ? null : new ArrayList<>(lore);
            c.enchants = new LinkedHashMap<>(enchants);
            c.flags = flags.isEmpty() ? EnumSet.noneOf(ItemFlag.class) : EnumSet.copyOf(flags);
            return c;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        // Item flags are left out here, so metas that differ only in flags count as equal, unlike
        // Bukkit.
        return o instanceof MetaImpl m && Objects.equals(displayName, m.displayName) && Objects.equals(lore, m.lore)
                && enchants.equals(m.enchants) && Objects.equals(owner, m.owner);
    }

    @Override
    public int hashCode() { return Objects.hash(displayName, lore); }

    @Override
    public String toString() { return "name=" + displayName + ", lore=" + lore; }
}
