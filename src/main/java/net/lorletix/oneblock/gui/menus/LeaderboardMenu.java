/*
 * Shows the top entries of one leaderboard type, loaded asynchronously from the leaderboard
 * service. The first build draws the type tabs and a clock placeholder, then starts the fetch. The
 * callback stores the entries, sets loaded and calls refresh, so the next build draws the ranked
 * entries or a barrier when the list is empty. Clicking another tab opens a new instance for that
 * type, which loads its own data. A back button to the island control panel exists only when the
 * menu was opened with an island.
 */
package net.lorletix.oneblock.gui.menus;

import java.util.List;

import net.lorletix.oneblock.ShadowOneBlockPlugin;
import net.lorletix.oneblock.config.MenuDefinition;
import net.lorletix.oneblock.gui.Menu;
import net.lorletix.oneblock.island.Island;
import net.lorletix.oneblock.leaderboard.LeaderboardService;
import net.lorletix.oneblock.leaderboard.LeaderboardType;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class LeaderboardMenu extends Menu {

    private final ShadowOneBlockPlugin plugin;
    private final LeaderboardType type;
    private final Island island;
    /**
     * entries starts empty and loaded false; the flag tells "not fetched yet" (clock) apart from
     * "fetched but empty" (barrier).
     */
    private List<LeaderboardService.Entry> entries = List.of();
    private boolean loaded = false;

    public LeaderboardMenu(ShadowOneBlockPlugin plugin, Player viewer, LeaderboardType type) {
        // With a null island, no back button is placed and clicks on the back slot are ignored.
        this(plugin, null, viewer, type);
    }

    public LeaderboardMenu(ShadowOneBlockPlugin plugin, Island island, Player viewer, LeaderboardType type) {
        super(viewer);
        this.plugin = plugin;
        this.island = island;
        this.type = type;
    }

    private MenuDefinition def() {
        return plugin.getConfigManager().getMenu("leaderboard");
    }

    @Override
    public String getTitle() {
        // The definition title and the type label are joined before translation, so colour codes
        // in both are processed.
        return plugin.getMessages().translate(def().title() + " &8- &f" + typeLabel(type));
    }

    @Override
    public int getSize() {
        return def().size();
    }

    @Override
    public void build(Inventory inv) {
        // Tab slots are fixed here rather than taken from the definition: 45–48 and 50, with 49
        // skipped. They must stay in step with the switch in onClick.
        placeTabButton(inv, LeaderboardType.LEVEL, 45, Material.EXPERIENCE_BOTTLE, "&eLivello Isola");
        placeTabButton(inv, LeaderboardType.PHASE, 46, Material.AMETHYST_SHARD, "&bFasi del Blocco");
        placeTabButton(inv, LeaderboardType.BANK, 47, Material.GOLD_INGOT, "&6Banca Isola");
        placeTabButton(inv, LeaderboardType.MONEY, 48, Material.EMERALD, "&aSoldi (online)");
        placeTabButton(inv, LeaderboardType.LIKES, 50, Material.PAPER, "&dLike");

        if (island != null) {
            placeCommonItem(inv, plugin.getMessages(), plugin.getConfigManager().getCommonItem("back"));
        }

        if (!loaded) {
            ItemStack waiting = new ItemStack(Material.CLOCK);
            ItemMeta meta = waiting.getItemMeta();
            if (meta != null) {
                meta.setDisplayName(plugin.getMessages().translate("&7Caricamento classifica..."));
                waiting.setItemMeta(meta);
            }
            inv.setItem(22, waiting);
            // build returns after starting the fetch. When the callback calls refresh, build runs
            // again with loaded true and does not fetch a second time.
            fetchAndRefresh();
            return;
        }

        if (entries.isEmpty()) {
            ItemStack empty = new ItemStack(Material.BARRIER);
            ItemMeta meta = empty.getItemMeta();
            if (meta != null) {
                meta.setDisplayName(plugin.getMessages().translate("&7Nessun dato ancora disponibile"));
                empty.setItemMeta(meta);
            }
            inv.setItem(22, empty);
            return;
        }

        // Entries fill slots from 0 upward in list order, with rank counting from 1. For example,
        // the third entry lands in slot 2 as rank 3 with a copper block icon.
        int slot = 0;
        int rank = 1;
        for (LeaderboardService.Entry entry : entries) {
            inv.setItem(slot++, buildEntryItem(rank++, entry));
        }
    }

    private void fetchAndRefresh() {
        plugin.getLeaderboardService().getTop(type, result -> {
            this.entries = result;
            this.loaded = true;
            // refresh runs only if the Menu's inventory already exists; entries and loaded are set
            // either way, so a later build uses them.
            if (inventory != null) {
                refresh();
            }
        });
    }

    private ItemStack buildEntryItem(int rank, LeaderboardService.Entry entry) {
        Material icon;
        // Ranks 1–3 get gold, iron and copper blocks; every lower rank gets a player head.
        switch (rank) {
            case 1 -> icon = Material.GOLD_BLOCK;
            case 2 -> icon = Material.IRON_BLOCK;
            case 3 -> icon = Material.COPPER_BLOCK;
            default -> icon = Material.PLAYER_HEAD;
        }
        ItemStack item = new ItemStack(icon);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(plugin.getMessages().translate("&e#" + rank + " &f" + entry.name()));
            meta.setLore(List.of(plugin.getMessages().translate("&7Valore: &f" + entry.formattedValue())));
            item.setItemMeta(meta);
        }
        return item;
    }

    private void placeTabButton(Inventory inv, LeaderboardType t, int slot, Material m, String label) {
        // The tab for the type being shown is drawn as a lime glass pane with an "(attiva)"
        // suffix, in place of its own material.
        boolean active = t == type;
        ItemStack item = new ItemStack(active ? Material.LIME_STAINED_GLASS_PANE : m);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(plugin.getMessages().translate(label + (active ? " &a(attiva)" : "")));
            item.setItemMeta(meta);
        }
        inv.setItem(slot, item);
    }

    @Override
    public void onClick(InventoryClickEvent event) {
        int slot = event.getRawSlot();
        // The back slot counts only when an island is set; otherwise that slot falls through to
        // the tab switch.
        if (island != null && isCommonSlot(plugin.getConfigManager().getCommonItem("back"), slot)) {
            new IslandControlPanelMenu(plugin, island, viewer).open(plugin.getMenuManager());
            return;
        }
        LeaderboardType clicked = switch (slot) {
            case 45 -> LeaderboardType.LEVEL;
            case 46 -> LeaderboardType.PHASE;
            case 47 -> LeaderboardType.BANK;
            case 48 -> LeaderboardType.MONEY;
            case 50 -> LeaderboardType.LIKES;
            default -> null;
        };
        // Clicking the tab already shown does nothing. Any other tab opens a fresh menu that keeps
        // the same island and starts its own load.
        if (clicked != null && clicked != type) {
            new LeaderboardMenu(plugin, island, viewer, clicked).open(plugin.getMenuManager());
        }
    }

    private String typeLabel(LeaderboardType t) {
        // The switch covers every constant of the enum, and its labels are used only in the title.
        return switch (t) {
            case LEVEL -> "Livello";
            case PHASE -> "Fasi del Blocco";
            case BANK -> "Banca Isola";
            case MONEY -> "Soldi (online)";
            case LIKES -> "Like";
        };
    }
}
