/*
 * Shows one upgrade and one of its levels at a time in a 54-slot admin inventory, chosen by two
 * indexes. build reloads the upgrade list from the config manager on every draw, clamps both
 * indexes and lays out five rows: upgrade navigation, level navigation, upgrade properties, level
 * details and the level's cost items. onClick derives the same upgrade and level from the current
 * indexes. Navigation clicks change an index and call refresh. Level inserts, deletes and
 * cost-item removals go straight to the admin config writer and then refresh. All other edits open
 * an AdminPrompt whose follow-up is reopen, which builds a new editor at the same indexes.
 */
package net.lorletix.oneblock.gui.menus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.lorletix.oneblock.Messages;
import net.lorletix.oneblock.ShadowOneBlockPlugin;
import net.lorletix.oneblock.config.CostRequirement;
import net.lorletix.oneblock.config.UpgradeDefinition;
import net.lorletix.oneblock.config.UpgradeLevel;
import net.lorletix.oneblock.gui.ItemBuilder;
import net.lorletix.oneblock.gui.Menu;
import net.lorletix.oneblock.island.UpgradeEffectType;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Editor completo dei potenziamenti e dei loro livelli. Per ogni upgrade si sceglie uno dei
 * livelli presenti nel config e se ne modificano costi, quantità e ricompensa.
 */
public class AdminUpgradesMenu extends Menu {

    // Riga 0: navigazione upgrade, al centro le informazioni dell'upgrade.
    private static final int SLOT_PREV_UPGRADE = 0;
    /**
     * With nine slots per row, 0, 4 and 8 are the left end, centre and right end of the top row;
     * the level row repeats this pattern at 9, 13 and 17.
     */
    private static final int SLOT_UPGRADE_INFO = 4;
    private static final int SLOT_NEXT_UPGRADE = 8;

    // Riga 1: navigazione fra i livelli dell'upgrade.
    private static final int SLOT_PREV_LEVEL = 9;
    private static final int SLOT_LEVEL_INFO = 13;
    private static final int SLOT_NEXT_LEVEL = 17;

    // Riga 2: proprietà dell'upgrade e gestione dei livelli.
    private static final int SLOT_RENAME = 19;
    private static final int SLOT_MATERIAL = 20;
    private static final int SLOT_TYPE = 21;
    private static final int SLOT_INSERT_LEVEL = 23;
    private static final int SLOT_DELETE_LEVEL = 24;

    // Riga 3: dettaglio del livello selezionato.
    private static final int SLOT_AMOUNT = 28;
    private static final int SLOT_COST_MONEY = 29;
    private static final int SLOT_ADD_COST_ITEM = 30;
    private static final int SLOT_REWARD = 31;

    // Riga 4: materiali richiesti dal livello.
    private static final int ITEMS_START = 36;
    /**
     * Slots 36 to 44 are the nine slots of row 4, so at most nine cost items are drawn and
     * clickable; later items in the list get no slot.
     */
    private static final int ITEMS_END = 44;

    private final ShadowOneBlockPlugin plugin;
    /**
     * Position in the list built by upgrades(), not an upgrade id; build clamps it into range and
     * writes it back before drawing.
     */
    private int upgradeIndex;
    /**
     * Position in the ascending list of level numbers, not a level number itself; for levels {1,
     * 2, 5}, index 2 selects level 5.
     */
    private int levelIndex;

    /**
     * The indexes may be out of range here (for example after a deletion), because build clamps
     * them before use.
     */
    public AdminUpgradesMenu(ShadowOneBlockPlugin plugin, Player viewer, int upgradeIndex, int levelIndex) {
        super(viewer);
        this.plugin = plugin;
        this.upgradeIndex = upgradeIndex;
        this.levelIndex = levelIndex;
    }

    @Override
    public String getTitle() {
        return plugin.getMessages().line("admin.upgrades.title");
    }

    @Override
    public int getSize() {
        // Six rows of nine slots; the row layout below uses slots up to 44.
        return 54;
    }

    private List<UpgradeDefinition> upgrades() {
        // Copies the map values into a new list on each call so they can be addressed by position;
        // the order is the map's iteration order, so an index points at the same upgrade only
        // while that order holds.
        return new ArrayList<>(plugin.getConfigManager().getUpgrades().values());
    }

    @Override
    public void build(Inventory inventory) {
        // The background is filled first, so every later setItem overwrites a filler slot.
        ItemBuilder.fillBackground(inventory, plugin.getMessages(),
                plugin.getConfigManager().getCommonItem("filler").template());
        List<UpgradeDefinition> upgrades = upgrades();
        Messages messages = plugin.getMessages();
        // With no upgrades, only a barrier in slot 22 (the centre of row 2) and the back item are
        // shown, and the indexes are left untouched.
        if (upgrades.isEmpty()) {
            inventory.setItem(22, simple(Material.BARRIER, messages.line("admin.upgrades.no-upgrades"), List.of()));
            placeCommonItem(inventory, messages, plugin.getConfigManager().getCommonItem("back"));
            return;
        }
        // Clamp example: index 5 with 3 upgrades becomes 2, and -1 becomes 0; the stored field is
        // updated so onClick reads the same position.
        upgradeIndex = Math.max(0, Math.min(upgradeIndex, upgrades.size() - 1));
        UpgradeDefinition upgrade = upgrades.get(upgradeIndex);
        List<Integer> levelNumbers = new ArrayList<>(upgrade.levels().keySet());
        // Sorting makes the level arrows move in numeric order whatever the key order of the map
        // is; keys {3, 1, 2} become [1, 2, 3].
        levelNumbers.sort(Integer::compareTo);
        // With no levels, size - 1 is -1 and max turns it into 0; levelNumber then becomes 0 and
        // level becomes null.
        levelIndex = Math.max(0, Math.min(levelIndex, levelNumbers.size() - 1));
        int levelNumber = levelNumbers.isEmpty() ? 0 : levelNumbers.get(levelIndex);
        UpgradeLevel level = levelNumbers.isEmpty() ? null : upgrade.levels().get(levelNumber);

        // Navigazione fra gli upgrade.
        inventory.setItem(SLOT_PREV_UPGRADE, simple(Material.ARROW,
                messages.line("admin.upgrades.upgrade-prev"), List.of()));
        inventory.setItem(SLOT_NEXT_UPGRADE, simple(Material.ARROW,
                messages.line("admin.upgrades.upgrade-next"), List.of()));
        inventory.setItem(SLOT_UPGRADE_INFO, simple(upgrade.display().material(),
                messages.line("admin.upgrades.upgrade-info-name",
                        Map.of("%index%", String.valueOf(upgradeIndex + 1), "%total%", String.valueOf(upgrades.size()),
                                "%name%", upgrade.display().name())),
                messages.getList("admin.upgrades.upgrade-info-lore",
                        Map.of("%id%", upgrade.id(), "%type%", upgrade.type().toString()))));

        // Navigazione fra i livelli.
        inventory.setItem(SLOT_PREV_LEVEL, simple(Material.ARROW,
                messages.line("admin.upgrades.level-prev"), List.of()));
        inventory.setItem(SLOT_NEXT_LEVEL, simple(Material.ARROW,
                messages.line("admin.upgrades.level-next"), List.of()));
        inventory.setItem(SLOT_LEVEL_INFO, simple(Material.BOOK,
                messages.line("admin.upgrades.level-info-name",
                        Map.of("%index%", String.valueOf(levelIndex + 1),
                                "%total%", String.valueOf(Math.max(1, levelNumbers.size())))),
                List.of()));

        // Proprietà dell'upgrade e gestione livelli.
        inventory.setItem(SLOT_RENAME, simple(Material.NAME_TAG,
                messages.line("admin.upgrades.rename-name"),
                messages.getList("admin.upgrades.rename-lore", Map.of("%name%", upgrade.display().name()))));
        inventory.setItem(SLOT_MATERIAL, simple(Material.ITEM_FRAME,
                messages.line("admin.upgrades.material-name"),
                messages.getList("admin.upgrades.material-lore",
                        Map.of("%value%", upgrade.display().material().toString()))));
        inventory.setItem(SLOT_TYPE, simple(Material.COMMAND_BLOCK,
                messages.line("admin.upgrades.type-name"),
                messages.getList("admin.upgrades.type-lore", Map.of("%value%", upgrade.type().toString()))));
        inventory.setItem(SLOT_INSERT_LEVEL, simple(Material.EMERALD,
                messages.line("admin.upgrades.insert-level-name"), List.of()));
        inventory.setItem(SLOT_DELETE_LEVEL, simple(Material.BARRIER,
                messages.line("admin.upgrades.delete-level-name"),
                List.of(messages.line(levelNumbers.size() <= 1
                        ? "admin.upgrades.delete-level-lore-last"
                        : "admin.upgrades.delete-level-lore-ok"))));

        // The level-detail and cost-item slots are drawn only when a level exists; otherwise they
        // keep the filler.
        if (level != null) {
            inventory.setItem(SLOT_AMOUNT, simple(Material.GOLDEN_SHOVEL,
                    messages.line("admin.upgrades.amount-name"),
                    messages.getList("admin.upgrades.amount-lore", Map.of("%value%", String.valueOf(level.amount())))));
            inventory.setItem(SLOT_COST_MONEY, simple(Material.GOLD_INGOT,
                    messages.line("admin.upgrades.cost-money-name"),
                    messages.getList("admin.upgrades.cost-money-lore",
                            Map.of("%value%", String.valueOf(level.cost().money())))));
            inventory.setItem(SLOT_ADD_COST_ITEM, simple(Material.CHEST,
                    messages.line("admin.upgrades.add-cost-item-name"),
                    messages.getList("admin.upgrades.add-cost-item-lore")));
            String rewardText = level.rewards().isEmpty()
                    ? messages.line("admin.upgrades.reward-none")
                    : messages.line("admin.upgrades.reward-count",
                            Map.of("%count%", String.valueOf(level.rewards().size())));
            inventory.setItem(SLOT_REWARD, simple(Material.PAPER,
                    messages.line("admin.upgrades.reward-name"),
                    messages.getList("admin.upgrades.reward-lore", Map.of("%value%", rewardText))));

            // Un oggetto per ogni materiale richiesto: click modifica la quantità, shift+click rimuove.
            int slot = ITEMS_START;
            for (CostRequirement.ItemCost item : level.cost().items()) {
                if (slot > ITEMS_END) {
                    break;
                }
                inventory.setItem(slot++, simple(item.material(),
                        messages.translate("&f" + item.amount() + "x " + pretty(item.material())),
                        messages.getList("admin.upgrades.item-lore")));
            }
        }
        placeCommonItem(inventory, messages, plugin.getConfigManager().getCommonItem("back"));
    }

    @Override
    public void onClick(InventoryClickEvent event) {
        // Raw slots count the top inventory from 0, so clicks in the player's own inventory (54
        // and up) match none of the slot constants.
        int slot = event.getRawSlot();
        if (isCommonSlot(plugin.getConfigManager().getCommonItem("back"), slot)) {
            new AdminPanelMenu(plugin, viewer).open(plugin.getMenuManager());
            return;
        }
        List<UpgradeDefinition> upgrades = upgrades();
        // Nothing can be edited without upgrades; only the back item works in that state.
        if (upgrades.isEmpty()) {
            return;
        }
        // Relies on the indexes as build last clamped them, so upgradeIndex and levelIndex point
        // at the upgrade and level on screen.
        UpgradeDefinition upgrade = upgrades.get(upgradeIndex);
        List<Integer> levelNumbers = new ArrayList<>(upgrade.levels().keySet());
        levelNumbers.sort(Integer::compareTo);
        // Derived exactly as in build, so levelNumber and level refer to the level the admin is
        // looking at; 0 and null when there are no levels.
        int levelNumber = levelNumbers.isEmpty() ? 0 : levelNumbers.get(levelIndex);
        UpgradeLevel level = levelNumbers.isEmpty() ? null : upgrade.levels().get(levelNumber);

        // Changing upgrade resets levelIndex to 0 so the new upgrade opens on its lowest level;
        // clicks past either end do nothing.
        if (slot == SLOT_PREV_UPGRADE) {
            if (upgradeIndex > 0) {
                upgradeIndex--;
                levelIndex = 0;
                refresh();
            }
            return;
        }
        if (slot == SLOT_NEXT_UPGRADE) {
            if (upgradeIndex < upgrades.size() - 1) {
                upgradeIndex++;
                levelIndex = 0;
                refresh();
            }
            return;
        }
        if (slot == SLOT_PREV_LEVEL) {
            if (levelIndex > 0) {
                levelIndex--;
                refresh();
            }
            return;
        }
        if (slot == SLOT_NEXT_LEVEL) {
            // levelNumbers.size() - 1 is -1 with no levels, so the next-level arrow then does
            // nothing.
            if (levelIndex < levelNumbers.size() - 1) {
                levelIndex++;
                refresh();
            }
            return;
        }

        // Modifiche sull'upgrade.
        if (slot == SLOT_RENAME) {
            // Each prompt receives this::reopen as its follow-up, so after the chat input the
            // editor comes back at the same upgrade and level.
            AdminPrompt.text(plugin, viewer,
                    plugin.getMessages().raw("admin.upgrades.prompt-rename"),
                    input -> plugin.getAdminConfigWriter().setUpgradeName(upgrade.id(), input), this::reopen);
            return;
        }
        if (slot == SLOT_MATERIAL) {
            AdminPrompt.text(plugin, viewer,
                    plugin.getMessages().raw("admin.upgrades.prompt-material"), input -> {
                        // Input is upper-cased before matching, so "gold_ingot" finds GOLD_INGOT;
                        // unknown names are reported and nothing is written.
                        Material material = Material.matchMaterial(input.toUpperCase());
                        if (material != null) {
                            plugin.getAdminConfigWriter().setUpgradeMaterial(upgrade.id(), material);
                        } else {
                            viewer.sendMessage(plugin.getMessages()
                                    .line("admin.prompt.error-unknown-material", Map.of("%value%", input)));
                        }
                    }, this::reopen);
            return;
        }
        if (slot == SLOT_TYPE) {
            AdminPrompt.text(plugin, viewer,
                    plugin.getMessages().raw("admin.upgrades.prompt-type"), input -> {
                        // Enum valueOf throws IllegalArgumentException for a name that is not a
                        // constant, which is caught to report the bad type.
                        try {
                            plugin.getAdminConfigWriter().setUpgradeType(upgrade.id(),
                                    UpgradeEffectType.valueOf(input.toUpperCase()));
                        } catch (IllegalArgumentException exception) {
                            viewer.sendMessage(plugin.getMessages().line("admin.upgrades.error-unknown-type",
                                    Map.of("%value%", input)));
                        }
                    }, this::reopen);
            return;
        }
        if (slot == SLOT_INSERT_LEVEL) {
            // With no levels, levelNumber is 0 here. levelIndex moves one step forward so that the
            // next build selects the entry after the current one; build clamps it if the list did
            // not grow.
            plugin.getAdminConfigWriter().insertLevelAfter(upgrade.id(), levelNumber);
            levelIndex++;
            refresh();
            return;
        }
        if (slot == SLOT_DELETE_LEVEL) {
            // Deletion is refused when one level or none remains.
            if (levelNumbers.size() <= 1) {
                return;
            }
            plugin.getAdminConfigWriter().deleteLevel(upgrade.id(), levelNumber);
            // Moving back one step keeps the selection on the previous level; at index 0 it stays
            // 0, which then shows the level that followed the deleted one.
            levelIndex = Math.max(0, levelIndex - 1);
            refresh();
            return;
        }

        // Every remaining slot edits the selected level, so they do nothing when the upgrade has
        // no levels.
        if (level == null) {
            return;
        }
        if (slot == SLOT_AMOUNT) {
            AdminPrompt.number(plugin, viewer,
                    plugin.getMessages().raw("admin.upgrades.prompt-amount"),
                    value -> plugin.getAdminConfigWriter().setLevelAmount(upgrade.id(), levelNumber, (int) Math.round(value)),
                    this::reopen);
            return;
        }
        if (slot == SLOT_COST_MONEY) {
            AdminPrompt.number(plugin, viewer,
                    plugin.getMessages().raw("admin.upgrades.prompt-cost-money"),
                    value -> plugin.getAdminConfigWriter().setLevelCostMoney(upgrade.id(), levelNumber, value),
                    this::reopen);
            return;
        }
        if (slot == SLOT_ADD_COST_ITEM) {
            AdminPrompt.materialAmount(plugin, viewer,
                    plugin.getMessages().raw("admin.upgrades.prompt-add-cost-item"),
                    (material, amount) -> plugin.getAdminConfigWriter()
                            .addLevelCostItem(upgrade.id(), levelNumber, material, (int) amount),
                    this::reopen);
            return;
        }
        if (slot == SLOT_REWARD) {
            AdminPrompt.text(plugin, viewer,
                    plugin.getMessages().raw("admin.upgrades.prompt-reward"),
                    input -> plugin.getAdminConfigWriter().setLevelRewardMessage(upgrade.id(), levelNumber,
                            input.equalsIgnoreCase("none") ? "" : input),
                    this::reopen);
            return;
        }
        // index = slot - 36, so slot 38 refers to the third cost item; slots past the end of the
        // list are ignored.
        if (slot >= ITEMS_START && slot <= ITEMS_END) {
            int index = slot - ITEMS_START;
            List<CostRequirement.ItemCost> items = level.cost().items();
            if (index >= items.size()) {
                return;
            }
            CostRequirement.ItemCost item = items.get(index);
            // Shift-click removes the item at once and redraws. A plain click asks for a new
            // amount, which is cut to an int rather than rounded (2.6 becomes 2).
            if (event.getClick().isShiftClick()) {
                plugin.getAdminConfigWriter().removeLevelCostItem(upgrade.id(), levelNumber, index);
                refresh();
            } else {
                String question = plugin.getMessages().line("admin.upgrades.prompt-edit-item",
                        Map.of("%material%", pretty(item.material())));
                AdminPrompt.number(plugin, viewer, question,
                        value -> plugin.getAdminConfigWriter()
                                .setLevelCostItemAmount(upgrade.id(), levelNumber, index, (int) value),
                        this::reopen);
            }
        }
    }

    private void reopen() {
        // Builds a fresh menu carrying the current indexes, so the editor returns to the same
        // upgrade and level after a prompt.
        new AdminUpgradesMenu(plugin, viewer, upgradeIndex, levelIndex).open(plugin.getMenuManager());
    }

    private String pretty(Material material) {
        // Keeps the first character and lower-cases the rest with underscores turned into spaces:
        // GOLD_INGOT becomes "Gold ingot".
        return material.name().charAt(0) + material.name().substring(1).toLowerCase().replace('_', ' ');
    }

    private ItemStack simple(Material material, String translatedName, List<String> translatedLore) {
        // Name and lore are expected already translated; they are set only when the stack has item
        // meta.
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
