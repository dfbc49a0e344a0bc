/*
 * Lists the configured per-player upgrades, 45 per page starting at slot 0, each showing its cost
 * for the viewer and for the team, and turns clicks into actions. A plain click buys for the
 * viewer, a shift-click buys for the team, and a right-click closes the menu and waits for a chat
 * reply naming a player to gift the upgrade to. build snapshots the upgrade list into the perks
 * field, and onClick maps a slot back into that snapshot with page * PAGE_SIZE + slot. After each
 * purchase the menu refreshes, and the gift flow always ends by opening a new instance of this
 * menu.
 */
package net.lorletix.oneblock.gui.menus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.lorletix.oneblock.ShadowOneBlockPlugin;
import net.lorletix.oneblock.config.CostRequirement;
import net.lorletix.oneblock.config.MenuDefinition;
import net.lorletix.oneblock.config.MenuSlotItem;
import net.lorletix.oneblock.config.PlayerUpgradeDefinition;
import net.lorletix.oneblock.gui.ItemBuilder;
import net.lorletix.oneblock.gui.PaginatedMenu;
import net.lorletix.oneblock.island.Island;
import net.lorletix.oneblock.perks.PlayerPerkService;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/** Potenziamenti per-giocatore: acquistabili per sé, per il team o da regalare. */
public class PlayerUpgradesMenu extends PaginatedMenu {

    private final ShadowOneBlockPlugin plugin;
    private final Island island;
    /**
     * Filled by build; while it is empty, no slot maps to an upgrade.
     */
    private List<PlayerUpgradeDefinition> perks = new ArrayList<>();

    private static final int PAGE_SIZE = 45; // slots 0-44

    public PlayerUpgradesMenu(ShadowOneBlockPlugin plugin, Island island, Player viewer) {
        super(viewer);
        this.plugin = plugin;
        this.island = island;
    }

    private MenuDefinition def() {
        return plugin.getConfigManager().getMenu("player-upgrades");
    }

    @Override public String getTitle() { return plugin.getMessages().translate(def().title()); }
    @Override public int getSize() { return def().size(); }
    @Override protected int getTotalPages() {
        int total = plugin.getConfigManager().getPlayerUpgrades().size();
        return Math.max(1, (int) Math.ceil((double) total / PAGE_SIZE));
    }

    @Override
    public void build(Inventory inv) {
        ItemBuilder.fillBackground(inv, plugin.getMessages(),
            plugin.getConfigManager().getCommonItem("filler").template());

        // Fresh copy of the configured upgrades in their map iteration order, which sets both slot
        // order and click lookup.
        perks = new ArrayList<>(plugin.getConfigManager().getPlayerUpgrades().values());
        int start = page * PAGE_SIZE;
        int end = Math.min(start + PAGE_SIZE, perks.size());
        int slot = 0;
        for (int i = start; i < end; i++) {
            inv.setItem(slot++, buildPerkItem(perks.get(i)));
        }

        placeNavItem(inv, "prev-page", page > 0);
        placeNavItem(inv, "next-page", page < getTotalPages() - 1);
        placeNavItem(inv, "back", true);
    }

    /**
     * Keeps the display template's lore and appends a blank line, both cost labels, another blank
     * line and the three click hints.
     */
    private ItemStack buildPerkItem(PlayerUpgradeDefinition def) {
        ItemStack item = ItemBuilder.build(plugin.getMessages(), def.display());
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return item;
        List<String> lore = new ArrayList<>(meta.getLore() != null ? meta.getLore() : List.of());
        lore.add("");
        lore.add(plugin.getMessages().translate("&7Per te: &f" + costLabel(def.costSelf())));
        lore.add(plugin.getMessages().translate("&7Per il team: &f" + costLabel(def.costTeam())));
        lore.add("");
        lore.add(plugin.getMessages().translate("&eClick &7- compra per te"));
        lore.add(plugin.getMessages().translate("&eShift+Click &7- compra per il team"));
        lore.add(plugin.getMessages().translate("&eClick destro &7- regala a un giocatore"));
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    private String costLabel(CostRequirement cost) {
        // A free cost reads "gratis"; any other cost shows only its money amount, formatted by the
        // economy service.
        if (cost.isFree()) return "gratis";
        return plugin.getEconomyService().format(cost.money());
    }

    private void placeNavItem(Inventory inv, String key, boolean visible) {
        if (!visible) return;
        MenuSlotItem nav = plugin.getConfigManager().getCommonItem(key);
        if (nav != null) inv.setItem(nav.slot(), ItemBuilder.build(plugin.getMessages(), nav.template()));
    }

    @Override
    public void onClick(InventoryClickEvent event) {
        int slot = event.getRawSlot();

        // Navigation slots are matched before upgrade slots, so a navigation item configured
        // inside slots 0-44 takes that click instead of the upgrade shown there.
        if (isNavSlot(slot, "next-page")) { nextPage(); return; }
        if (isNavSlot(slot, "prev-page")) { prevPage(); return; }
        if (isNavSlot(slot, "back")) {
            new IslandControlPanelMenu(plugin, island, viewer).open(plugin.getMenuManager());
            return;
        }

        // Page 1, slot 3 maps to upgrade 48. The slot check rejects negative raw slots, slots past
        // 44 and anything in the player's own inventory.
        int perkIndex = page * PAGE_SIZE + slot;
        if (slot >= 0 && slot < PAGE_SIZE && perkIndex < perks.size()) {
            PlayerUpgradeDefinition def = perks.get(perkIndex);
            // Only a plain right-click gifts; a shift-right-click falls through to the team
            // purchase.
            if (event.getClick() == ClickType.RIGHT) {
                startGiftFlow(def);
                return;
            }
            PlayerPerkService.PurchaseResult result =
                (event.getClick() == ClickType.SHIFT_LEFT || event.getClick() == ClickType.SHIFT_RIGHT)
                    ? plugin.getPlayerPerkService().purchaseForTeam(viewer, island, def)
                    : plugin.getPlayerPerkService().purchaseForSelf(viewer, def);
            // Results other than SUCCESS and CANNOT_AFFORD send no message, but the menu is
            // redrawn in every case.
            switch (result) {
                case SUCCESS:
                    viewer.sendMessage(plugin.getMessages().translate("&aPotenziamento attivato!"));
                    break;
                case CANNOT_AFFORD:
                    viewer.sendMessage(plugin.getMessages().translate("&cNon hai abbastanza risorse."));
                    break;
                default:
                    break;
            }
            refresh();
        }
    }

    private void startGiftFlow(PlayerUpgradeDefinition def) {
        // The inventory is closed so the viewer can type in chat. The prompt's callback then
        // handles cancel, a rejected name or the gift, and reopens the menu in each case.
        viewer.closeInventory();
        viewer.sendMessage(plugin.getMessages().translate("&dScrivi in chat il nome del giocatore a cui regalare &f"
            + plugin.getMessages().translate(def.display().name()) + "&d (o 'cancel' per annullare)."));
        plugin.getChatInputPrompt().await(viewer, name -> {
            if (name.equalsIgnoreCase("cancel")) {
                viewer.sendMessage(plugin.getMessages().translate("&7Regalo annullato."));
                new PlayerUpgradesMenu(plugin, island, viewer).open(plugin.getMenuManager());
                return;
            }
            // Sanifica il nome (sostituisce & con *) prima di usarlo in messaggi
            String safeName = name.replace('&', '*');
            // The typed name is looked up as given. The viewer themself and a name that has never
            // joined and is not online are rejected.
            OfflinePlayer target = Bukkit.getOfflinePlayer(name);
            if (target.getUniqueId().equals(viewer.getUniqueId())
                    || (!target.hasPlayedBefore() && !target.isOnline())) {
                viewer.sendMessage(plugin.getMessages().translate(
                    "&cGiocatore non valido: '" + safeName + "'."));
                new PlayerUpgradesMenu(plugin, island, viewer).open(plugin.getMenuManager());
                return;
            }
            UUID targetId = target.getUniqueId();
            PlayerPerkService.PurchaseResult result = plugin.getPlayerPerkService()
                .giftTo(viewer, targetId, def);
            switch (result) {
                case SUCCESS:
                    viewer.sendMessage(plugin.getMessages().translate("&aPotenziamento regalato a " + safeName + "!"));
                    // The recipient is told only if they are online right now.
                    Player targetOnline = Bukkit.getPlayer(targetId);
                    if (targetOnline != null) {
                        targetOnline.sendMessage(plugin.getMessages().translate(
                            "&d" + viewer.getName() + " ti ha regalato un potenziamento!"));
                    }
                    break;
                case CANNOT_AFFORD:
                    viewer.sendMessage(plugin.getMessages().translate("&cNon hai abbastanza risorse."));
                    break;
                default:
                    break;
            }
            new PlayerUpgradesMenu(plugin, island, viewer).open(plugin.getMenuManager());
        });
    }

    private boolean isNavSlot(int slot, String key) {
        MenuSlotItem item = plugin.getConfigManager().getCommonItem(key);
        return item != null && item.slot() == slot;
    }
}
