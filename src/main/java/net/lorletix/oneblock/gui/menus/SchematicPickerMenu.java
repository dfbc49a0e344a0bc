/*
 * Shows the schematic files from the schematic service as grass-block items, 45 per page, and lets
 * the viewer pick one as the island's starting structure. build() reloads the file list each time
 * and keeps it, and onClick turns the clicked slot back into an index into that kept list. A pick
 * closes the inventory, creates the island if none was given, stores and saves the file name, then
 * pastes asynchronously. When the paste finishes, work returns to the main thread through the
 * scheduler to clean signs and containers on success, generate the one block and teleport the
 * viewer there.
 */
package net.lorletix.oneblock.gui.menus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.lorletix.oneblock.ShadowOneBlockPlugin;
import net.lorletix.oneblock.config.MenuDefinition;
import net.lorletix.oneblock.config.MenuSlotItem;
import net.lorletix.oneblock.core.OneBlockGenerator;
import net.lorletix.oneblock.gui.ItemBuilder;
import net.lorletix.oneblock.gui.PaginatedMenu;
import net.lorletix.oneblock.island.ChestFiller;
import net.lorletix.oneblock.island.Island;
import net.lorletix.oneblock.island.SignCleaner;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Menu per scegliere la schematic di partenza dell'isola (.schem/.schematic). Una volta
 * scelta, la schematic viene incollata al centro dell'isola e poi parte la generazione
 * one-block.
 */
public class SchematicPickerMenu extends PaginatedMenu {

    /**
     * Content slots per page (0 to 44); onClick uses the same bound to reject clicks outside the
     * schematic area.
     */
    private static final int PAGE_SIZE = 45;

    private final ShadowOneBlockPlugin plugin;
    private Island island;
    /**
     * List kept from the last build(), so a click always resolves against the files that were
     * actually displayed.
     */
    private List<File> schematics = new ArrayList<>();

    public SchematicPickerMenu(ShadowOneBlockPlugin plugin, Island island, Player viewer) {
        super(viewer);
        this.plugin = plugin;
        this.island = island;
    }

    private MenuDefinition definition() {
        return plugin.getConfigManager().getMenu("schematic-picker");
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
        // Counts a fresh listing rather than the kept list; for example, 46 files give ceil(46/45)
        // = 2 pages, and 0 files still give 1 page so page 0 stays valid.
        int count = plugin.getSchematicService().listSchematics().size();
        return Math.max(1, (int) Math.ceil(count / (double) PAGE_SIZE));
    }

    @Override
    public void build(Inventory inventory) {
        ItemBuilder.fillBackground(inventory, plugin.getMessages(), plugin.getConfigManager().getCommonItem("filler").template());
        schematics = plugin.getSchematicService().listSchematics();

        // Page 1 covers indices 45 to 89; end is clamped to the list size, so a short last page
        // fills only its first slots.
        int start = page * PAGE_SIZE;
        int end = Math.min(start + PAGE_SIZE, schematics.size());
        int slot = 0;
        for (int i = start; i < end; i++) {
            inventory.setItem(slot++, buildSchematicItem(schematics.get(i)));
        }

        // Nav items are placed after the schematic items, so they overwrite anything already in
        // their configured slot.
        placeNavItem(inventory, "prev-page", page > 0);
        placeNavItem(inventory, "next-page", page < getTotalPages() - 1);
    }

    private ItemStack buildSchematicItem(File file) {
        // Strips a trailing .schem or .schematic regardless of case, e.g. "Tree.SCHEM" becomes
        // "Tree"; any other extension stays in the name.
        String name = file.getName().replaceAll("(?i)\\.(schem|schematic)$", "");
        ItemStack item = new ItemStack(Material.GRASS_BLOCK);
        ItemMeta meta = item.getItemMeta();
        // Without meta, the bare grass block is returned with no name or lore.
        if (meta != null) {
            meta.setDisplayName(plugin.getMessages().translate("&a" + name));
            meta.setLore(List.of(plugin.getMessages().translate("&7Clicca per scegliere questa partenza")));
            item.setItemMeta(meta);
        }
        return item;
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

        // Nav checks run first, so a click on a nav slot never selects a schematic.
        if (isNavSlot(slot, "next-page")) {
            nextPage();
            return;
        }
        if (isNavSlot(slot, "prev-page")) {
            prevPage();
            return;
        }

        // Page 2, slot 3 gives index 93; negative raw slots, slots at or past 45 and empty slots
        // beyond the list end are ignored.
        int index = page * PAGE_SIZE + slot;
        if (slot < 0 || slot >= PAGE_SIZE || index >= schematics.size()) {
            return;
        }

        File chosen = schematics.get(index);
        viewer.closeInventory();
        applyChoice(chosen);
    }

    private void applyChoice(File chosen) {
        if (island == null) {
            // No island was passed in, so a new one is created for the viewer's UUID before the
            // choice is recorded.
            island = plugin.getIslandManager().createIsland(viewer.getUniqueId());
        }
        // Only the file name is stored, not its path.
        island.setSchematicId(chosen.getName());
        plugin.getIslandManager().save(island);

        Location center = island.getCenter();
        // The paste completes with a boolean; the callback is moved onto the main thread before
        // touching the world or the player. Generation, home and teleport run even when the paste
        // failed; only cleanup depends on success.
        plugin.getSchematicService().paste(chosen, center).thenAccept(success -> Bukkit.getScheduler().runTask(plugin, () -> {
            if (success) {
                cleanPastedStructure(center);
            }
            Location standing = OneBlockGenerator.generate(island, plugin, viewer);
            // Keeps the player's current facing on the generated standing spot.
            standing.setYaw(viewer.getLocation().getYaw());
            standing.setPitch(viewer.getLocation().getPitch());
            plugin.getIslandManager().setHome(island, standing, false);
            viewer.teleport(standing);
            plugin.getMessages().send(viewer, "island.create-success");
        }));
    }

    /**
     * Rimuove i cartelli e svuota i contenitori della schematic appena incollata, nel
     * raggio dell'isola e su tutta l'altezza del mondo.
     */
    private void cleanPastedStructure(Location center) {
        World world = center.getWorld();
        if (world == null) {
            return;
        }
        int radius = island.getRadius();
        int minY = world.getMinHeight();
        // getMaxHeight is exclusive, hence the minus one.
        int maxY = world.getMaxHeight() - 1;

        // The sign cleaner takes vertical distances from the center: with minY -64, center Y 100
        // and maxY 319 it gets 164 below and 219 above.
        SignCleaner.removeAllSigns(world, center, radius, center.getBlockY() - minY, maxY - center.getBlockY());
        // The container cleanup takes absolute corners instead: a box from center minus radius to
        // center plus radius on X and Z, spanning the full world height.
        ChestFiller.clearContainersIn(world, center.getBlockX() - radius, minY, center.getBlockZ() - radius, center.getBlockX() + radius, maxY, center.getBlockZ() + radius);
    }

    private boolean isNavSlot(int slot, String key) {
        MenuSlotItem item = plugin.getConfigManager().getCommonItem(key);
        // A missing config entry means the nav slot never matches.
        return item != null && item.slot() == slot;
    }
}
