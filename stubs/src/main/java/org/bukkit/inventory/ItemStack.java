// Stand-in for Bukkit's org.bukkit.inventory.ItemStack: a material, an amount and its meta.
package org.bukkit.inventory;

import java.util.Objects;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.MetaImpl;

public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private MetaImpl meta;

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) { this.type = type; this.amount = amount; }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public boolean hasItemMeta() { return meta != null && !meta.isEmpty(); }

    /** A copy of the meta; null for air. */
    public ItemMeta getItemMeta() {
        if (type == null || type.isAir()) return null;
        return meta == null ? MetaImpl.create(type) : meta.clone();
    }

    public boolean setItemMeta(ItemMeta m) {
        meta = m == null ? null : ((MetaImpl) m).clone();
        // Always true here, while Bukkit returns false when the meta does not suit the item's
        // type.
        return true;
    }

    /** Same type and meta, whatever the amount. */
    public boolean isSimilar(ItemStack o) {
        if (o == null || o.type != type) return false;
        return hasItemMeta() == o.hasItemMeta() && (!hasItemMeta() || meta.equals(o.meta));
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack c = (ItemStack) super.clone();
            c.meta = meta == null ? null : meta.clone();
            return c;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) { return o instanceof ItemStack s && s.amount == amount && isSimilar(s); }

    @Override
    public int hashCode() { return Objects.hash(type, amount); }

    @Override
    public String toString() {
        return "ItemStack{" + type + " x " + amount + (hasItemMeta() ? ", " + meta : "") + "}";
    }
}
