/*
 * Shows the island's one-block phases as a paged inventory: a summary item with the current
 * phase's progress, mutation and infusion, then one item per phase whose icon and lore depend on
 * whether it comes before, at or after the island's current phase. build fills the background,
 * then either shows a disabled notice with only the back button or places the summary, the phase
 * items and the page buttons. onClick checks the same page bounds as the buttons and returns to
 * the island control panel on back. Page count and the phase slice both come from PAGE_SIZE and
 * the inherited page field, and all data is reread from config and services on each build.
 */
package net.lorletix.oneblock.gui.menus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.lorletix.oneblock.ShadowOneBlockPlugin;
import net.lorletix.oneblock.config.AffinityDefinition;
import net.lorletix.oneblock.config.MenuDefinition;
import net.lorletix.oneblock.config.MenuSlotItem;
import net.lorletix.oneblock.config.MutationDefinition;
import net.lorletix.oneblock.config.OneBlockPhase;
import net.lorletix.oneblock.gui.ItemBuilder;
import net.lorletix.oneblock.gui.PaginatedMenu;
import net.lorletix.oneblock.infusion.InfusionState;
import net.lorletix.oneblock.island.Island;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/** Lista di tutte le fasi con progresso reale e drop rates. */
public class PhasesMenu extends PaginatedMenu {

    private final ShadowOneBlockPlugin plugin;
    private final Island island;

    /**
     * Phases per page. With 40 phases, page 0 shows indexes 0-35 in slots 9-44 and page 1 shows
     * indexes 36-39 in slots 9-12.
     */
    private static final int PAGE_SIZE = 36; // slots 9-44
    private static final int FIRST_PHASE_SLOT = 9;

    public PhasesMenu(ShadowOneBlockPlugin plugin, Island island, Player viewer) {
        super(viewer);
        this.plugin = plugin;
        this.island = island;
    }

    private MenuDefinition def() {
        return plugin.getConfigManager().getMenu("phases");
    }

    @Override public String getTitle() { return plugin.getMessages().translate(def().title()); }
    @Override public int getSize() { return def().size(); }
    /**
     * Ceiling of phases / 36, never below 1, so an empty phase list still has one page; 37 phases
     * give 2 pages.
     */
    @Override protected int getTotalPages() {
        int phases = plugin.getConfigManager().getOneBlockConfig().size();
        return Math.max(1, (int) Math.ceil((double) phases / PAGE_SIZE));
    }

    @Override
    public void build(Inventory inv) {
        ItemBuilder.fillBackground(inv, plugin.getMessages(),
            plugin.getConfigManager().getCommonItem("filler").template());

        // With the service disabled, only a barrier at slot 22 and the back item go on top of the
        // filler, and the summary, phases and navigation are skipped.
        if (!plugin.getOneBlockService().isEnabled()) {
            inv.setItem(22, simpleItem(Material.BARRIER,
                plugin.getMessages().line("oneblock.menu.disabled-name"),
                plugin.getMessages().getList("oneblock.menu.disabled-lore")));
            placeCommonItem(inv, plugin.getMessages(),
                plugin.getConfigManager().getCommonItem("back"));
            return;
        }

        placeSummary(inv);
        placePhases(inv);
        placeNav(inv);
        placeCommonItem(inv, plugin.getMessages(),
            plugin.getConfigManager().getCommonItem("back"));
    }

    private void placeSummary(Inventory inv) {
        MenuSlotItem summary = def().item("summary");
        OneBlockPhase current = plugin.getOneBlockService().phaseOf(island);
        // Without a current phase no summary item is placed, and that slot keeps the filler.
        if (current == null) return;

        int required = plugin.getOneBlockService().blocksRequired(island);
        MutationDefinition mutation = plugin.getOneBlockService().mutationOf(island);
        InfusionState infusion = island.getInfusion();

        // Map.of rejects null values, so mutationOf must return an object here. %done% is capped
        // at the requirement, so 120 blocks against 100 shows 100. %percent% is the progress
        // fraction times 100, rounded: 0.456 gives 46.
        Map<String, String> ph = Map.of(
            "%phase%", plugin.getMessages().translate(current.displayName()),
            "%number%", String.valueOf(plugin.getOneBlockService().phaseNumberOf(island)),
            "%total%", String.valueOf(plugin.getConfigManager().getOneBlockConfig().size()),
            "%done%", String.valueOf(Math.min(island.getPhaseBlocks(), required)),
            "%required%", String.valueOf(required),
            "%percent%", String.valueOf(Math.round(plugin.getOneBlockService().progressOf(island) * 100.0)),
            "%all_blocks%", String.valueOf(island.getTotalBlocks()),
            "%mutation%", mutation.isNone()
                ? plugin.getMessages().line("oneblock.menu.no-mutation")
                : plugin.getMessages().translate(mutation.displayName()),
            "%infusion%", infusion != null && infusion.active()
                ? infusionLabel(infusion)
                : plugin.getMessages().line("oneblock.menu.no-infusion")
        );

        // A "summary" entry in the menu definition wins and goes to its configured slot. Otherwise
        // a fallback item with the phase icon and message-file texts goes to slot 4.
        ItemStack item = summary != null
            ? ItemBuilder.build(plugin.getMessages(), summary.template(), ph)
            : simpleItem(current.icon(),
                plugin.getMessages().line("oneblock.menu.summary-name", ph),
                plugin.getMessages().getList("oneblock.menu.summary-lore", ph));
        if (summary != null) ItemBuilder.place(inv, summary.slot(), item);
        else inv.setItem(4, item);
    }

    private String infusionLabel(InfusionState infusion) {
        AffinityDefinition affinity = plugin.getConfigManager().getInfusionConfig().affinity(infusion.affinityId());
        String name = affinity != null ? plugin.getMessages().translate(affinity.displayName())
            : infusion.affinityId();
        // Uses the affinity's display name, or the raw affinity id when the config has no such
        // affinity, followed by the remaining blocks in gray parentheses.
        return name + " §7(" + infusion.remainingBlocks() + ")";
    }

    private void placePhases(Inventory inv) {
        List<OneBlockPhase> phases = plugin.getConfigManager().getOneBlockConfig().phases();
        // Zero-based index of the current phase, matching the list index i used below, where i + 1
        // is shown as the phase number.
        int current = plugin.getOneBlockService().phaseNumberOf(island) - 1;
        int start = page * PAGE_SIZE;
        int end = Math.min(start + PAGE_SIZE, phases.size());
        int slot = FIRST_PHASE_SLOT;
        // The loop stops at the end of the page slice or before the last row (size - 9). In a
        // 54-slot menu that is slots 9-44, exactly 36. A smaller menu drops the phases that don't
        // fit on that page.
        for (int i = start; i < end && slot < getSize() - 9; i++) {
            inv.setItem(slot++, buildPhaseItem(phases.get(i), i, current));
        }
    }

    private ItemStack buildPhaseItem(OneBlockPhase phase, int index, int currentIndex) {
        // Phases before the current one are done (lime pane) and those after it are locked (gray
        // pane). Only the active phase keeps its own icon and gets the drop-chance lines.
        boolean done = index < currentIndex;
        boolean active = index == currentIndex;
        String state = plugin.getMessages().line(
            done ? "oneblock.menu.phase-done"
                : active ? "oneblock.menu.phase-active" : "oneblock.menu.phase-locked");

        List<String> lore = new ArrayList<>(plugin.getMessages().getList("oneblock.menu.phase-lore",
            Map.of("%number%", String.valueOf(index + 1), "%state%", state,
                "%blocks%", String.valueOf(phase.blocksRequired()))));
        if (active) {
            lore.add("");
            lore.addAll(plugin.getMessages().getList("oneblock.menu.phase-chances-header"));
            for (String line : topMaterials(phase, 6)) lore.add(line);
        }

        Material icon = done ? Material.LIME_STAINED_GLASS_PANE
            : active ? phase.icon() : Material.GRAY_STAINED_GLASS_PANE;
        return simpleItem(icon,
            plugin.getMessages().translate(phase.displayName()) + " " + state, lore);
    }

    /**
     * Sums the effective weights, sorts entries by weight in descending order and turns each one
     * into a share of the total. Weights 6, 3 and 1 give 60.0, 30.0 and 10.0. A zero total shows
     * 0.0 rather than dividing by zero. Locale.ROOT keeps a dot as the decimal separator. Past the
     * limit, one extra line gives the count left out: 9 entries with a limit of 6 report 3.
     */
    private List<String> topMaterials(OneBlockPhase phase, int limit) {
        Map<Material, Double> weights = plugin.getOneBlockService().effectiveWeights(island, phase);
        double total = 0D;
        for (double w : weights.values()) total += w;
        List<Map.Entry<Material, Double>> entries = new ArrayList<>(weights.entrySet());
        entries.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));

        List<String> lines = new ArrayList<>();
        for (int i = 0; i < Math.min(limit, entries.size()); i++) {
            Map.Entry<Material, Double> e = entries.get(i);
            double percent = total > 0 ? e.getValue() / total * 100D : 0D;
            lines.add(plugin.getMessages().line("oneblock.menu.phase-chance-line", Map.of(
                "%material%", prettyName(e.getKey()),
                "%percent%", String.format(Locale.ROOT, "%.1f", percent))));
        }
        if (entries.size() > limit) {
            lines.add(plugin.getMessages().line("oneblock.menu.phase-chance-more",
                Map.of("%count%", String.valueOf(entries.size() - limit))));
        }
        return lines;
    }

    /**
     * Each page button appears only when a page exists in that direction, and is skipped if the
     * common item is not configured.
     */
    private void placeNav(Inventory inv) {
        if (page > 0) {
            MenuSlotItem prev = plugin.getConfigManager().getCommonItem("prev-page");
            if (prev != null) ItemBuilder.place(inv, prev.slot(),
                ItemBuilder.build(plugin.getMessages(), prev.template()));
        }
        if (page < getTotalPages() - 1) {
            MenuSlotItem next = plugin.getConfigManager().getCommonItem("next-page");
            if (next != null) ItemBuilder.place(inv, next.slot(),
                ItemBuilder.build(plugin.getMessages(), next.template()));
        }
    }

    @Override
    public void onClick(InventoryClickEvent event) {
        int slot = event.getRawSlot();
        MenuSlotItem back = plugin.getConfigManager().getCommonItem("back");
        // Back is checked first. Next and previous use the same page bounds as placeNav, so
        // clicking where a hidden button would sit does nothing.
        if (isCommonSlot(back, slot)) {
            new IslandControlPanelMenu(plugin, island, viewer).open(plugin.getMenuManager());
            return;
        }
        if (page < getTotalPages() - 1 && isCommonSlot(plugin.getConfigManager().getCommonItem("next-page"), slot)) {
            nextPage();
        } else if (page > 0 && isCommonSlot(plugin.getConfigManager().getCommonItem("prev-page"), slot)) {
            prevPage();
        }
    }

    /**
     * Keeps the first character of the enum name as it is, lowercases the rest and turns
     * underscores into spaces: OAK_LOG becomes "Oak log".
     */
    private String prettyName(Material material) {
        String name = material.name();
        return name.charAt(0) + name.substring(1).toLowerCase(Locale.ROOT).replace('_', ' ');
    }

    /**
     * Translates the name and every lore line. If the item has no meta, it comes back without name
     * or lore.
     */
    private ItemStack simpleItem(Material material, String name, List<String> lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(plugin.getMessages().translate(name));
            List<String> colored = new ArrayList<>();
            for (String line : lore) colored.add(plugin.getMessages().translate(line));
            meta.setLore(colored);
            item.setItemMeta(meta);
        }
        return item;
    }
}
