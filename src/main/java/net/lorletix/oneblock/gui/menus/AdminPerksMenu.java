/*
 * Shows an admin one configured player upgrade at a time in a six-row inventory and lets them edit
 * its fields, add upgrades or delete them. build reads the upgrades fresh from the config manager
 * on every render, clamps the stored index and fills fixed slots. onClick maps the clicked raw
 * slot to one of three actions: paging, a chat prompt through AdminPrompt, or a direct delete.
 * Edits go to the admin config writer keyed by the id of the perk shown at click time. After a
 * prompt finishes, reopen builds a new menu at the current index, and the back item returns to
 * AdminPanelMenu.
 */
package net.lorletix.oneblock.gui.menus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.lorletix.oneblock.Messages;
import net.lorletix.oneblock.ShadowOneBlockPlugin;
import net.lorletix.oneblock.config.PlayerUpgradeDefinition;
import net.lorletix.oneblock.gui.ItemBuilder;
import net.lorletix.oneblock.gui.Menu;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffectType;

/** Admin: perk browser over the configured player upgrades. */
public class AdminPerksMenu extends Menu {

    /**
     * Top row: arrows in the corners and the position card in the middle of the nine-wide row.
     */
    private static final int SLOT_PREV = 0;
    private static final int SLOT_INFO = 4;
    private static final int SLOT_NEXT = 8;

    /**
     * Editor buttons on the second and third rows; onClick compares raw slots against these, so
     * moving a button only needs its constant changed.
     */
    private static final int SLOT_RENAME = 10;
    private static final int SLOT_MATERIAL = 11;
    private static final int SLOT_EFFECT = 12;
    private static final int SLOT_AMPLIFIER = 13;
    private static final int SLOT_DURATION = 14;
    private static final int SLOT_COST_SELF = 20;
    private static final int SLOT_COST_TEAM = 21;
    private static final int SLOT_ADD_PERK = 23;
    private static final int SLOT_DELETE_PERK = 24;

    private final ShadowOneBlockPlugin plugin;
    /**
     * Position in the list returned by perks(); build clamps it, and the add and delete actions
     * move it before the menu is redrawn or reopened.
     */
    private int index;

    public AdminPerksMenu(ShadowOneBlockPlugin plugin, Player viewer, int index) {
        super(viewer);
        this.plugin = plugin;
        this.index = index;
    }

    @Override
    public String getTitle() {
        return plugin.getMessages().line("admin.perks.title");
    }

    @Override
    public int getSize() {
        // Six rows of nine, which keeps raw slots 0 to 53 in this menu's inventory.
        return 54;
    }

    /**
     * Copies the configured values into a new list on each call, so every build and click sees the
     * current config after writes.
     */
    private List<PlayerUpgradeDefinition> perks() {
        return new ArrayList<>(this.plugin.getConfigManager().getPlayerUpgrades().values());
    }

    @Override
    public void build(Inventory inventory) {
        ItemBuilder.fillBackground(inventory, this.plugin.getMessages(),
                this.plugin.getConfigManager().getCommonItem("filler").template());
        List<PlayerUpgradeDefinition> perks = perks();
        Messages messages = this.plugin.getMessages();
        // With no perks there is nothing to index, so only a notice and the back button are
        // placed.
        if (perks.isEmpty()) {
            inventory.setItem(22, simple(Material.BARRIER, messages.line("admin.perks.no-perks"), List.of()));
            placeCommonItem(inventory, messages, this.plugin.getConfigManager().getCommonItem("back"));
            return;
        }
        // Keeps a stale index in range after deletions, e.g. index 7 with 3 perks becomes min(7,
        // 2) = 2, shown as "3/3".
        this.index = Math.max(0, Math.min(this.index, perks.size() - 1));
        PlayerUpgradeDefinition perk = perks.get(this.index);

        // Navigation between perks.
        inventory.setItem(SLOT_PREV, simple(Material.ARROW, messages.line("admin.perks.prev"), List.of()));
        inventory.setItem(SLOT_NEXT, simple(Material.ARROW, messages.line("admin.perks.next"), List.of()));
        inventory.setItem(SLOT_INFO, simple(perk.display().material(),
                messages.line("admin.perks.info-name", Map.of(
                        "%index%", String.valueOf(this.index + 1),
                        "%total%", String.valueOf(perks.size()),
                        "%name%", perk.display().name())),
                messages.getList("admin.perks.info-lore", Map.of("%id%", perk.id()))));

        inventory.setItem(SLOT_RENAME, simple(Material.NAME_TAG, messages.line("admin.perks.rename-name"),
                messages.getList("admin.perks.rename-lore", Map.of("%name%", perk.display().name()))));
        inventory.setItem(SLOT_MATERIAL, simple(Material.ITEM_FRAME, messages.line("admin.perks.material-name"),
                messages.getList("admin.perks.material-lore",
                        Map.of("%value%", perk.display().material().toString()))));
        inventory.setItem(SLOT_EFFECT, simple(Material.POTION, messages.line("admin.perks.effect-name"),
                messages.getList("admin.perks.effect-lore", Map.of("%value%", perk.effectType().getName()))));
        inventory.setItem(SLOT_AMPLIFIER, simple(Material.BLAZE_POWDER, messages.line("admin.perks.amplifier-name"),
                messages.getList("admin.perks.amplifier-lore",
                        Map.of("%value%", String.valueOf(perk.amplifier())))));
        // Hours use integer division, so 5400 seconds shows as 1 hour and anything under 3600
        // shows 0.
        inventory.setItem(SLOT_DURATION, simple(Material.CLOCK, messages.line("admin.perks.duration-name"),
                messages.getList("admin.perks.duration-lore", Map.of(
                        "%seconds%", String.valueOf(perk.durationSeconds()),
                        "%hours%", String.valueOf(perk.durationSeconds() / 3600L)))));
        inventory.setItem(SLOT_COST_SELF, simple(Material.EMERALD, messages.line("admin.perks.cost-self-name"),
                messages.getList("admin.perks.cost-lore",
                        Map.of("%value%", String.valueOf(perk.costSelf().money())))));
        inventory.setItem(SLOT_COST_TEAM, simple(Material.EMERALD_BLOCK, messages.line("admin.perks.cost-team-name"),
                messages.getList("admin.perks.cost-lore",
                        Map.of("%value%", String.valueOf(perk.costTeam().money())))));

        inventory.setItem(SLOT_ADD_PERK, simple(Material.LIME_DYE, messages.line("admin.perks.add-name"),
                messages.getList("admin.perks.add-lore")));
        // The lore warns when only one perk is left, matching the click handler, which refuses to
        // delete the last perk.
        inventory.setItem(SLOT_DELETE_PERK, simple(Material.BARRIER, messages.line("admin.perks.delete-name"),
                List.of(messages.line(perks.size() <= 1
                        ? "admin.perks.delete-lore-last" : "admin.perks.delete-lore-ok"))));

        placeCommonItem(inventory, messages, this.plugin.getConfigManager().getCommonItem("back"));
    }

    @Override
    public void onClick(InventoryClickEvent event) {
        // Raw slots count the top inventory first, so clicks in the player's own inventory give
        // numbers of 54 and above and match none of the constants.
        int slot = event.getRawSlot();
        // The back check comes before the empty-list check so the admin can leave even when no
        // perks exist.
        if (isCommonSlot(this.plugin.getConfigManager().getCommonItem("back"), slot)) {
            new AdminPanelMenu(this.plugin, this.viewer).open(this.plugin.getMenuManager());
            return;
        }
        List<PlayerUpgradeDefinition> perks = perks();
        if (perks.isEmpty()) {
            return;
        }
        // The perk is fixed here; the prompt callbacks below write to this perk's id even if the
        // list changes before the admin confirms.
        PlayerUpgradeDefinition perk = perks.get(this.index);

        // Paging stops at both ends instead of wrapping, and only redraws when the index actually
        // changed.
        if (slot == SLOT_PREV) {
            if (this.index > 0) {
                this.index--;
                refresh();
            }
            return;
        }
        if (slot == SLOT_NEXT) {
            if (this.index < perks.size() - 1) {
                this.index++;
                refresh();
            }
            return;
        }

        // Each edit hands this::reopen to AdminPrompt, which runs it after a confirm, a cancel or
        // a bad number so the admin lands back on this perk.
        if (slot == SLOT_RENAME) {
            AdminPrompt.text(this.plugin, this.viewer, this.plugin.getMessages().raw("admin.perks.prompt-rename"),
                    input -> this.plugin.getAdminConfigWriter().setPerkName(perk.id(), input), this::reopen);
        } else if (slot == SLOT_MATERIAL) {
            AdminPrompt.text(this.plugin, this.viewer, this.plugin.getMessages().raw("admin.perks.prompt-material"),
                    input -> {
                        // Input is uppercased before lookup, so "oak_log" and "OAK_LOG" match the
                        // same material.
                        Material material = Material.matchMaterial(input.toUpperCase());
                        if (material != null) {
                            this.plugin.getAdminConfigWriter().setPerkMaterial(perk.id(), material);
                        } else {
                            this.viewer.sendMessage(this.plugin.getMessages().line(
                                    "admin.prompt.error-unknown-material", Map.of("%value%", input)));
                        }
                    }, this::reopen);
        } else if (slot == SLOT_EFFECT) {
            AdminPrompt.text(this.plugin, this.viewer, this.plugin.getMessages().raw("admin.perks.prompt-effect"),
                    input -> {
                        // Effect names are uppercased too; an unknown name only sends an error,
                        // and the menu still reopens through the prompt.
                        PotionEffectType effect = PotionEffectType.getByName(input.toUpperCase());
                        if (effect != null) {
                            this.plugin.getAdminConfigWriter().setPerkEffect(perk.id(), effect);
                        } else {
                            this.viewer.sendMessage(this.plugin.getMessages().line(
                                    "admin.perks.error-unknown-effect", Map.of("%value%", input)));
                        }
                    }, this::reopen);
        } else if (slot == SLOT_AMPLIFIER) {
            // The amplifier is rounded to the nearest whole number, e.g. 2.6 becomes 3.
            AdminPrompt.number(this.plugin, this.viewer,
                    this.plugin.getMessages().raw("admin.perks.prompt-amplifier"),
                    value -> this.plugin.getAdminConfigWriter().setPerkAmplifier(perk.id(), (int) Math.round(value)),
                    this::reopen);
        } else if (slot == SLOT_DURATION) {
            // Duration is stored as whole seconds; Math.round gives a long, e.g. 90.4 becomes 90.
            AdminPrompt.number(this.plugin, this.viewer, this.plugin.getMessages().raw("admin.perks.prompt-duration"),
                    value -> this.plugin.getAdminConfigWriter().setPerkDuration(perk.id(), Math.round(value)),
                    this::reopen);
        } else if (slot == SLOT_COST_SELF) {
            // Costs keep the full double value, unlike amplifier and duration.
            AdminPrompt.number(this.plugin, this.viewer,
                    this.plugin.getMessages().raw("admin.perks.prompt-cost-self"),
                    value -> this.plugin.getAdminConfigWriter().setPerkCostSelf(perk.id(), value), this::reopen);
        } else if (slot == SLOT_COST_TEAM) {
            AdminPrompt.number(this.plugin, this.viewer,
                    this.plugin.getMessages().raw("admin.perks.prompt-cost-team"),
                    value -> this.plugin.getAdminConfigWriter().setPerkCostTeam(perk.id(), value), this::reopen);
        } else if (slot == SLOT_ADD_PERK) {
            AdminPrompt.text(this.plugin, this.viewer, this.plugin.getMessages().raw("admin.perks.prompt-add-id"),
                    input -> {
                        // The id is normalised, e.g. "Speed Boost" becomes "speed_boost"; text
                        // input is already trimmed, so blank input ends up empty here.
                        String id = input.toLowerCase().replace(' ', '_');
                        if (id.isEmpty()) {
                            this.viewer.sendMessage(this.plugin.getMessages().line("admin.perks.error-invalid-id"));
                            return;
                        }
                        this.plugin.getAdminConfigWriter().addPerk(id);
                        // Points at the last position of the re-read list; this runs before the
                        // prompt calls reopen, so the reopened menu starts at that index.
                        this.index = perks().size() - 1;
                    }, this::reopen);
        } else if (slot == SLOT_DELETE_PERK) {
            // Deleting the last remaining perk is refused.
            if (perks.size() <= 1) {
                return;
            }
            this.plugin.getAdminConfigWriter().deletePerk(perk.id());
            // Steps back one place so the view stays near the deleted entry, e.g. index 2 becomes
            // 1 and index 0 stays 0.
            this.index = Math.max(0, this.index - 1);
            refresh();
        }
    }

    /**
     * A fresh menu instance is opened because the prompt closed the inventory; it carries the
     * current index over.
     */
    private void reopen() {
        new AdminPerksMenu(this.plugin, this.viewer, this.index).open(this.plugin.getMenuManager());
    }

    /**
     * Builds a display item with a name and lore; if the stack has no meta, the item is returned
     * bare.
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
