/*
 * Shows an island's boolean rules plus its time and weather modes in a configurable inventory
 * menu, and lets permitted players change them by clicking. build fills the background, places one
 * item for each flag that has an entry in the "island-rules" definition, then the time and weather
 * cycle items and the back button, each with lore showing its current state. onClick matches the
 * raw slot against the same definition: back opens the settings menu for anyone, while every other
 * change needs ownership or the MANAGE_SETTINGS permission, goes through the rules service and
 * ends with refresh() redrawing the view.
 */
package net.lorletix.oneblock.gui.menus;

import java.util.ArrayList;
import java.util.List;

import net.lorletix.oneblock.ShadowOneBlockPlugin;
import net.lorletix.oneblock.config.MenuDefinition;
import net.lorletix.oneblock.config.MenuSlotItem;
import net.lorletix.oneblock.config.RoleDefinition;
import net.lorletix.oneblock.gui.ItemBuilder;
import net.lorletix.oneblock.gui.Menu;
import net.lorletix.oneblock.island.Island;
import net.lorletix.oneblock.island.IslandFlag;
import net.lorletix.oneblock.island.IslandPermission;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class IslandRulesMenu extends Menu {

    private final ShadowOneBlockPlugin plugin;
    private final Island island;

    public IslandRulesMenu(ShadowOneBlockPlugin plugin, Island island, Player viewer) {
        super(viewer);
        this.plugin = plugin;
        this.island = island;
    }

    /**
     * The definition is fetched on every call rather than cached, so title, size, layout and slot
     * matching all use whatever the config manager currently holds.
     */
    private MenuDefinition def() {
        return plugin.getConfigManager().getMenu("island-rules");
    }

    @Override
    public String getTitle() {
        return plugin.getMessages().translate(def().title());
    }

    @Override
    public int getSize() {
        return def().size();
    }

    @Override
    public void build(Inventory inv) {
        // Filler goes in first so the later place calls overwrite it in configured slots.
        ItemBuilder.fillBackground(inv, plugin.getMessages(), plugin.getConfigManager().getCommonItem("filler").template());

        // Una voce per ogni regola booleana, se presente nella definizione del menu.
        for (IslandFlag flag : IslandFlag.values()) {
            // Keep-inventory is hidden only when the option is explicitly false; a missing key
            // defaults to true and shows it. onClick applies the same test, so a hidden flag
            // cannot be toggled through its slot.
            if (flag == IslandFlag.KEEP_INVENTORY
                    && !plugin.getConfig().getBoolean("island.allow-keep-inventory-choice", true)) continue;

            MenuSlotItem slotItem = def().item(flag.configKey());
            // A flag with no entry in the menu definition gets no item and no slot.
            if (slotItem == null) continue;
            ItemBuilder.place(inv, slotItem.slot(), buildFlagItem(slotItem, flag));
        }

        placeCycleItem(inv, "time", plugin.getMessages().translate(island.getTimeMode().displayName()));
        placeCycleItem(inv, "weather", plugin.getMessages().translate(island.getWeatherMode().displayName()));

        placeCommonItem(inv, plugin.getMessages(), plugin.getConfigManager().getCommonItem("back"));
    }

    private ItemStack buildFlagItem(MenuSlotItem slotItem, IslandFlag flag) {
        ItemStack item = ItemBuilder.build(plugin.getMessages(), slotItem.template());
        // enabled is the effective value from the rules service, while isDefault is true when the
        // island stores no explicit value for the flag, meaning the shown state comes from the
        // server default.
        boolean enabled = plugin.getIslandRulesService().isEnabled(island, flag);
        boolean isDefault = !island.getExplicitFlags().containsKey(flag);

        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            // getLore may be null, so the template lore is copied into a new mutable list. Lines
            // are appended in this order: blank, ON/OFF state, optional default note, blank, click
            // hint.
            List<String> lore = new ArrayList<>(meta.getLore() != null ? meta.getLore() : List.of());
            lore.add("");
            lore.add(plugin.getMessages().translate(enabled ? "&aATTIVO" : "&cDISATTIVO"));
            if (isDefault) {
                lore.add(plugin.getMessages().translate("&8(valore predefinito del server)"));
            }
            lore.add("");
            lore.add(plugin.getMessages().translate("&eClicca per cambiare"));
            meta.setLore(lore);
            item.setItemMeta(meta);
        }
        return item;
    }

    /** Item con ciclo a enum (tempo/meteo): mostra il valore attuale come lore. */
    private void placeCycleItem(Inventory inv, String key, String currentLabel) {
        MenuSlotItem slotItem = def().item(key);
        if (slotItem == null) return;
        ItemStack item = ItemBuilder.build(plugin.getMessages(), slotItem.template());
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            List<String> lore = new ArrayList<>(meta.getLore() != null ? meta.getLore() : List.of());
            lore.add("");
            // currentLabel arrives already translated from build, so only the prefix goes through
            // translate here.
            lore.add(plugin.getMessages().translate("&7Attuale: &f") + currentLabel);
            lore.add("");
            lore.add(plugin.getMessages().translate("&eClicca per passare al successivo"));
            meta.setLore(lore);
            item.setItemMeta(meta);
        }
        ItemBuilder.place(inv, slotItem.slot(), item);
    }

    @Override
    public void onClick(InventoryClickEvent event) {
        int slot = event.getRawSlot();
        // Back is checked before permissions so players without rights can still leave the menu.
        if (isCommonSlot(plugin.getConfigManager().getCommonItem("back"), slot)) {
            new IslandSettingsMenu(plugin, island, viewer).open(plugin.getMenuManager());
            return;
        }
        // Every toggle below is refused with a message when the viewer cannot manage settings;
        // nothing is changed in that case.
        if (!canManage()) {
            plugin.getMessages().send(viewer, "general.no-permission");
            return;
        }

        for (IslandFlag flag : IslandFlag.values()) {
            if (flag == IslandFlag.KEEP_INVENTORY
                    && !plugin.getConfig().getBoolean("island.allow-keep-inventory-choice", true)) continue;
            // The first flag whose slot matches is toggled and the method returns, so if two keys
            // share a slot only the earlier enum constant reacts.
            if (isSlot(flag.configKey(), slot)) {
                plugin.getIslandRulesService().toggle(island, flag);
                refresh();
                return;
            }
        }
        if (isSlot("time", slot)) {
            // The next mode is computed from the island's current one and applied through the
            // service; weather below works the same way.
            plugin.getIslandRulesService().setTimeMode(island, island.getTimeMode().next());
            refresh();
        } else if (isSlot("weather", slot)) {
            plugin.getIslandRulesService().setWeatherMode(island, island.getWeatherMode().next());
            refresh();
        }
    }

    private boolean isSlot(String key, int slot) {
        MenuSlotItem item = def().item(key);
        // The raw click slot is compared with the configured slot after ItemBuilder.safeSlot and
        // the menu size; a key absent from the definition never matches.
        return item != null && ItemBuilder.safeSlot(item.slot(), getSize()) == slot;
    }

    private boolean canManage() {
        // Owners always pass. Others need a role that grants MANAGE_SETTINGS; a role id with no
        // definition (null) denies.
        if (island.isOwner(viewer.getUniqueId())) return true;
        RoleDefinition role = plugin.getConfigManager().getRole(island.getRoleId(viewer.getUniqueId()));
        return role != null && role.has(IslandPermission.MANAGE_SETTINGS);
    }
}
