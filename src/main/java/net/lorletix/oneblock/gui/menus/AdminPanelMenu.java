/*
 * Acts as the admin entry menu, a 27-slot inventory with four controls and no back item. The
 * upgrade, perk and generator items open their editors with every numeric argument set to 0. The
 * inspect item looks up the island at the admin's current location and opens the inspector through
 * openFor, or sends a message when the admin is not on an island.
 */
package net.lorletix.oneblock.gui.menus;

import java.util.List;

import net.lorletix.oneblock.ShadowOneBlockPlugin;
import net.lorletix.oneblock.gui.ItemBuilder;
import net.lorletix.oneblock.gui.Menu;
import net.lorletix.oneblock.island.Island;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Hub del pannello admin. Punto d'ingresso verso l'inspector dell'isola
 * su cui si trova l'admin ({@link AdminIslandInspectMenu}) e verso gli editor di
 * potenziamenti, potenziamenti personali e generatore.
 */
public class AdminPanelMenu extends Menu {

    /** Item in centro: inspect dell'isola corrente. */
    private static final int SLOT_INSPECT = 13;
    /** Item a sinistra: editor di upgrades.yml. */
    private static final int SLOT_UPGRADES = 11;
    /** Item a destra: editor di player_upgrades.yml. */
    private static final int SLOT_PERKS = 15;
    /** Item in basso: editor di generators.yml. */
    private static final int SLOT_GENERATOR = 22;

    private final ShadowOneBlockPlugin plugin;

    public AdminPanelMenu(ShadowOneBlockPlugin plugin, Player viewer) {
        super(viewer);
        this.plugin = plugin;
    }

    @Override
    public String getTitle() {
        return plugin.getMessages().line("admin.panel.title");
    }

    @Override
    public int getSize() {
        // Three rows: the inspect item and the upgrade and perk editors sit in the middle row at
        // 11, 13 and 15, and the generator editor sits below at 22.
        return 27;
    }

    @Override
    public void build(Inventory inventory) {
        ItemBuilder.fillBackground(inventory, plugin.getMessages(),
                plugin.getConfigManager().getCommonItem("filler").template());
        // The inspect item and the three config editors are the controls; the panel has no back
        // item.
        inventory.setItem(SLOT_INSPECT, simple(Material.SPYGLASS,
                plugin.getMessages().line("admin.panel.inspect-name"),
                plugin.getMessages().getList("admin.panel.inspect-lore")));
        inventory.setItem(SLOT_UPGRADES, simple(Material.EXPERIENCE_BOTTLE,
                plugin.getMessages().line("admin.panel.upgrades-name"),
                plugin.getMessages().getList("admin.panel.upgrades-lore")));
        inventory.setItem(SLOT_PERKS, simple(Material.POTION,
                plugin.getMessages().line("admin.panel.perks-name"),
                plugin.getMessages().getList("admin.panel.perks-lore")));
        inventory.setItem(SLOT_GENERATOR, simple(Material.COBBLESTONE,
                plugin.getMessages().line("admin.panel.generator-name"),
                plugin.getMessages().getList("admin.panel.generator-lore")));
    }

    @Override
    public void onClick(InventoryClickEvent event) {
        // Only the three editors are handled here; the inspect slot falls to the default branch
        // and is handled after the switch.
        switch (event.getRawSlot()) {
            case SLOT_UPGRADES -> new AdminUpgradesMenu(plugin, viewer, 0, 0).open(plugin.getMenuManager());
            case SLOT_PERKS -> new AdminPerksMenu(plugin, viewer, 0).open(plugin.getMenuManager());
            case SLOT_GENERATOR -> new AdminGeneratorMenu(plugin, viewer, 0).open(plugin.getMenuManager());
            default -> { }
        }
        if (event.getRawSlot() != SLOT_INSPECT) return;
        // The island is resolved from where the admin stands at click time, not from any stored
        // selection.
        Island island = plugin.getIslandManager().getIslandAt(viewer.getLocation());
        if (island == null) {
            viewer.sendMessage(plugin.getMessages().line("admin.panel.inspect-not-on-island"));
            return;
        }
        // The inspector opens only when the async perk load calls back, so closing first takes the
        // panel off screen in the meantime.
        viewer.closeInventory();
        AdminIslandInspectMenu.openFor(plugin, viewer, island);
    }

    /**
     * Same helper as in the inspector; an item with null meta is returned without name or lore.
     */
    private ItemStack simple(Material material, String translatedName, List<String> translatedLore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(translatedName);
            meta.setLore(translatedLore);
            item.setItemMeta(meta);
        }
        return item;
    }
}
