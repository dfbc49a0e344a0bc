/*
 * Voting menu where island members choose the next phase from draft candidates, each showing
 * blocks required, its mutation and its vote count. open starts a task that runs every 20 ticks
 * and rebuilds the menu while the vote is open. The task stops when the viewer goes offline, when
 * the vote closes (after one last refresh), or when the menu closes. build places candidates in
 * consecutive slots starting at 10, and onClick subtracts 10 to get an index that goes to the
 * draft service. Candidate order from candidatesOf must therefore stay stable between build and
 * click. The same index is used to look up vote counts and the viewer's own vote.
 */
package net.lorletix.oneblock.gui.menus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.lorletix.oneblock.ShadowOneBlockPlugin;
import net.lorletix.oneblock.config.MenuDefinition;
import net.lorletix.oneblock.config.MenuSlotItem;
import net.lorletix.oneblock.config.MutationDefinition;
import net.lorletix.oneblock.config.OneBlockPhase;
import net.lorletix.oneblock.draft.DraftCandidate;
import net.lorletix.oneblock.gui.ItemBuilder;
import net.lorletix.oneblock.gui.Menu;
import net.lorletix.oneblock.gui.MenuManager;
import net.lorletix.oneblock.island.Island;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitTask;

/**
 * Menu di voto della fase. Si aggiorna da solo ogni secondo (il
 * timer si chiude quando la votazione si chiude o il menu viene chiuso).
 */
public class PhaseDraftMenu extends Menu {

    /** Slot della prima candidata, sotto la riga di intestazione. */
    private static final int FIRST_CANDIDATE_SLOT = 10;

    private final ShadowOneBlockPlugin plugin;
    private final Island island;
    /**
     * The running refresh task, or null when there is none.
     */
    private BukkitTask ticker;

    public PhaseDraftMenu(ShadowOneBlockPlugin plugin, Island island, Player viewer) {
        super(viewer);
        this.plugin = plugin;
        this.island = island;
    }

    private MenuDefinition definition() {
        return plugin.getConfigManager().getMenu("phase-draft");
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
    public void open(MenuManager manager) {
        super.open(manager);
        // 20 ticks of delay and 20 ticks of period, which is one second at the standard server
        // tick rate.
        ticker = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            // An offline viewer stops the task without a refresh.
            if (!viewer.isOnline()) { stopTicker(); return; }
            // When the vote has closed, the task stops but one last refresh still runs, so the
            // viewer sees the closed state.
            if (inventory == null || !plugin.getDraftService().hasOpenVote(island)) {
                stopTicker();
                if (inventory != null) refresh();
                return;
            }
            refresh();
        }, 20L, 20L);
    }

    @Override
    public void onClose(InventoryCloseEvent event) {
        // Without this, the task would keep rebuilding a closed inventory until the vote ended or
        // the viewer left.
        stopTicker();
    }

    private void stopTicker() {
        if (ticker != null) {
            ticker.cancel();
            // Clearing the field makes repeated stopTicker calls harmless.
            ticker = null;
        }
    }

    @Override
    public void build(Inventory inventory) {
        ItemBuilder.fillBackground(inventory, plugin.getMessages(),
                plugin.getConfigManager().getCommonItem("filler").template());

        List<DraftCandidate> candidates = plugin.getDraftService().candidatesOf(island);
        if (candidates.isEmpty()) {
            // With no candidates, only a barrier and the back button are shown, with no header.
            // For a size of 54, the barrier goes in slot 27.
            inventory.setItem(getSize() / 2, simpleItem(Material.BARRIER,
                    plugin.getMessages().line("oneblock.draft.menu.none-name"),
                    plugin.getMessages().getList("oneblock.draft.menu.none-lore")));
            placeCommonItem(inventory, plugin.getMessages(),
                    plugin.getConfigManager().getCommonItem("back"));
            return;
        }

        placeHeader(inventory, candidates.size());

        int slot = FIRST_CANDIDATE_SLOT;
        // Stops before the bottom row. With size 54, candidates fill slots 10 to 44, so at most 35
        // are shown and any beyond that are not.
        for (int i = 0; i < candidates.size() && slot < getSize() - 9; i++) {
            inventory.setItem(slot++, buildCandidateItem(candidates.get(i), i));
        }

        placeCommonItem(inventory, plugin.getMessages(),
                plugin.getConfigManager().getCommonItem("back"));
    }

    private void placeHeader(Inventory inventory, int candidateCount) {
        MenuSlotItem headerDef = definition().item("info");
        int ownerWeight = plugin.getConfigManager().getDraftConfig().ownerVoteWeight();

        Map<String, String> replacements = Map.of(
                "%seconds%", String.valueOf(plugin.getDraftService().secondsLeft(island)),
                "%count%", String.valueOf(candidateCount),
                "%weight%", String.valueOf(ownerWeight)
        );
        // The configured "info" item with placeholders is preferred; otherwise a clock is built
        // from message keys and placed in slot 4.
        ItemStack stack = headerDef != null
                ? ItemBuilder.build(plugin.getMessages(), headerDef.template(), replacements)
                : simpleItem(Material.CLOCK,
                plugin.getMessages().line("oneblock.draft.menu.info-name", replacements),
                plugin.getMessages().getList("oneblock.draft.menu.info-lore", replacements));

        if (headerDef != null) {
            ItemBuilder.place(inventory, headerDef.slot(), stack);
        } else {
            inventory.setItem(4, stack);
        }
    }

    private ItemStack buildCandidateItem(DraftCandidate candidate, int index) {
        OneBlockPhase phase = plugin.getConfigManager().getOneBlockConfig().byId(candidate.phaseId());
        // An unknown phase id still takes a slot, so later candidates keep the slot that matches
        // their index.
        if (phase == null) return simpleItem(Material.BARRIER, "&c?", List.of());

        MutationDefinition mutation = plugin.getConfigManager().getDraftConfig()
                .mutation(candidate.mutationId());
        // The viewer's candidate is highlighted when voteOf returns this index.
        boolean mine = plugin.getDraftService().voteOf(island, viewer.getUniqueId()) == index;

        List<String> lore = new ArrayList<>(plugin.getMessages()
                .getList("oneblock.draft.menu.candidate-lore", Map.of(
                        "%blocks%", String.valueOf(phase.blocksRequired()),
                        "%mutation%", mutation.isNone()
                                ? plugin.getMessages().line("oneblock.menu.no-mutation")
                                : plugin.getMessages().translate(mutation.displayName()),
                        "%votes%", String.valueOf(plugin.getDraftService().votesFor(island, index))
                )));

        // Dettaglio della mutazione.
        if (!mutation.isNone() && !mutation.lore().isEmpty()) {
            lore.add("");
            for (String line : mutation.lore()) {
                lore.add(plugin.getMessages().translate(line));
            }
        }

        lore.add("");
        lore.add(plugin.getMessages().line(mine
                ? "oneblock.draft.menu.candidate-mine"
                : "oneblock.draft.menu.candidate-click"));

        ItemStack item = simpleItem(phase.icon(),
                plugin.getMessages().translate(phase.displayName()), lore);

        // La candidata votata dal giocatore brilla.
        if (mine) {
            ItemMeta meta = item.getItemMeta();
            if (meta != null) {
                meta.addEnchant(Enchantment.UNBREAKING, 1, true);
                meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                item.setItemMeta(meta);
            }
        }
        return item;
    }

    @Override
    public void onClick(InventoryClickEvent event) {
        int slot = event.getRawSlot();

        // Back is checked first, so a back slot inside the candidate range is never read as a
        // vote.
        if (isCommonSlot(plugin.getConfigManager().getCommonItem("back"), slot)) {
            new IslandControlPanelMenu(plugin, island, viewer).open(plugin.getMenuManager());
            return;
        }

        // Example: slot 12 gives candidate 2; slots below 10 give negative values and are ignored
        // by the next check.
        int candidateIndex = slot - FIRST_CANDIDATE_SLOT;
        List<DraftCandidate> candidates = plugin.getDraftService().candidatesOf(island);
        if (candidateIndex < 0 || candidateIndex >= candidates.size()) return;

        // The open-vote check comes before vote so the viewer gets the specific closed message.
        if (!plugin.getDraftService().hasOpenVote(island)) {
            plugin.getMessages().send(viewer, "oneblock.draft.closed");
            return;
        }
        if (!plugin.getDraftService().vote(island, viewer, candidateIndex)) {
            plugin.getMessages().send(viewer, "oneblock.draft.cannot-vote");
            return;
        }
        // Refreshing right away shows the new highlight and counts without waiting for the next
        // tick.
        if (inventory != null) refresh();
    }

    /**
     * Translates the name and each lore line; if the meta is null, a bare item is returned.
     */
    private ItemStack simpleItem(Material material, String name, List<String> lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(plugin.getMessages().translate(name));
            List<String> translated = new ArrayList<>();
            for (String line : lore) translated.add(plugin.getMessages().translate(line));
            meta.setLore(translated);
            item.setItemMeta(meta);
        }
        return item;
    }
}
