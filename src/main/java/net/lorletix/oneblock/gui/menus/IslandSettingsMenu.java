/*
 * Island settings hub built from the "island-settings" definition: toggles for the viewer's own
 * scoreboard and for island visits, links to the rules menu and to deletion, and a back button.
 * build fills the background, adds the two toggles with a status line appended to their lore,
 * places the rules and delete items unchanged and then the back button. onClick checks slots in a
 * fixed order: scoreboard, visits, rules, delete, back. The scoreboard change is applied at once
 * and saved through the database writer. Visits and delete are owner-only; visits are saved
 * through the island manager, and delete only asks for confirmation in chat.
 */
package net.lorletix.oneblock.gui.menus;

import java.util.ArrayList;
import java.util.List;

import net.lorletix.oneblock.ShadowOneBlockPlugin;
import net.lorletix.oneblock.config.MenuDefinition;
import net.lorletix.oneblock.config.MenuSlotItem;
import net.lorletix.oneblock.gui.ItemBuilder;
import net.lorletix.oneblock.gui.Menu;
import net.lorletix.oneblock.island.Island;
import net.lorletix.oneblock.scoreboard.ScoreboardService;
import net.lorletix.oneblock.util.ChatConfirm;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class IslandSettingsMenu extends Menu {

    private final ShadowOneBlockPlugin plugin;
    private final Island island;

    public IslandSettingsMenu(ShadowOneBlockPlugin plugin, Island island, Player viewer) {
        super(viewer);
        this.plugin = plugin;
        this.island = island;
    }

    private MenuDefinition def() {
        return plugin.getConfigManager().getMenu("island-settings");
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
        // The definition is read once per build so every placement uses the same snapshot.
        MenuDefinition def = def();
        ItemBuilder.fillBackground(inv, plugin.getMessages(),
                plugin.getConfigManager().getCommonItem("filler").template());
        placeScoreboardItem(inv, def);
        placeVisitsItem(inv, def);
        placeItem(inv, def, "rules");
        placeItem(inv, def, "delete");
        placeBackButton(inv);
    }

    private void placeItem(Inventory inv, MenuDefinition def, String key) {
        MenuSlotItem item = def.item(key);
        if (item != null) {
            ItemBuilder.place(inv, item.slot(), ItemBuilder.build(plugin.getMessages(), item.template()));
        }
    }

    private void placeBackButton(Inventory inv) {
        placeCommonItem(inv, plugin.getMessages(), plugin.getConfigManager().getCommonItem("back"));
    }

    private void placeScoreboardItem(Inventory inv, MenuDefinition def) {
        MenuSlotItem item = def.item("scoreboard");
        if (item == null) return;
        // Attiva solo se il servizio e' attivo e il giocatore la vede.
        boolean on = plugin.getScoreboardService().isActive()
                && plugin.getScoreboardService().isVisible(viewer.getUniqueId());
        ItemBuilder.place(inv, item.slot(), withStatusLore(item, on));
    }

    private void placeVisitsItem(Inventory inv, MenuDefinition def) {
        MenuSlotItem item = def.item("visits");
        if (item == null) return;
        // The visits status comes straight from the island flag, the same value handleToggleVisits
        // flips.
        ItemBuilder.place(inv, item.slot(), withStatusLore(item, island.isVisitsAllowed()));
    }

    private ItemStack withStatusLore(MenuSlotItem item, boolean on) {
        ItemStack stack = ItemBuilder.build(plugin.getMessages(), item.template());
        ItemMeta meta = stack.getItemMeta();
        if (meta != null) {
            // The template lore is copied into a mutable list because getLore may return null; a
            // blank line and the status line are appended.
            List<String> lore = new ArrayList<>(meta.getLore() != null ? meta.getLore() : List.of());
            lore.add("");
            lore.add(plugin.getMessages().translate(on
                    ? "&aAttivo &7- clicca per disattivare"
                    : "&cDisattivo &7- clicca per attivare"));
            meta.setLore(lore);
            stack.setItemMeta(meta);
        }
        return stack;
    }

    @Override
    public void onClick(InventoryClickEvent event) {
        MenuDefinition def = def();
        int slot = event.getRawSlot();
        // Checks run in this order, so if two keys share a slot the earlier one handles the click.
        if (isSlot(def, "scoreboard", slot)) {
            handleToggleScoreboard();
        } else if (isSlot(def, "visits", slot)) {
            handleToggleVisits();
        } else if (isSlot(def, "rules", slot)) {
            new IslandRulesMenu(plugin, island, viewer).open(plugin.getMenuManager());
        } else if (isSlot(def, "delete", slot)) {
            handleDelete();
        } else if (isBackSlot(slot)) {
            new IslandControlPanelMenu(plugin, island, viewer).open(plugin.getMenuManager());
        }
    }

    private void handleToggleScoreboard() {
        ScoreboardService board = plugin.getScoreboardService();
        // While the service is inactive the preference is neither changed nor saved; the player is
        // told why, using the service's inactiveReason.
        if (!board.isActive()) {
            // Servizio spento: si spiega il motivo invece di cambiare la preferenza.
            viewer.sendMessage(plugin.getMessages().translate(
                    "&7La barra laterale delle isole e' spenta ("
                            + board.inactiveReason() + "): quella che vedi la disegna un"
                            + " altro plugin della suite."));
            return;
        }
        // The new state is the opposite of the current visibility. For example, visible true gives
        // nowVisible false, so hide is called and false is saved.
        boolean nowVisible = !plugin.getScoreboardService().isVisible(viewer.getUniqueId());
        if (nowVisible) {
            plugin.getScoreboardService().show(viewer);
        } else {
            plugin.getScoreboardService().hide(viewer);
        }
        // La preferenza viene salvata tramite il writer del database.
        boolean visible = nowVisible;
        // The save is queued on the database writer and is not awaited; refresh redraws straight
        // away from the service's in-memory visibility.
        plugin.getDatabaseWriter().submit(() ->
                plugin.getPlayerRepository().saveScoreboardEnabled(viewer.getUniqueId(), visible));
        refresh();
    }

    private void handleToggleVisits() {
        // Only the owner may toggle visits; unlike the rules menu, no role permission is accepted.
        if (!island.isOwner(viewer.getUniqueId())) {
            plugin.getMessages().send(viewer, "island.not-owner");
            return;
        }
        // Flip, persist, then redraw, so the status lore built in refresh matches the saved value.
        island.setVisitsAllowed(!island.isVisitsAllowed());
        plugin.getIslandManager().save(island);
        refresh();
    }

    private void handleDelete() {
        if (!island.isOwner(viewer.getUniqueId())) {
            plugin.getMessages().send(viewer, "island.not-owner");
            return;
        }
        // Conferma via chat.
        viewer.closeInventory();
        ChatConfirm.ask(viewer, plugin.getMessages().get("island.delete-confirm"),
                "/ob delete confirm", "/ob delete cancel",
                "Elimina definitivamente la tua isola (azione irreversibile)", "Annulla");
    }

    private boolean isSlot(MenuDefinition def, String key, int slot) {
        MenuSlotItem item = def.item(key);
        // Uses the definition passed in by onClick and compares the click with the configured slot
        // after ItemBuilder.safeSlot for the menu size; a missing key never matches.
        return item != null && ItemBuilder.safeSlot(item.slot(), getSize()) == slot;
    }

    private boolean isBackSlot(int slot) {
        return isCommonSlot(plugin.getConfigManager().getCommonItem("back"), slot);
    }
}
