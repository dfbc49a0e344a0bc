/*
 * Lists the configured island upgrades 45 per page, each item showing the current level against
 * the max, the next level's amount and cost, and whether the viewer can pay. build() copies the
 * upgrade definitions into a list, and onClick maps the clicked slot into that copy. It then
 * checks the viewer's island permission, asks the upgrade service to buy the next level and calls
 * refresh() so the lore shows the new level and balance. A back item always reopens the island
 * control panel.
 */
package net.lorletix.oneblock.gui.menus;

import java.util.ArrayList;
import java.util.List;

import net.lorletix.oneblock.ShadowOneBlockPlugin;
import net.lorletix.oneblock.config.CostRequirement;
import net.lorletix.oneblock.config.MenuDefinition;
import net.lorletix.oneblock.config.MenuSlotItem;
import net.lorletix.oneblock.config.RoleDefinition;
import net.lorletix.oneblock.config.UpgradeDefinition;
import net.lorletix.oneblock.config.UpgradeLevel;
import net.lorletix.oneblock.gui.ItemBuilder;
import net.lorletix.oneblock.gui.PaginatedMenu;
import net.lorletix.oneblock.island.Island;
import net.lorletix.oneblock.island.IslandPermission;
import net.lorletix.oneblock.upgrades.UpgradeService;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Catalogo dei potenziamenti dell'isola. Ogni upgrade ha più livelli, ognuno con un
 * proprio costo (saldo e/o oggetti): cliccando si acquista il livello successivo.
 */
public class UpgradesMenu extends PaginatedMenu {

    private static final int PAGE_SIZE = 45;

    private final ShadowOneBlockPlugin plugin;
    private final Island island;

    /**
     * Snapshot taken in build(), in the iteration order of the config's upgrade map; clicks index
     * into it.
     */
    private List<UpgradeDefinition> upgrades = new ArrayList<>();

    public UpgradesMenu(ShadowOneBlockPlugin plugin, Island island, Player viewer) {
        super(viewer);
        this.plugin = plugin;
        this.island = island;
    }

    private MenuDefinition definition() {
        return plugin.getConfigManager().getMenu("upgrades");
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
        // Counts from the config directly, not from the snapshot.
        int count = plugin.getConfigManager().getUpgrades().size();
        return Math.max(1, (int) Math.ceil(count / (double) PAGE_SIZE));
    }

    @Override
    public void build(Inventory inventory) {
        ItemBuilder.fillBackground(inventory, plugin.getMessages(), plugin.getConfigManager().getCommonItem("filler").template());
        upgrades = new ArrayList<>(plugin.getConfigManager().getUpgrades().values());

        int start = page * PAGE_SIZE;
        int end = Math.min(start + PAGE_SIZE, upgrades.size());
        int slot = 0;
        for (int i = start; i < end; i++) {
            inventory.setItem(slot++, buildUpgradeItem(upgrades.get(i)));
        }

        placeNavItem(inventory, "prev-page", page > 0);
        placeNavItem(inventory, "next-page", page < getTotalPages() - 1);
        // Back is always placed, unlike the page arrows.
        placeNavItem(inventory, "back", true);
    }

    private ItemStack buildUpgradeItem(UpgradeDefinition def) {
        // Starts from the configured display item; the level and cost lines are appended below its
        // existing lore, with null lore treated as empty.
        ItemStack item = ItemBuilder.build(plugin.getMessages(), def.display());
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return item;
        }

        UpgradeService service = plugin.getUpgradeService();
        int currentLevel = service.currentLevel(island, def.id());
        int maxLevel = def.maxLevel();

        List<String> lore = new ArrayList<>(meta.getLore() != null ? meta.getLore() : List.<String>of());
        lore.add("");
        lore.add(plugin.getMessages().translate("&7Livello: &f" + currentLevel + "&7/&f" + maxLevel));

        // Using >= means a stored level above the configured max shows as maxed instead of looking
        // up a level past the end.
        if (currentLevel >= maxLevel) {
            lore.add(plugin.getMessages().translate("&aLivello massimo raggiunto!"));
        } else {
            // Levels are looked up by number; at level 2 of 5 this shows level 3's amount and
            // cost.
            UpgradeLevel next = def.level(currentLevel + 1);
            lore.add(plugin.getMessages().translate("&7Prossimo livello: &f+" + next.amount()));
            lore.add(costLine(next));
            lore.add("");
            // Affordability only changes the lore text; a click still goes to purchaseNextLevel,
            // which decides on its own.
            boolean canAfford = service.canAfford(viewer, next.cost());
            lore.add(plugin.getMessages().translate(canAfford ? "&eClicca per acquistare il livello " + (currentLevel + 1) : "&cRisorse insufficienti"));
        }

        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Builds "Costo:" as money first, then each item cost, joined by commas; money of zero or less
     * is left out, and a level with no parts reads "gratis".
     */
    private String costLine(UpgradeLevel level) {
        StringBuilder sb = new StringBuilder("&7Costo: &f");
        boolean any = false;
        if (level.cost().money() > 0) {
            sb.append(plugin.getEconomyService().format(level.cost().money()));
            any = true;
        }
        for (CostRequirement.ItemCost itemCost : level.cost().items()) {
            // The separator goes only before parts after the first, so a cost of only items has no
            // leading comma.
            if (any) {
                sb.append("&7, &f");
            }
            // Prefers the item's custom name, falling back to the material's enum name, e.g. "3x
            // DIAMOND".
            String label = itemCost.customName() != null ? itemCost.customName() : itemCost.material().name();
            sb.append(itemCost.amount()).append("x ").append(label);
            any = true;
        }
        if (!any) {
            sb.append("gratis");
        }
        return plugin.getMessages().translate(sb.toString());
    }

    private void placeNavItem(Inventory inventory, String key, boolean visible) {
        if (!visible) {
            return;
        }
        MenuSlotItem item = plugin.getConfigManager().getCommonItem(key);
        if (item != null) {
            inventory.setItem(item.slot(), ItemBuilder.build(plugin.getMessages(), item.template()));
        }
    }

    @Override
    public void onClick(InventoryClickEvent event) {
        int slot = event.getRawSlot();

        // Nav checks come before the content bounds, so a nav click never triggers a purchase.
        if (isNavSlot(slot, "next-page")) {
            nextPage();
            return;
        }
        if (isNavSlot(slot, "prev-page")) {
            prevPage();
            return;
        }
        if (isNavSlot(slot, "back")) {
            new IslandControlPanelMenu(plugin, island, viewer).open(plugin.getMenuManager());
            return;
        }

        int index = page * PAGE_SIZE + slot;
        if (slot < 0 || slot >= PAGE_SIZE || index >= upgrades.size()) {
            return;
        }
        // Checked only after the slot is known to hold an upgrade, so clicks on empty slots never
        // show the no-permission message.
        if (!hasPermission(IslandPermission.MANAGE_UPGRADES)) {
            plugin.getMessages().send(viewer, "general.no-permission");
            return;
        }

        UpgradeDefinition def = upgrades.get(index);
        UpgradeService.PurchaseResult result = plugin.getUpgradeService().purchaseNextLevel(island, def, viewer);
        // Results not listed here send no message; refresh() runs whatever the result.
        switch (result) {
            case SUCCESS -> viewer.sendMessage(plugin.getMessages().translate("&aLivello acquistato!"));
            case ALREADY_MAX_LEVEL -> viewer.sendMessage(plugin.getMessages().translate("&cÈ già al livello massimo."));
            case CANNOT_AFFORD -> viewer.sendMessage(plugin.getMessages().translate("&cNon hai abbastanza risorse."));
            default -> {
            }
        }
        refresh();
    }

    private boolean isNavSlot(int slot, String key) {
        MenuSlotItem item = plugin.getConfigManager().getCommonItem(key);
        return item != null && item.slot() == slot;
    }

    private boolean hasPermission(IslandPermission permission) {
        // Owners pass every check; other members pass only if their role id maps to a configured
        // role holding the permission, and an unknown role is denied.
        if (island.isOwner(viewer.getUniqueId())) {
            return true;
        }
        RoleDefinition role = plugin.getConfigManager().getRole(island.getRoleId(viewer.getUniqueId()));
        return role != null && role.has(permission);
    }
}
