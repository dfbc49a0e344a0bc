/*
 * Admin editor for the item part of one prestige's cost, shown as a five-row chest. build reads
 * the prestige fresh from the generator config on every call and lays out one icon per cost item.
 * onClick maps a clicked slot back to that item's list index. Edits go through the admin config
 * writer: adds and amount changes go through chat prompts whose follow-up callback reopens a new
 * menu, while shift-click removal redraws this same menu. The back button returns to the prestige
 * overview at the same level.
 */
package net.lorletix.oneblock.gui.menus;

import java.util.List;
import java.util.Map;

import net.lorletix.oneblock.Messages;
import net.lorletix.oneblock.ShadowOneBlockPlugin;
import net.lorletix.oneblock.config.CostRequirement;
import net.lorletix.oneblock.config.GeneratorConfig;
import net.lorletix.oneblock.config.GeneratorPrestige;
import net.lorletix.oneblock.gui.ItemBuilder;
import net.lorletix.oneblock.gui.Menu;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;

/**
 * Admin: edit the multi-material cost list for one prestige.
 * Edit any item via a quantity prompt (shift-click removes it).
 */
public class AdminGeneratorCostMenu extends Menu {

    private static final int SLOT_INFO = 4;
    private static final int ITEMS_START = 9;
    /**
     * 26 slots, so a cost list longer than 26 items shows only its first 26 entries; later ones
     * can't be clicked or edited here.
     */
    private static final int ITEMS_END = 34;      // slots 9-34 hold cost items
    private static final int SLOT_ADD = 35;       // last slot of row 3

    private final ShadowOneBlockPlugin plugin;
    private final int level;

    public AdminGeneratorCostMenu(ShadowOneBlockPlugin plugin, Player viewer, int level) {
        super(viewer);
        this.plugin = plugin;
        this.level = level;
    }

    @Override
    public String getTitle() {
        return plugin.getMessages().line("admin.generator-cost.title", Map.of("%level%", String.valueOf(level)));
    }

    @Override
    public int getSize() {
        return 45; // 5 rows
    }

    /**
     * Looked up on each call rather than cached, so a redraw after a config write shows the
     * updated cost list.
     */
    private GeneratorPrestige prestige() {
        GeneratorConfig cfg = plugin.getConfigManager().getGeneratorConfig();
        return cfg != null ? cfg.prestige(level) : null;
    }

    @Override
    public void build(Inventory inventory) {
        ItemBuilder.fillBackground(inventory, plugin.getMessages(),
                plugin.getConfigManager().getCommonItem("filler").template());

        GeneratorPrestige prestige = prestige();
        if (prestige == null) {
            // The back button is still placed so the admin can leave a menu whose level no longer
            // has a prestige.
            back(inventory);
            return;
        }

        Messages messages = plugin.getMessages();
        Map<String, String> load = Map.of("%level%", String.valueOf(level));

        inventory.setItem(SLOT_INFO, AdminGeneratorMenu.simple(plugin, Material.CHEST,
                messages.line("admin.generator-cost.info-name", load),
                messages.getList("admin.generator-cost.info-lore", Map.of("%name%", prestige.displayName()))));

        int slot = ITEMS_START;
        // Slot and list index advance together (slot 9 is item 0, slot 10 is item 1), which
        // onClick relies on to turn a slot back into an index.
        for (CostRequirement.ItemCost item : prestige.cost().items()) {
            if (slot > ITEMS_END) {
                break;
            }
            inventory.setItem(slot++, AdminGeneratorMenu.simple(plugin, item.material(),
                    "&f" + item.amount() + "x " + AdminGeneratorMenu.pretty(item.material()),
                    messages.getList("admin.generator-cost.item-lore")));
        }

        inventory.setItem(SLOT_ADD, AdminGeneratorMenu.simple(plugin, Material.LIME_DYE,
                messages.line("admin.generator-cost.add-name"),
                messages.getList("admin.generator-cost.add-lore")));
        back(inventory);
    }

    private void back(Inventory inventory) {
        placeCommonItem(inventory, plugin.getMessages(), plugin.getConfigManager().getCommonItem("back"));
    }

    @Override
    public void onClick(InventoryClickEvent event) {
        int slot = event.getRawSlot();

        // Checked before the prestige lookup so back works even when the level has no prestige.
        if (isCommonSlot(plugin.getConfigManager().getCommonItem("back"), slot)) {
            new AdminGeneratorMenu(plugin, viewer, level).open(plugin.getMenuManager());
            return;
        }

        GeneratorPrestige prestige = prestige();
        if (prestige == null) {
            return;
        }

        if (slot == SLOT_ADD) {
            AdminPrompt.materialAmount(plugin, viewer,
                    plugin.getMessages().raw("admin.generator-cost.prompt-add"),
                    (material, amount) -> plugin.getAdminConfigWriter().addPrestigeCostItem(level, material, (int) amount),
                    this::reopen);
            return;
        }

        if (slot < ITEMS_START || slot > ITEMS_END) {
            return;
        }

        int index = slot - ITEMS_START;
        List<CostRequirement.ItemCost> items = prestige.cost().items();
        // Clicks on empty slots within 9-34 past the end of the list do nothing; with 3 items,
        // slot 12 gives index 3 and is ignored.
        if (index >= items.size()) {
            return;
        }
        CostRequirement.ItemCost item = items.get(index);

        if (event.getClick().isShiftClick()) {
            // Removing shifts later items down one index; refresh rereads the prestige, so icons
            // move left to match.
            plugin.getAdminConfigWriter().removePrestigeCostItem(level, index);
            refresh();
        } else {
            String prompt = plugin.getMessages().line("admin.generator-cost.prompt-edit",
                    Map.of("%material%", AdminGeneratorMenu.pretty(item.material())));
            AdminPrompt.number(plugin, viewer, prompt,
                    value -> plugin.getAdminConfigWriter().setPrestigeCostItemAmount(level, index, (int) value),
                    this::reopen);
        }
    }

    private void reopen() {
        new AdminGeneratorCostMenu(plugin, viewer, level).open(plugin.getMenuManager());
    }
}
