/*
 * Read-only view of every configured mission for the viewer, 45 per page. Each mission shows a
 * 20-segment bar, its progress clamped to the target, and a status line. build copies the mission
 * definitions from the config and fetches the viewer's progress for each mission from the mission
 * service. Clicks only handle previous page, next page and back.
 */
package net.lorletix.oneblock.gui.menus;

import java.util.ArrayList;
import java.util.List;

import net.lorletix.oneblock.ShadowOneBlockPlugin;
import net.lorletix.oneblock.config.MenuDefinition;
import net.lorletix.oneblock.config.MenuSlotItem;
import net.lorletix.oneblock.config.MissionDefinition;
import net.lorletix.oneblock.gui.ItemBuilder;
import net.lorletix.oneblock.gui.PaginatedMenu;
import net.lorletix.oneblock.island.Island;
import net.lorletix.oneblock.missions.MissionProgress;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Panoramica missioni read-only: ogni missione mostra una barra Unicode
 * (■ verdi / ■ grigie) e i valori numerici. Le missioni completate brillano.
 */
public class MissionsMenu extends PaginatedMenu {

    private static final int PAGE_SIZE = 45;

    /** Lunghezza della barra progressi in caratteri. */
    private static final int BAR_SEGMENTS = 20;

    private final ShadowOneBlockPlugin plugin;
    private final Island island;
    private List<MissionDefinition> missions = new ArrayList<>();

    public MissionsMenu(ShadowOneBlockPlugin plugin, Island island, Player viewer) {
        super(viewer);
        this.plugin = plugin;
        this.island = island;
    }

    private MenuDefinition definition() {
        return plugin.getConfigManager().getMenu("missions");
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
        int total = plugin.getConfigManager().getMissions().size();
        return Math.max(1, (int) Math.ceil(total / (double) PAGE_SIZE));
    }

    @Override
    public void build(Inventory inventory) {
        ItemBuilder.fillBackground(inventory, plugin.getMessages(),
                plugin.getConfigManager().getCommonItem("filler").template());

        // A fresh copy is made on each build, and page order follows the iteration order of the
        // config's mission map.
        missions = new ArrayList<>(plugin.getConfigManager().getMissions().values());
        int start = page * PAGE_SIZE;
        int end = Math.min(start + PAGE_SIZE, missions.size());

        int slot = 0;
        for (int i = start; i < end; i++) {
            inventory.setItem(slot++, buildMissionItem(missions.get(i)));
        }

        placeNavItem(inventory, "prev-page", page > 0);
        placeNavItem(inventory, "next-page", page < getTotalPages() - 1);
        placeNavItem(inventory, "back", true);
    }

    private ItemStack buildMissionItem(MissionDefinition def) {
        ItemStack item = ItemBuilder.build(plugin.getMessages(), def.display());
        ItemMeta meta = item.getItemMeta();
        // Without meta, the item is returned without the progress lines.
        if (meta == null) return item;

        MissionProgress progress = plugin.getMissionService().getProgress(viewer, def);
        int target = def.objective().amount();

        // Keeps the configured lore and appends to it; null lore counts as empty.
        List<String> lore = new ArrayList<>(meta.getLore() != null ? meta.getLore() : List.of());
        lore.add("");
        lore.add(plugin.getMessages().translate(progressBar(progress.progress(), target)));
        lore.add(plugin.getMessages().translate(
                "&7Progresso: &f" + Math.min(progress.progress(), target) + "&7/&f" + target));
        lore.add(plugin.getMessages().translate(
                progress.completed() ? "&a&l✔ COMPLETATA" : "&e⏳ In corso"));
        meta.setLore(lore);

        // Completata = "brilla" (enchant finto + glow).
        if (progress.completed()) {
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            // The enchantment adds the glint, and HIDE_ENCHANTS hides its tooltip line; true
            // allows the level regardless of the enchantment's limits.
            meta.addEnchant(Enchantment.LUCK_OF_THE_SEA, 1, true);
        }

        item.setItemMeta(meta);
        return item;
    }

    /** Barra Unicode: segmenti pieni verdi, vuoti grigi. */
    private String progressBar(int progress, int target) {
        // A target of 0 or less gives a full bar. Example: progress 7 with target 10 gives
        // round(14.0) = 14 green and 6 grey; progress 15 gives 30, which is clamped to 20.
        int filled = target <= 0 ? BAR_SEGMENTS
                : Math.min(BAR_SEGMENTS, (int) Math.round(BAR_SEGMENTS * (progress / (double) target)));
        return "&a" + "■".repeat(filled) + "&7" + "■".repeat(BAR_SEGMENTS - filled);
    }

    private void placeNavItem(Inventory inventory, String key, boolean visible) {
        if (!visible) return;
        MenuSlotItem item = plugin.getConfigManager().getCommonItem(key);
        if (item != null) {
            inventory.setItem(item.slot(), ItemBuilder.build(plugin.getMessages(), item.template()));
        }
    }

    @Override
    public void onClick(InventoryClickEvent event) {
        int slot = event.getRawSlot();
        // Clicks on mission items match no branch and do nothing.
        if (isNavSlot(slot, "next-page")) {
            nextPage();
        } else if (isNavSlot(slot, "prev-page")) {
            prevPage();
        } else if (isNavSlot(slot, "back")) {
            new IslandControlPanelMenu(plugin, island, viewer).open(plugin.getMenuManager());
        }
    }

    private boolean isNavSlot(int slot, String key) {
        MenuSlotItem item = plugin.getConfigManager().getCommonItem(key);
        return item != null && item.slot() == slot;
    }
}
