/*
 * Admin editor for the generator settings, showing one prestige level at a time. The mutable level
 * field picks that prestige; build clamps it to the configured range before drawing. The prev and
 * next arrows, insert and delete change level and redraw the same instance. The weights and cost
 * buttons open sub-editors for the current level. Rename, money cost and fallback use chat prompts
 * whose follow-up callback reopens a new menu at the current level. All writes go through the
 * admin config writer, and the menu rereads the generator config on every build and click. The
 * static helpers pretty, fmt and simple also build the cost sub-menu's items.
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
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Admin "Generator & Prestiges" editor. One prestige is shown at a time (selected
 * with the arrows); controls edit the configuration through the admin config writer.
 *
 *  - 0 / 8            prestige prev / next
 *  - 4                prestige info
 *  - 11               weights editor      15   multi-item cost editor
 *  - 19               rename              20   permanent money cost
 *  - 23               enable toggle       24   fallback material
 *  - 28               insert after        30   delete this prestige
 */
public class AdminGeneratorMenu extends Menu {

    private static final int SLOT_PREV = 0;
    private static final int SLOT_INFO = 4;
    private static final int SLOT_NEXT = 8;
    private static final int SLOT_OPEN_WEIGHTS = 11;
    private static final int SLOT_OPEN_COST_ITEMS = 15;
    private static final int SLOT_RENAME = 19;
    private static final int SLOT_COST_MONEY = 20;
    private static final int SLOT_TOGGLE_ENABLED = 23;
    private static final int SLOT_FALLBACK = 24;
    private static final int SLOT_INSERT_AFTER = 28;
    private static final int SLOT_DELETE = 30;

    private final ShadowOneBlockPlugin plugin;
    /**
     * Not final: the arrows, insert and delete change it in place, and build may clamp it.
     */
    private int level;

    public AdminGeneratorMenu(ShadowOneBlockPlugin plugin, Player viewer, int level) {
        super(viewer);
        this.plugin = plugin;
        this.level = level;
    }

    @Override
    public String getTitle() {
        return plugin.getMessages().line("admin.generator.title");
    }

    @Override
    public int getSize() {
        return 36; // 4 rows
    }

    private GeneratorConfig config() {
        return plugin.getConfigManager().getGeneratorConfig();
    }

    @Override
    public void build(Inventory inventory) {
        ItemBuilder.fillBackground(inventory, plugin.getMessages(),
                plugin.getConfigManager().getCommonItem("filler").template());
        GeneratorConfig cfg = config();
        if (cfg == null || cfg.prestiges().isEmpty()) {
            // Slot 13 gets a barrier marker when there is nothing to edit; no other controls are
            // drawn in this case.
            inventory.setItem(13, simple(plugin, Material.BARRIER, plugin.getMessages().line("admin.generator.no-prestiges"), List.of()));
            back(inventory);
            return;
        }
        // Clamping here repairs a level that is out of range after a delete, or one passed in by a
        // caller; for example, level 5 with maxLevel 3 becomes 3.
        level = Math.max(0, Math.min(level, cfg.maxLevel()));
        GeneratorPrestige prestige = cfg.prestige(level);
        Messages messages = plugin.getMessages();

        inventory.setItem(SLOT_PREV, simple(plugin, Material.ARROW, messages.line("admin.generator.prestige-prev"), List.of()));
        inventory.setItem(SLOT_NEXT, simple(plugin, Material.ARROW, messages.line("admin.generator.prestige-next"), List.of()));

        inventory.setItem(SLOT_INFO, simple(plugin, Material.BOOK,
                messages.line("admin.generator.info-name",
                        Map.of("%level%", String.valueOf(level), "%max%", String.valueOf(cfg.maxLevel()))),
                messages.getList("admin.generator.info-lore", Map.of("%name%", prestige.displayName()))));

        // Weights preview (top 4 + count) — the full editor opens on click.
        double total = prestige.totalWeight();
        List<String> weightsPreview = new ArrayList<>();
        weightsPreview.add(messages.line("admin.generator.weights-intro"));
        weightsPreview.add("");
        int shown = 0;
        for (Map.Entry<Material, Double> entry : prestige.weights().entrySet()) {
            // Lists the first four entries; on the fifth, adds one "more" line with the rest and
            // stops. With 7 weights that gives four lines plus a count of 3.
            if (shown++ >= 4) {
                weightsPreview.add(messages.line("admin.generator.weights-more",
                        Map.of("%count%", String.valueOf(prestige.weights().size() - 4))));
                break;
            }
            // Percentage of the total weight, e.g. 30 out of 120 gives 25; a zero or negative
            // total shows 0 rather than dividing by it.
            double pct = total > 0 ? entry.getValue() / total * 100.0 : 0.0;
            weightsPreview.add(messages.line("admin.generator.weights-line",
                    Map.of("%material%", pretty(entry.getKey()), "%percent%", fmt(pct))));
        }
        weightsPreview.add("");
        weightsPreview.add(messages.line("admin.generator.weights-footer"));
        inventory.setItem(SLOT_OPEN_WEIGHTS, glowing(simple(plugin, Material.HOPPER,
                messages.line("admin.generator.weights-name"), weightsPreview)));

        // Cost preview.
        List<String> costPreview = new ArrayList<>();
        costPreview.add(messages.line("admin.generator.cost-lore",
                Map.of("%count%", String.valueOf(prestige.cost().items().size()))));
        costPreview.add("");
        costPreview.add(messages.line("admin.generator.cost-footer"));
        inventory.setItem(SLOT_OPEN_COST_ITEMS, glowing(simple(plugin, Material.CHEST,
                messages.line("admin.generator.cost-name"), costPreview)));

        inventory.setItem(SLOT_RENAME, simple(plugin, Material.NAME_TAG, messages.line("admin.generator.rename-name"),
                messages.getList("admin.generator.rename-lore", Map.of("%name%", prestige.displayName()))));
        inventory.setItem(SLOT_COST_MONEY, simple(plugin, Material.GOLD_INGOT, messages.line("admin.generator.cost-money-name"),
                messages.getList("admin.generator.cost-money-lore", Map.of("%value%", fmt(prestige.cost().money())))));

        inventory.setItem(SLOT_TOGGLE_ENABLED, simple(plugin,
                cfg.enabled() ? Material.LIME_DYE : Material.GRAY_DYE,
                messages.line(cfg.enabled() ? "admin.generator.enabled-on" : "admin.generator.enabled-off"),
                messages.getList(cfg.enabled() ? "admin.generator.enabled-lore-on" : "admin.generator.enabled-lore-off")));

        inventory.setItem(SLOT_FALLBACK, simple(plugin, Material.COBBLESTONE, messages.line("admin.generator.fallback-name"),
                messages.getList("admin.generator.fallback-lore", Map.of("%value%", String.valueOf(cfg.fallbackMaterial())))));

        inventory.setItem(SLOT_INSERT_AFTER, simple(plugin, Material.EMERALD, messages.line("admin.generator.insert-name"),
                messages.getList("admin.generator.insert-lore")));
        inventory.setItem(SLOT_DELETE, simple(plugin, Material.BARRIER, messages.line("admin.generator.delete-name"),
                List.of(messages.line(cfg.prestiges().size() <= 1 ? "admin.generator.delete-lore-last" : "admin.generator.delete-lore-ok"))));

        back(inventory);
    }

    private void back(Inventory inventory) {
        placeCommonItem(inventory, plugin.getMessages(), plugin.getConfigManager().getCommonItem("back"));
    }

    @Override
    public void onClick(InventoryClickEvent event) {
        int slot = event.getRawSlot();
        if (isCommonSlot(plugin.getConfigManager().getCommonItem("back"), slot)) {
            new AdminPanelMenu(plugin, viewer).open(plugin.getMenuManager());
            return;
        }
        GeneratorConfig cfg = config();
        // With no config or no prestiges, only the back button reacts.
        if (cfg == null || cfg.prestiges().isEmpty()) {
            return;
        }

        if (slot == SLOT_PREV) {
            // Both arrows stop at the ends of the range [0, maxLevel] instead of wrapping, and
            // redraw the same instance so the new level is kept.
            if (level > 0) {
                level--;
                refresh();
            }
            return;
        }
        if (slot == SLOT_NEXT) {
            if (level < cfg.maxLevel()) {
                level++;
                refresh();
            }
            return;
        }
        if (slot == SLOT_OPEN_WEIGHTS) {
            new AdminGeneratorWeightsMenu(plugin, viewer, level).open(plugin.getMenuManager());
            return;
        }
        if (slot == SLOT_OPEN_COST_ITEMS) {
            new AdminGeneratorCostMenu(plugin, viewer, level).open(plugin.getMenuManager());
            return;
        }
        if (slot == SLOT_TOGGLE_ENABLED) {
            // Writes the opposite of the value read now and redraws, so the dye and label flip at
            // once.
            plugin.getAdminConfigWriter().setGeneratorEnabled(!cfg.enabled());
            refresh();
            return;
        }
        if (slot == SLOT_FALLBACK) {
            AdminPrompt.text(plugin, viewer, plugin.getMessages().raw("admin.generator.prompt-fallback"), input -> {
                // The input is uppercased before matching; an unknown name writes nothing and
                // shows an error, and the menu still reopens afterwards.
                Material material = Material.matchMaterial(input.toUpperCase());
                if (material != null) {
                    plugin.getAdminConfigWriter().setGeneratorFallback(material);
                } else {
                    viewer.sendMessage(plugin.getMessages().line("admin.prompt.error-unknown-material", Map.of("%value%", input)));
                }
            }, this::reopen);
            return;
        }
        if (slot == SLOT_RENAME) {
            AdminPrompt.text(plugin, viewer, plugin.getMessages().raw("admin.generator.prompt-rename"),
                    input -> plugin.getAdminConfigWriter().setPrestigeName(level, input), this::reopen);
            return;
        }
        if (slot == SLOT_COST_MONEY) {
            AdminPrompt.number(plugin, viewer, plugin.getMessages().raw("admin.generator.prompt-cost-money"),
                    value -> plugin.getAdminConfigWriter().setPrestigeCostMoney(level, value), this::reopen);
            return;
        }
        if (slot == SLOT_INSERT_AFTER) {
            plugin.getAdminConfigWriter().insertPrestigeAfter(level);
            // Moves to the new prestige, assumed to sit at level + 1; build clamps it if that is
            // out of range.
            level++; // step to the freshly inserted prestige
            refresh();
            return;
        }
        if (slot == SLOT_DELETE) {
            // Deleting the last prestige is refused, so the config always keeps at least one tier
            // from this menu.
            if (cfg.prestiges().size() <= 1) {
                return;
            }
            plugin.getAdminConfigWriter().deletePrestige(level);
            // Steps back one level so the view lands on the prestige before the deleted one,
            // staying at 0 when level 0 was deleted.
            level = Math.max(0, level - 1);
            refresh();
            return;
        }
    }

    /**
     * Passed to the prompts as their follow-up callback; it builds a new menu instance at the
     * current level instead of reusing this one.
     */
    private void reopen() {
        new AdminGeneratorMenu(plugin, viewer, level).open(plugin.getMenuManager());
    }

    static String pretty(Material material) {
        // First letter kept as in the enum name, the rest lowercased with underscores as spaces:
        // DIAMOND_ORE becomes "Diamond ore".
        return material.name().charAt(0) + material.name().substring(1).toLowerCase().replace('_', ' ');
    }

    static String fmt(double value) {
        // Whole numbers print without decimals, others with two: 25.0 gives "25", 12.5 gives
        // "12.50".
        return value == Math.floor(value) ? String.valueOf((long) value) : String.format("%.2f", value);
    }

    static ItemStack simple(ShadowOneBlockPlugin plugin, Material material, String translatedName, List<String> translatedLore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        // getItemMeta can be null (as for air); the stack is then returned without a name or lore.
        if (meta != null) {
            meta.setDisplayName(translatedName);
            meta.setLore(translatedLore);
            item.setItemMeta(meta);
        }
        return item;
    }

    private static ItemStack glowing(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            // Adds a hidden enchantment so the item shows the enchantment glint without listing it
            // in the tooltip.
            meta.addEnchant(Enchantment.UNBREAKING, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            item.setItemMeta(meta);
        }
        return item;
    }
}
