/*
 * Renders the island control panel and routes its clicks to the other island menus. build fills
 * the background and places eleven keyed items from the "island-panel" definition at their
 * configured slots, skipping any key the definition lacks. onClick compares the raw slot with each
 * key's slot in a fixed order and opens the matching menu for the same island and viewer. The
 * draft and infusion buttons first pass license checks, and the draft also needs an open vote.
 */
package net.lorletix.oneblock.gui.menus;

import net.lorletix.oneblock.ShadowOneBlockPlugin;
import net.lorletix.oneblock.config.MenuDefinition;
import net.lorletix.oneblock.config.MenuSlotItem;
import net.lorletix.oneblock.gui.ItemBuilder;
import net.lorletix.oneblock.gui.Menu;
import net.lorletix.oneblock.island.Island;
import net.lorletix.oneblock.leaderboard.LeaderboardType;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;

public class IslandControlPanelMenu extends Menu {
    private final ShadowOneBlockPlugin plugin;
    private final Island island;

    public IslandControlPanelMenu(ShadowOneBlockPlugin plugin, Island island, Player viewer) {
        super(viewer);
        this.plugin = plugin;
        this.island = island;
    }

    private MenuDefinition definition() {
        return plugin.getConfigManager().getMenu("island-panel");
    }

    @Override
    public String getTitle() {
        return plugin.getMessages().translate(definition().title());
    }

    @Override
    public int getSize() {
        return definition().size();
    }

    @Override
    public void build(Inventory inventory) {
        // The definition is read once here, so every placement in this build uses the same object.
        MenuDefinition def = definition();
        ItemBuilder.fillBackground(inventory, plugin.getMessages(), plugin.getConfigManager().getCommonItem("filler").template());
        placeItem(inventory, def, "phases");
        placeItem(inventory, def, "draft");
        placeItem(inventory, def, "infusion");
        placeItem(inventory, def, "members");
        placeItem(inventory, def, "upgrades");
        placeItem(inventory, def, "player-upgrades");
        placeItem(inventory, def, "missions");
        placeItem(inventory, def, "bank");
        placeItem(inventory, def, "generator");
        placeItem(inventory, def, "leaderboard");
        placeItem(inventory, def, "settings");
    }

    /**
     * A key missing from the definition leaves the filler in that slot.
     */
    private void placeItem(Inventory inventory, MenuDefinition def, String key) {
        MenuSlotItem slotItem = def.item(key);
        if (slotItem == null) {
            return;
        }
        // The template is built with the message translator and no placeholders.
        ItemBuilder.place(inventory, slotItem.slot(), ItemBuilder.build(plugin.getMessages(), slotItem.template()));
    }

    @Override
    public void onClick(InventoryClickEvent event) {
        MenuDefinition def = definition();
        int slot = event.getRawSlot();
        // Keys are tested in this chain's order, so if two keys share a slot the earlier one
        // opens; a click that matches no key does nothing.
        if (isSlot(def, "phases", slot)) {
            new PhasesMenu(plugin, island, viewer).open(plugin.getMenuManager());
        } else if (isSlot(def, "draft", slot)) {
            openDraft();
        } else if (isSlot(def, "infusion", slot)) {
            openInfusion();
        } else if (isSlot(def, "members", slot)) {
            new MemberListMenu(plugin, island, viewer).open(plugin.getMenuManager());
        } else if (isSlot(def, "upgrades", slot)) {
            new UpgradesMenu(plugin, island, viewer).open(plugin.getMenuManager());
        } else if (isSlot(def, "player-upgrades", slot)) {
            new PlayerUpgradesMenu(plugin, island, viewer).open(plugin.getMenuManager());
        } else if (isSlot(def, "missions", slot)) {
            new MissionsMenu(plugin, island, viewer).open(plugin.getMenuManager());
        } else if (isSlot(def, "bank", slot)) {
            new BankMenu(plugin, island, viewer).open(plugin.getMenuManager());
        } else if (isSlot(def, "generator", slot)) {
            new GeneratorMenu(plugin, island, viewer).open(plugin.getMenuManager());
        } else if (isSlot(def, "leaderboard", slot)) {
            // The leaderboard always opens on the LEVEL ranking.
            new LeaderboardMenu(plugin, island, viewer, LeaderboardType.LEVEL).open(plugin.getMenuManager());
        } else if (isSlot(def, "settings", slot)) {
            new IslandSettingsMenu(plugin, island, viewer).open(plugin.getMenuManager());
        }
    }

    /**
     * Apre il menu del draft delle fasi, ma solo se la licenza lo permette
     * e c'è davvero un voto aperto.
     */
    private void openDraft() {
        // The license check runs before the vote check, so unlicensed players get the premium
        // message even when a vote is open.
        if (!plugin.limits().phaseDraft()) {
            plugin.getMessages().send(viewer, "license.premium-only",
                    "%feature%", plugin.getMessages().line("license.feature.draft"));
            return;
        }
        if (!plugin.getDraftService().hasOpenVote(island)) {
            plugin.getMessages().send(viewer, "oneblock.draft.none-open");
            return;
        }
        new PhaseDraftMenu(plugin, island, viewer).open(plugin.getMenuManager());
    }

    /**
     * Apre il menu delle infusioni, ma solo se la licenza lo sblocca.
     */
    private void openInfusion() {
        // This is only a license gate; a disabled infusion config and later failures are handled
        // inside InfusionMenu.
        if (!plugin.limits().blockInfusion()) {
            plugin.getMessages().send(viewer, "license.premium-only",
                    "%feature%", plugin.getMessages().line("license.feature.infusion"));
            return;
        }
        new InfusionMenu(plugin, island, viewer).open(plugin.getMenuManager());
    }

    private boolean isSlot(MenuDefinition def, String key, int slot) {
        MenuSlotItem item = def.item(key);
        // A key missing from the definition never matches; otherwise the configured slot is passed
        // through ItemBuilder.safeSlot for this menu's size before being compared with the raw
        // slot.
        return item != null && ItemBuilder.safeSlot(item.slot(), getSize()) == slot;
    }
}
