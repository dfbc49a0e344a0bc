package net.lorletix.oneblock.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.lorletix.oneblock.Messages;
import net.lorletix.oneblock.config.ItemTemplate;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/** Costruisce gli oggetti dei menu dai modelli di menus.yml. */
public final class ItemBuilder {

    private ItemBuilder() {}

    public static ItemStack build(Messages messages, ItemTemplate template) {
        return build(messages, template, Map.of());
    }

    /** Nome e lore con i segnaposto sostituiti e i colori tradotti. */
    public static ItemStack build(Messages messages, ItemTemplate template, Map<String, String> placeholders) {
        ItemStack item = new ItemStack(template.material());
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(messages.translate(Messages.apply(template.name(), placeholders)));
            List<String> lore = new ArrayList<>();
            for (String line : template.lore()) {
                lore.add(messages.translate(Messages.apply(line, placeholders)));
            }
            meta.setLore(lore);
            item.setItemMeta(meta);
        }
        return item;
    }

    public static void place(Inventory inventory, int slot, ItemStack item) {
        inventory.setItem(safeSlot(slot, inventory.getSize()), item);
    }

    /** Uno slot fuori dal menu finisce nell'ultimo slot valido. */
    public static int safeSlot(int slot, int size) {
        return Math.max(0, Math.min(size - 1, slot));
    }

    public static void fillBackground(Inventory inventory, Messages messages, ItemTemplate filler) {
        ItemStack item = build(messages, filler);
        for (int i = 0; i < inventory.getSize(); i++) {
            inventory.setItem(i, item.clone());
        }
    }
}
