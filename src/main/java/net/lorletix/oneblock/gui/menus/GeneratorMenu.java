/*
 * Renders the island generator screen and handles its prestige purchase click. build fills the
 * background. When the generator service is enabled, it then places a configured info item, one
 * preview card per block weight of the current prestige, a prestige button and the common back
 * item. When the service is disabled, it shows only a barrier and the back item. onClick sends the
 * back slot to the island control panel; for the owner or a role with MANAGE_UPGRADES, the
 * prestige slot calls GeneratorService.purchaseNextPrestige, reports the result and refreshes.
 * Layout and item texts come from the "generator" menu definition, which is read again on every
 * call.
 */
package net.lorletix.oneblock.gui.menus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.lorletix.oneblock.ShadowOneBlockPlugin;
import net.lorletix.oneblock.config.CostRequirement;
import net.lorletix.oneblock.config.GeneratorPrestige;
import net.lorletix.oneblock.config.MenuDefinition;
import net.lorletix.oneblock.config.MenuSlotItem;
import net.lorletix.oneblock.config.RoleDefinition;
import net.lorletix.oneblock.generators.GeneratorService;
import net.lorletix.oneblock.gui.ItemBuilder;
import net.lorletix.oneblock.gui.Menu;
import net.lorletix.oneblock.island.Island;
import net.lorletix.oneblock.island.IslandPermission;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class GeneratorMenu extends Menu {
    /**
     * Preview cards fill consecutive slots starting here; in a 54-slot menu that is slots 28 to
     * 44, because the last row is kept free.
     */
    private static final int FIRST_PREVIEW_SLOT = 28;

    private final ShadowOneBlockPlugin plugin;
    private final Island island;

    public GeneratorMenu(ShadowOneBlockPlugin plugin, Island island, Player viewer) {
        super(viewer);
        this.plugin = plugin;
        this.island = island;
    }

    /**
     * Looked up on each call rather than cached, so title, size and items follow whatever the
     * config manager currently holds.
     */
    private MenuDefinition definition() {
        return plugin.getConfigManager().getMenu("generator");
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
        ItemBuilder.fillBackground(inventory, plugin.getMessages(), plugin.getConfigManager().getCommonItem("filler").template());
        GeneratorService service = plugin.getGeneratorService();

        // The early return keeps the info, chance and prestige items off the screen; the barrier's
        // slot 22 is fixed whatever the configured size.
        if (!service.isEnabled()) {
            inventory.setItem(22, simpleItem(Material.BARRIER, "&cGeneratore disattivato", List.of("&7Attivalo da &fgenerators.yml&7.")));
            placeCommonItem(inventory, plugin.getMessages(), plugin.getConfigManager().getCommonItem("back"));
            return;
        }

        placeCurrentInfo(inventory);
        placeChanceItems(inventory);
        placeUpgradeButton(inventory);
        placeCommonItem(inventory, plugin.getMessages(), plugin.getConfigManager().getCommonItem("back"));
    }

    private void placeCurrentInfo(Inventory inventory) {
        // A definition without an "info" entry simply shows no info item.
        MenuSlotItem slotItem = definition().item("info");
        if (slotItem == null) {
            return;
        }
        GeneratorPrestige current = plugin.getGeneratorService().currentPrestige(island);
        // %level% comes from the island, %max_level% from the generator config, and %prestige%
        // falls back to "-" when the island has no current prestige.
        ItemStack stack = ItemBuilder.build(plugin.getMessages(), slotItem.template(), Map.of(
                "%level%", String.valueOf(island.getGeneratorLevel()),
                "%max_level%", String.valueOf(plugin.getGeneratorService().config().maxLevel()),
                "%prestige%", current != null ? current.displayName() : "-"));
        ItemBuilder.place(inventory, slotItem.slot(), stack);
    }

    private void placeChanceItems(Inventory inventory) {
        GeneratorPrestige current = plugin.getGeneratorService().currentPrestige(island);
        // Without a current prestige there is no weight table, so no preview cards are drawn.
        if (current == null) {
            return;
        }
        double total = current.totalWeight();
        int slot = FIRST_PREVIEW_SLOT;
        for (Map.Entry<Material, Double> entry : current.weights().entrySet()) {
            // Stops before the last row (size minus 9), so any weights beyond the available slots
            // are not shown.
            if (slot >= getSize() - 9) {
                break;
            }
            // Each share is the weight over the total weight, as a percentage: STONE 3 and DIRT 1
            // give a total of 4, so 75.00% and 25.00%. A total of zero yields 0.00% instead of a
            // division by zero.
            double percent = total > 0 ? (entry.getValue() / total) * 100.0 : 0.0;
            inventory.setItem(slot++, simpleItem(entry.getKey(), "&f" + prettyName(entry.getKey()),
                    List.of("&7Probabilità: &e" + String.format("%.2f", percent) + "%")));
        }
    }

    private void placeUpgradeButton(Inventory inventory) {
        MenuSlotItem slotItem = definition().item("prestige");
        if (slotItem == null) {
            return;
        }
        GeneratorService service = plugin.getGeneratorService();
        ItemStack stack = ItemBuilder.build(plugin.getMessages(), slotItem.template());
        ItemMeta meta = stack.getItemMeta();
        if (meta != null) {
            // Copies the template lore, or starts empty when it has none, so the added lines
            // follow the configured text.
            List<String> lore = new ArrayList<>(meta.getLore() != null ? meta.getLore() : List.of());
            lore.add("");
            GeneratorPrestige next = service.nextPrestige(island);
            if (next == null) {
                lore.add(plugin.getMessages().translate("&aHai già il prestigio massimo!"));
            } else {
                lore.add(plugin.getMessages().translate("&7Prossimo: &f" + next.displayName()));
                lore.add(plugin.getMessages().translate(costLine(next)));
                lore.add("");
                // Affordability here is only shown at render time; the result returned on click
                // decides the purchase.
                lore.add(plugin.getMessages().translate(service.canAfford(viewer, next.cost()) ? "&eClicca per fare prestigio" : "&cRisorse insufficienti"));
            }
            meta.setLore(lore);
            stack.setItemMeta(meta);
        }
        ItemBuilder.place(inventory, slotItem.slot(), stack);
    }

    /**
     * Builds one lore line: money first when above zero, then each item as "amount x label"
     * separated by "&7, &f", or "gratis" when neither is present. For example, a cost of 16
     * DIAMOND with no money and no custom name gives "&7Costo: &f16x Diamond".
     */
    private String costLine(GeneratorPrestige next) {
        StringBuilder sb = new StringBuilder("&7Costo: &f");
        boolean any = false;
        if (next.cost().money() > 0) {
            sb.append(plugin.getEconomyService().format(next.cost().money()));
            any = true;
        }
        for (CostRequirement.ItemCost itemCost : next.cost().items()) {
            if (any) {
                sb.append("&7, &f");
            }
            String label = itemCost.customName() != null ? itemCost.customName() : prettyName(itemCost.material());
            sb.append(itemCost.amount()).append("x ").append(label);
            any = true;
        }
        if (!any) {
            sb.append("gratis");
        }
        return sb.toString();
    }

    /**
     * Keeps the first letter of the enum name, lowercases the rest and turns underscores into
     * spaces, so OAK_LOG becomes "Oak log".
     */
    private String prettyName(Material material) {
        return material.name().charAt(0) + material.name().substring(1).toLowerCase().replace('_', ' ');
    }

    /**
     * The name and every lore line go through the message translator; the lore is replaced, not
     * appended to.
     */
    private ItemStack simpleItem(Material material, String name, List<String> lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(plugin.getMessages().translate(name));
            List<String> translated = new ArrayList<>();
            for (String line : lore) {
                translated.add(plugin.getMessages().translate(line));
            }
            meta.setLore(translated);
            item.setItemMeta(meta);
        }
        return item;
    }

    @Override
    public void onClick(InventoryClickEvent event) {
        // Raw slot numbers for the player's own inventory lie past the menu size, so those clicks
        // match neither button.
        int slot = event.getRawSlot();
        MenuSlotItem prestigeItem = definition().item("prestige");

        // The back check runs first, so it wins if the back item shares the prestige slot.
        if (isCommonSlot(plugin.getConfigManager().getCommonItem("back"), slot)) {
            new IslandControlPanelMenu(plugin, island, viewer).open(plugin.getMenuManager());
            return;
        }
        // The configured slot is passed through ItemBuilder.safeSlot for this menu's size before
        // being compared with the clicked slot.
        if (prestigeItem != null && ItemBuilder.safeSlot(prestigeItem.slot(), getSize()) == slot) {
            // Permission is checked only on click; the button is drawn for every viewer.
            if (!hasPermission()) {
                plugin.getMessages().send(viewer, "general.no-permission");
                return;
            }
            GeneratorService.PurchaseResult result = plugin.getGeneratorService().purchaseNextPrestige(island, viewer);
            switch (result) {
                case SUCCESS -> viewer.sendMessage(plugin.getMessages().translate("&aPrestigio del generatore aumentato!"));
                case ALREADY_MAX_LEVEL -> viewer.sendMessage(plugin.getMessages().translate("&cHai già il prestigio massimo."));
                case CANNOT_AFFORD -> viewer.sendMessage(plugin.getMessages().translate("&cNon hai abbastanza risorse."));
                case DISABLED -> viewer.sendMessage(plugin.getMessages().translate("&cIl generatore è disattivato."));
                default -> {
                }
            }
            // Runs after every outcome, failures included.
            refresh();
        }
    }

    /**
     * Owners pass outright. Anyone else needs a role, found by the island's role id for them, that
     * exists in config and grants MANAGE_UPGRADES; an unknown role gives false.
     */
    private boolean hasPermission() {
        if (island.isOwner(viewer.getUniqueId())) {
            return true;
        }
        RoleDefinition role = plugin.getConfigManager().getRole(island.getRoleId(viewer.getUniqueId()));
        return role != null && role.has(IslandPermission.MANAGE_UPGRADES);
    }
}
