/*
 * Shows the weights of one generator prestige in a 45-slot admin inventory and edits them through
 * the admin config writer. build fetches the prestige for the stored level again on each call. It
 * lays out one item per weight entry from slot 9 through 34, each with its share of the total, and
 * puts an add control in slot 35. onClick turns a clicked slot back into a material by rebuilding
 * the key list, so it relies on the weights map iterating in the same order at click time as at
 * build time. Adding or editing goes through a chat prompt whose completion reopens a new menu,
 * while shift-click removal writes the change and refreshes in place.
 */
package net.lorletix.oneblock.gui.menus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.lorletix.oneblock.Messages;
import net.lorletix.oneblock.ShadowOneBlockPlugin;
import net.lorletix.oneblock.config.GeneratorConfig;
import net.lorletix.oneblock.config.GeneratorPrestige;
import net.lorletix.oneblock.gui.ItemBuilder;
import net.lorletix.oneblock.gui.Menu;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;

/**
 * Editor dei pesi di un prestigio del generator.
 * Click su un materiale = cambia peso, shift-click = rimuove,
 * dye-add = aggiunge un nuovo materiale con peso.
 */
public class AdminGeneratorWeightsMenu extends Menu {

    /**
     * Centre of the top row, which in a 9-wide inventory is index 4.
     */
    private static final int SLOT_INFO = 4;
    /** Prima e ultima slot usabili per i materiali. */
    private static final int WEIGHTS_START = 9;
    /**
     * Inclusive bound, so slots 9 to 34 hold at most 26 materials; later entries are neither drawn
     * nor clickable.
     */
    private static final int WEIGHTS_END = 34;
    private static final int SLOT_ADD = 35;

    private final ShadowOneBlockPlugin plugin;
    /**
     * Prestige level being edited; it also fills %level% in the title and is passed back to the
     * generator menu and to the config writer.
     */
    private final int level;

    public AdminGeneratorWeightsMenu(ShadowOneBlockPlugin plugin, Player viewer, int level) {
        super(viewer);
        this.plugin = plugin;
        this.level = level;
    }

    @Override
    public String getTitle() {
        return plugin.getMessages().line("admin.generator-weights.title",
                Map.of("%level%", String.valueOf(level)));
    }

    @Override
    public int getSize() {
        return 45;
    }

    /**
     * Looked up on every call instead of cached, so a build or click after a write sees the
     * updated weights; returns null when there is no generator config.
     */
    private GeneratorPrestige prestige() {
        GeneratorConfig cfg = plugin.getConfigManager().getGeneratorConfig();
        return cfg != null ? cfg.prestige(level) : null;
    }

    @Override
    public void build(Inventory inventory) {
        ItemBuilder.fillBackground(inventory, plugin.getMessages(),
                plugin.getConfigManager().getCommonItem("filler").template());

        GeneratorPrestige pres = prestige();
        // With no prestige, only the background and the back item are placed so the admin can
        // still leave.
        if (pres == null) {
            back(inventory);
            return;
        }
        Messages msg = plugin.getMessages();
        inventory.setItem(SLOT_INFO, AdminGeneratorMenu.simple(plugin, Material.HOPPER,
                msg.line("admin.generator-weights.info-name", Map.of("%level%", String.valueOf(level))),
                msg.getList("admin.generator-weights.info-lore",
                        Map.of("%name%", pres.displayName()))));

        double total = pres.totalWeight();
        int slot = WEIGHTS_START;
        for (Map.Entry<Material, Double> e : pres.weights().entrySet()) {
            // Stop at the last weight slot so the loop never writes over the add control in slot
            // 35.
            if (slot > WEIGHTS_END) break;
            // Share of the total as a percentage, for example a weight of 30 with a total of 40
            // gives 75; the check keeps a total of 0 from dividing by zero and shows 0 instead.
            double pct = total > 0 ? (e.getValue() / total) * 100.0 : 0;
            List<String> lore = msg.getList("admin.generator-weights.weight-lore",
                    Map.of("%weight%", AdminGeneratorMenu.fmt(e.getValue()),
                            "%percent%", AdminGeneratorMenu.fmt(pct)));
            inventory.setItem(slot++, AdminGeneratorMenu.simple(plugin, e.getKey(),
                    "&f" + AdminGeneratorMenu.pretty(e.getKey()), lore));
        }
        inventory.setItem(SLOT_ADD, AdminGeneratorMenu.simple(plugin, Material.LIME_DYE,
                msg.line("admin.generator-weights.add-name"),
                msg.getList("admin.generator-weights.add-lore")));
        back(inventory);
    }

    private void back(Inventory inventory) {
        placeCommonItem(inventory, plugin.getMessages(), plugin.getConfigManager().getCommonItem("back"));
    }

    @Override
    public void onClick(InventoryClickEvent event) {
        int slot = event.getRawSlot();
        if (isCommonSlot(plugin.getConfigManager().getCommonItem("back"), slot)) {
            new AdminGeneratorMenu(plugin, viewer, level).open(plugin.getMenuManager());
            return;
        }
        GeneratorPrestige pres = prestige();
        if (pres == null) return;

        // The add control asks for a material and a number and passes both to setPrestigeWeight,
        // then reopens the editor.
        if (slot == SLOT_ADD) {
            AdminPrompt.materialAmount(plugin, viewer,
                    plugin.getMessages().raw("admin.generator-weights.prompt-add"),
                    (m, d) -> plugin.getAdminConfigWriter().setPrestigeWeight(level, m, d),
                    this::reopen);
            return;
        }
        // Ignores filler, the info item and raw slots of the player's own inventory (45 and up).
        if (slot < WEIGHTS_START || slot > WEIGHTS_END) return;
        int idx = slot - WEIGHTS_START;
        // Keys are listed in the map's iteration order, the same walk build used, so slot 11 gives
        // index 2 and the third material.
        List<Material> list = new ArrayList<>(pres.weights().keySet());
        // Empty weight slots after the last entry do nothing.
        if (idx >= list.size()) return;
        Material mat = list.get(idx);

        // Shift-click deletes the entry at once, with no confirmation, and redraws this menu.
        if (event.getClick().isShiftClick()) {
            plugin.getAdminConfigWriter().removePrestigeWeight(level, mat);
            refresh();
        } else {
            String prompt = plugin.getMessages().line("admin.generator-weights.prompt-edit",
                    Map.of("%material%", AdminGeneratorMenu.pretty(mat)));
            AdminPrompt.number(plugin, viewer, prompt,
                    d -> plugin.getAdminConfigWriter().setPrestigeWeight(level, mat, d),
                    this::reopen);
        }
    }

    /**
     * Completion callback for the prompts: opens a new editor on the same level so the items are
     * rebuilt from the current config.
     */
    private void reopen() {
        new AdminGeneratorWeightsMenu(plugin, viewer, level).open(plugin.getMenuManager());
    }
}
