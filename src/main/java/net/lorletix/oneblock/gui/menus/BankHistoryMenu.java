/*
 * Shows an island's bank transactions in a paginated menu, 45 per page. The first build shows a
 * loading clock and asks the bank service for the history asynchronously, capped at the configured
 * history size. The callback stores the result, marks the menu loaded and redraws only if the
 * viewer is still looking at this inventory. Later builds lay out the current page, numbered
 * across pages, plus previous/next/back items. Clicks only move between pages or go back to the
 * bank menu.
 */
package net.lorletix.oneblock.gui.menus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.lorletix.oneblock.ShadowOneBlockPlugin;
import net.lorletix.oneblock.bank.BankTransaction;
import net.lorletix.oneblock.config.MenuDefinition;
import net.lorletix.oneblock.gui.ItemBuilder;
import net.lorletix.oneblock.gui.PaginatedMenu;
import net.lorletix.oneblock.island.Island;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Storico depositi/prelievi dell'isola, paginato (45 voci per pagina).
 * I dati vengono caricati in modo asincrono alla prima costruzione del menu.
 */
public class BankHistoryMenu extends PaginatedMenu {

    /**
     * Entries are drawn from slot 0, so one page fills slots 0 to 44.
     */
    private static final int PAGE_SIZE = 45;

    private final ShadowOneBlockPlugin plugin;
    private final Island island;
    /**
     * Formats timestamps as day/month/year with a 24-hour time.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
    /**
     * Replaced as a whole by the async callback; empty until then.
     */
    private List<BankTransaction> transactions = new ArrayList<>();
    /**
     * False until the async result arrives; while false, build shows the placeholder and requests
     * the history again.
     */
    private boolean loaded = false;

    public BankHistoryMenu(ShadowOneBlockPlugin plugin, Island island, Player viewer) {
        super(viewer);
        this.plugin = plugin;
        this.island = island;
    }

    private MenuDefinition definition() {
        return plugin.getConfigManager().getMenu("bank-history");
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
    protected int getTotalPages() {
        // Example: 90 entries give 2 pages, 91 give 3, and 0 still give 1 so page 0 is always
        // valid.
        return Math.max(1, (int) Math.ceil(transactions.size() / (double) PAGE_SIZE));
    }

    @Override
    public void build(Inventory inventory) {
        ItemBuilder.fillBackground(inventory, plugin.getMessages(),
                plugin.getConfigManager().getCommonItem("filler").template());

        if (!loaded) {
            inventory.setItem(22, simpleItem(Material.CLOCK, "&7Caricamento storico..."));
            // The callback may run after the viewer has moved on, which is why it checks the
            // inventory's viewers before calling refresh.
            plugin.getBankService().loadHistoryAsync(island.getId(),
                    plugin.getConfigManager().getBankHistorySize(), result -> {
                        this.transactions = result;
                        this.loaded = true;
                        if (inventory.getViewers().contains(viewer)) {
                            refresh();
                        }
                    });
            placeCommonItem(inventory, plugin.getMessages(),
                    plugin.getConfigManager().getCommonItem("back"));
            return;
        }

        if (transactions.isEmpty()) {
            inventory.setItem(22, simpleItem(Material.BARRIER, "&7Nessun movimento registrato"));
        } else {
            // On page 1, start is 45 and end is min(90, size), while slots restart at 0 on every
            // page.
            int start = page * PAGE_SIZE;
            int end = Math.min(start + PAGE_SIZE, transactions.size());
            int slot = 0;
            for (int i = start; i < end; i++) {
                // The shown number is the position in the whole list: the first entry on page 1 is
                // #46.
                inventory.setItem(slot++, buildTransactionItem(transactions.get(i), i + 1));
            }
        }

        // Previous appears only after the first page, and next appears only before the last page
        // as counted by getTotalPages.
        if (page > 0) {
            placeCommonItem(inventory, plugin.getMessages(),
                    plugin.getConfigManager().getCommonItem("prev-page"));
        }
        if (page < getTotalPages() - 1) {
            placeCommonItem(inventory, plugin.getMessages(),
                    plugin.getConfigManager().getCommonItem("next-page"));
        }
        placeCommonItem(inventory, plugin.getMessages(), plugin.getConfigManager().getCommonItem("back"));
    }

    private ItemStack buildTransactionItem(BankTransaction transaction, int position) {
        // Any type other than DEPOSIT is shown as a withdrawal, with red dye and a minus sign.
        boolean deposit = transaction.type() == BankTransaction.Type.DEPOSIT;
        ItemStack item = new ItemStack(deposit ? Material.LIME_DYE : Material.RED_DYE);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            String sign = deposit ? "&a+" : "&c-";
            meta.setDisplayName(plugin.getMessages().translate("&8#" + position + " " + sign
                    + plugin.getEconomyService().format(transaction.amount())));
            meta.setLore(List.of(
                    plugin.getMessages().translate("&7Operazione: "
                            + (deposit ? "&aDeposito" : "&cPrelievo")),
                    plugin.getMessages().translate("&7Giocatore: &f" + safe(transaction.playerName())),
                    plugin.getMessages().translate("&7Saldo dopo: &e"
                            + plugin.getEconomyService().format(transaction.balanceAfter())),
                    plugin.getMessages().translate("&7Data: &f"
                            + dateFormat.format(new Date(transaction.timestamp())))));
            item.setItemMeta(meta);
        }
        return item;
    }

    private String safe(String playerName) {
        // Replaces every '&' so a player name cannot add colour codes once the line is translated;
        // a missing name shows as "?".
        return playerName == null ? "?" : playerName.replace('&', '*');
    }

    private ItemStack simpleItem(Material material, String name) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(plugin.getMessages().translate(name));
            item.setItemMeta(meta);
        }
        return item;
    }

    @Override
    public void onClick(InventoryClickEvent event) {
        // Clicks only navigate; entry items do nothing when clicked.
        int slot = event.getRawSlot();
        if (isCommonSlot(plugin.getConfigManager().getCommonItem("next-page"), slot)) {
            nextPage();
        } else if (isCommonSlot(plugin.getConfigManager().getCommonItem("prev-page"), slot)) {
            prevPage();
        } else if (isCommonSlot(plugin.getConfigManager().getCommonItem("back"), slot)) {
            new BankMenu(plugin, island, viewer).open(plugin.getMenuManager());
        }
    }
}
