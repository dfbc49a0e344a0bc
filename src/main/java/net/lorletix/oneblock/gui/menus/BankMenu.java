/*
 * Shows the island's shared bank balance next to the viewer's own balance, and offers deposit,
 * withdraw and history buttons. Slot positions and templates come from the "bank" menu definition
 * in config, and any entry that is missing is simply not drawn. Deposit and withdraw close the
 * inventory and wait for an amount typed in chat. The amount is parsed, passed to the bank
 * service, and its result is described to the player. After any input the menu is rebuilt as a new
 * instance, so it shows fresh balances.
 */
package net.lorletix.oneblock.gui.menus;

import java.util.Map;

import net.lorletix.oneblock.ShadowOneBlockPlugin;
import net.lorletix.oneblock.bank.BankService;
import net.lorletix.oneblock.config.MenuDefinition;
import net.lorletix.oneblock.config.MenuSlotItem;
import net.lorletix.oneblock.gui.ItemBuilder;
import net.lorletix.oneblock.gui.Menu;
import net.lorletix.oneblock.island.Island;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Banca dell'isola: mostra il saldo comune, permette di depositare o prelevare un importo
 * scritto in chat e di consultare lo storico delle operazioni.
 */
public class BankMenu extends Menu {

    private final ShadowOneBlockPlugin plugin;
    private final Island island;

    public BankMenu(ShadowOneBlockPlugin plugin, Island island, Player viewer) {
        super(viewer);
        this.plugin = plugin;
        this.island = island;
    }

    private MenuDefinition definition() {
        return plugin.getConfigManager().getMenu("bank");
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
        MenuDefinition def = definition();
        ItemBuilder.fillBackground(inventory, plugin.getMessages(),
                plugin.getConfigManager().getCommonItem("filler").template());
        // The balance item fills the %bank% and %personal% placeholders of its template; the other
        // buttons are drawn without placeholders.
        placeBalance(inventory, def);
        placeItem(inventory, def, "deposit");
        placeItem(inventory, def, "withdraw");
        placeItem(inventory, def, "history");
        placeCommonItem(inventory, plugin.getMessages(), plugin.getConfigManager().getCommonItem("back"));
    }

    private void placeBalance(Inventory inventory, MenuDefinition def) {
        MenuSlotItem slotItem = def.item("balance");
        // A definition without a "balance" entry simply shows no balance item.
        if (slotItem == null) {
            return;
        }
        String bank = plugin.getEconomyService().format(island.getBankBalance());
        // The personal figure is the viewer's own balance from the economy service, not the
        // island's.
        String personal = plugin.getEconomyService().format(plugin.getEconomyService().getBalance(viewer));
        ItemStack stack = ItemBuilder.build(plugin.getMessages(), slotItem.template(),
                Map.of("%bank%", bank, "%personal%", personal));
        ItemBuilder.place(inventory, slotItem.slot(), stack);
    }

    private void placeItem(Inventory inventory, MenuDefinition def, String key) {
        MenuSlotItem slotItem = def.item(key);
        if (slotItem != null) {
            ItemBuilder.place(inventory, slotItem.slot(), ItemBuilder.build(plugin.getMessages(), slotItem.template()));
        }
    }

    @Override
    public void onClick(InventoryClickEvent event) {
        MenuDefinition def = definition();
        int slot = event.getRawSlot();
        // Buttons are found by comparing the click with the configured slots, so moving a button
        // in config needs no code change.
        if (isSlot(def, "deposit", slot)) {
            askAmount(true);
        } else if (isSlot(def, "withdraw", slot)) {
            askAmount(false);
        } else if (isSlot(def, "history", slot)) {
            new BankHistoryMenu(plugin, island, viewer).open(plugin.getMenuManager());
        } else if (isCommonSlot(plugin.getConfigManager().getCommonItem("back"), slot)) {
            new IslandControlPanelMenu(plugin, island, viewer).open(plugin.getMenuManager());
        }
    }

    /**
     * Without an economy provider the menu stays open and only an error is sent. Otherwise the
     * inventory is closed and the next chat line from the viewer is handled by the callback.
     */
    private void askAmount(boolean deposit) {
        if (!plugin.getEconomyService().isAvailable()) {
            viewer.sendMessage(plugin.getMessages()
                    .translate("&cNessun plugin economico installato (serve Vault + es. EssentialsX)."));
            return;
        }
        viewer.closeInventory();
        viewer.sendMessage(plugin.getMessages().translate(deposit
                ? "&eScrivi in chat quanto vuoi &adepositare&e (o 'cancel' per annullare)."
                : "&eScrivi in chat quanto vuoi &cprelevare&e (o 'cancel' per annullare)."));
        plugin.getChatInputPrompt().await(viewer, input -> {
            // "cancel" in any letter case aborts without touching either balance.
            if (input.equalsIgnoreCase("cancel")) {
                viewer.sendMessage(plugin.getMessages().translate("&7Operazione annullata."));
                reopen();
                return;
            }
            double amount;
            try {
                // A comma is accepted as the decimal separator: "12,5" becomes 12.5. Checks on the
                // sign or size of the amount are left to the bank service.
                amount = Double.parseDouble(input.trim().replace(',', '.'));
            } catch (NumberFormatException exception) {
                viewer.sendMessage(plugin.getMessages().translate("&cImporto non valido."));
                reopen();
                return;
            }
            BankService.Result result = deposit
                    ? plugin.getBankService().deposit(viewer, island, amount)
                    : plugin.getBankService().withdraw(viewer, island, amount);
            viewer.sendMessage(plugin.getMessages().translate(plugin.getBankService().describe(result)));
            // The menu is reopened after every outcome, whether the operation was cancelled,
            // rejected or done.
            reopen();
        });
    }

    private void reopen() {
        // A new instance is built so the balance item is drawn again with the updated figures.
        new BankMenu(plugin, island, viewer).open(plugin.getMenuManager());
    }

    private boolean isSlot(MenuDefinition def, String key, int slot) {
        MenuSlotItem item = def.item(key);
        // Passes the configured slot through ItemBuilder.safeSlot with this menu's size before
        // comparing; a key missing from the definition never matches.
        return item != null && ItemBuilder.safeSlot(item.slot(), getSize()) == slot;
    }
}
