/*
 * Renders the island infusion screen and starts infusions from it. When the infusion config is
 * usable, build places a status item chosen from the island's InfusionState and cooldown, then one
 * card per affinity starting at slot 19, recording in shown only the cards actually placed.
 * Otherwise build shows a barrier with configured text. onClick maps a click back into shown by
 * its offset from the first card slot, so it depends on build having filled shown first. It then
 * checks owner or MANAGE_UPGRADES permission, calls InfusionService.infuse, sends one message per
 * result and refreshes. Texts come from message keys under oneblock.infusion.menu, with %
 * placeholders.
 */
package net.lorletix.oneblock.gui.menus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.lorletix.oneblock.ShadowOneBlockPlugin;
import net.lorletix.oneblock.config.AffinityDefinition;
import net.lorletix.oneblock.config.InfusionConfig;
import net.lorletix.oneblock.config.MenuDefinition;
import net.lorletix.oneblock.config.MenuSlotItem;
import net.lorletix.oneblock.config.RoleDefinition;
import net.lorletix.oneblock.gui.ItemBuilder;
import net.lorletix.oneblock.gui.Menu;
import net.lorletix.oneblock.infusion.InfusionService;
import net.lorletix.oneblock.infusion.InfusionState;
import net.lorletix.oneblock.island.Island;
import net.lorletix.oneblock.island.IslandPermission;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Shows the infusion status (active, cooldown or ready) and one selectable
 * card per configured {@link AffinityDefinition}. Clicking a card starts an
 * infusion with that affinity.
 */
public class InfusionMenu extends Menu {
    /**
     * In a 54-slot menu, cards occupy slots 19 to 44, so at most 26 affinities are shown. In a
     * 27-slot menu the first card slot already falls in the last row, so no cards are shown.
     */
    private static final int FIRST_AFFINITY_SLOT = 19;

    private final ShadowOneBlockPlugin plugin;
    private final Island island;
    /** Affinities currently mapped to slots, indexed by click offset. */
    private List<AffinityDefinition> shown = List.of();

    public InfusionMenu(ShadowOneBlockPlugin plugin, Island island, Player viewer) {
        super(viewer);
        this.plugin = plugin;
        this.island = island;
    }

    /**
     * Read from the config manager on every call, so title and size follow the currently loaded
     * "infusion" definition.
     */
    private MenuDefinition definition() {
        return plugin.getConfigManager().getMenu("infusion");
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
        InfusionService service = plugin.getInfusionService();

        if (!service.config().usable()) {
            // The barrier goes to the middle slot, size divided by two: slot 13 in a 27-slot menu,
            // slot 27 in a 54-slot one.
            inventory.setItem(getSize() / 2, simpleItem(Material.BARRIER,
                    plugin.getMessages().line("oneblock.infusion.menu.disabled-name"),
                    plugin.getMessages().getList("oneblock.infusion.menu.disabled-lore")));
            placeCommonItem(inventory, plugin.getMessages(), plugin.getConfigManager().getCommonItem("back"));
            return;
        }

        placeStatus(inventory);

        shown = service.config().affinityList();
        int slot = FIRST_AFFINITY_SLOT;
        for (AffinityDefinition affinity : shown) {
            // Stops at size minus 9 so the last row stays free; afterwards, slot is one past the
            // last card placed.
            if (slot >= getSize() - 9) {
                break;
            }
            inventory.setItem(slot++, buildAffinityItem(affinity));
        }
        // Only the cards placed can be clicked: a cut-off affinity has no slot.
        shown = shown.subList(0, slot - FIRST_AFFINITY_SLOT);

        placeCommonItem(inventory, plugin.getMessages(), plugin.getConfigManager().getCommonItem("back"));
    }

    /*
     * =========================
     * COMPONENTI MENU
     * =========================
     */

    private void placeStatus(Inventory inventory) {
        // Picks one of three states in priority order: an active infusion, then a running
        // cooldown, then ready. An active infusion is shown even if a cooldown is also counting.
        InfusionService service = plugin.getInfusionService();
        InfusionState state = island.getInfusion();
        long cooldown = service.cooldownSecondsLeft(island);

        Material icon;
        String namePath;
        String lorePath;
        Map<String, String> placeholders;

        if (state != null && state.active()) {
            // An affinity id that is no longer in config still renders: the icon falls back to
            // service.fallbackIcon() and the name shows the raw id.
            AffinityDefinition affinity = service.config().affinity(state.affinityId());
            icon = affinity != null ? affinity.icon() : service.fallbackIcon();
            namePath = "oneblock.infusion.menu.active-name";
            lorePath = "oneblock.infusion.menu.active-lore";
            // %bias% is formatted with two decimals, so a bias of 1.5 shows as "1.50".
            placeholders = Map.of(
                    "%affinity%", affinity != null ? plugin.getMessages().translate(affinity.displayName()) : state.affinityId(),
                    "%blocks%", String.valueOf(state.remainingBlocks()),
                    "%bias%", format(state.bias()),
                    "%items%", String.valueOf(state.items()));
        } else if (cooldown > 0) {
            icon = Material.CLOCK;
            namePath = "oneblock.infusion.menu.cooldown-name";
            lorePath = "oneblock.infusion.menu.cooldown-lore";
            placeholders = Map.of("%seconds%", String.valueOf(cooldown));
        } else {
            icon = Material.AMETHYST_CLUSTER;
            namePath = "oneblock.infusion.menu.ready-name";
            lorePath = "oneblock.infusion.menu.ready-lore";
            // In the ready state, the placeholders tell the player the item range the config
            // accepts.
            placeholders = Map.of(
                    "%min%", String.valueOf(service.config().minItems()),
                    "%max%", String.valueOf(service.config().maxItems()));
        }

        MenuSlotItem slotItem = definition().item("status");
        ItemStack stack = simpleItem(icon,
                plugin.getMessages().line(namePath, placeholders),
                plugin.getMessages().getList(lorePath, placeholders));
        // Without a "status" entry in the definition, the item goes to the fixed slot 4.
        if (slotItem != null) {
            ItemBuilder.place(inventory, slotItem.slot(), stack);
        } else {
            inventory.setItem(4, stack);
        }
    }

    /**
     * Card lore is built in this order: the affinity's own lore, a blank separator only when that
     * lore exists, the accepts/boosts/have/min block, a preview when there are enough items, then
     * a click or missing line.
     */
    private ItemStack buildAffinityItem(AffinityDefinition affinity) {
        InfusionService service = plugin.getInfusionService();
        InfusionConfig config = service.config();
        int available = service.countAvailable(viewer, affinity);
        // The item count is capped at maxItems. With 40 available, min 8 and max 32, the preview
        // uses 32 items. With 5 available the card turns into GRAY_DYE and has no preview.
        int consumed = Math.min(available, config.maxItems());
        boolean enough = available >= config.minItems();

        List<String> lore = new ArrayList<>();
        for (String line : affinity.lore()) {
            lore.add(plugin.getMessages().translate(line));
        }
        if (!lore.isEmpty()) {
            lore.add("");
        }
        lore.addAll(plugin.getMessages().getList("oneblock.infusion.menu.affinity-lore", Map.of(
                "%accepts%", joinMaterials(affinity.accepts(), 4),
                "%boosts%", joinMaterials(affinity.boosts().keySet(), 4),
                "%have%", String.valueOf(available),
                "%min%", String.valueOf(config.minItems()))));
        if (enough) {
            lore.add("");
            lore.addAll(plugin.getMessages().getList("oneblock.infusion.menu.affinity-preview", Map.of(
                    "%items%", String.valueOf(consumed),
                    "%blocks%", String.valueOf(config.blocksFor(consumed)),
                    "%bias%", format(config.biasFor(consumed)))));
        }
        lore.add("");
        lore.add(plugin.getMessages().line(enough
                ? "oneblock.infusion.menu.affinity-click"
                : "oneblock.infusion.menu.affinity-missing"));

        return simpleItem(enough ? affinity.icon() : Material.GRAY_DYE,
                plugin.getMessages().translate(affinity.displayName()), lore);
    }

    /**
     * Lists at most limit names separated by ", "; past that it appends the and-more line with the
     * remaining count. For example, 6 materials with limit 4 list four names and pass %count% 2.
     * The and-more text follows the fourth name with no separator, and an empty collection gives
     * "".
     */
    private String joinMaterials(Collection<Material> materials, int limit) {
        StringBuilder sb = new StringBuilder();
        int index = 0;
        for (Material material : materials) {
            if (index >= limit) {
                sb.append(plugin.getMessages().line("oneblock.infusion.menu.and-more",
                        Map.of("%count%", String.valueOf(materials.size() - limit))));
                break;
            }
            if (index > 0) {
                sb.append(", ");
            }
            sb.append(prettyName(material));
            index++;
        }
        return sb.toString();
    }

    @Override
    public void onClick(InventoryClickEvent event) {
        int slot = event.getRawSlot();
        // Back is checked before the card range, so it takes precedence if its slot falls among
        // the cards.
        if (isCommonSlot(plugin.getConfigManager().getCommonItem("back"), slot)) {
            new IslandControlPanelMenu(plugin, island, viewer).open(plugin.getMenuManager());
            return;
        }

        // Offset into shown: slot 21 selects the third card. Negative offsets and offsets past the
        // placed cards are ignored, which also covers an empty list.
        int index = slot - FIRST_AFFINITY_SLOT;
        if (index < 0 || index >= shown.size()) {
            return;
        }
        // Permission is checked only once the click is known to be on a card.
        if (!hasPermission()) {
            plugin.getMessages().send(viewer, "general.no-permission");
            return;
        }

        // The id comes from the list captured at build time, so a click maps to the card that was
        // drawn; each failure that infuse reports is turned into its own message key.
        InfusionService.Result result = plugin.getInfusionService().infuse(island, viewer, shown.get(index).id());
        switch (result) {
            case DISABLED -> plugin.getMessages().send(viewer, "oneblock.infusion.disabled");
            case PREMIUM_ONLY -> plugin.getMessages().send(viewer, "license.premium-only",
                    "%feature%", plugin.getMessages().line("license.feature.infusion"));
            case ALREADY_ACTIVE -> plugin.getMessages().send(viewer, "oneblock.infusion.already-active");
            // The cooldown is read again for the message; it is not taken from the result.
            case ON_COOLDOWN -> plugin.getMessages().send(viewer, "oneblock.infusion.on-cooldown",
                    "%seconds%", String.valueOf(plugin.getInfusionService().cooldownSecondsLeft(island)));
            case UNKNOWN_AFFINITY -> plugin.getMessages().send(viewer, "oneblock.infusion.unknown");
            case NOT_ENOUGH_ITEMS -> plugin.getMessages().send(viewer, "oneblock.infusion.not-enough",
                    "%min%", String.valueOf(plugin.getInfusionService().config().minItems()));
            // Any other result, success included, sends nothing from here.
            default -> {
            }
        }
        // Runs after every outcome, failures included.
        refresh();
    }

    /*
     * =========================
     * HELPER
     * =========================
     */

    private boolean hasPermission() {
        // Owners pass outright; anyone else needs a configured role that grants MANAGE_UPGRADES,
        // and an unknown role gives false.
        if (island.isOwner(viewer.getUniqueId())) {
            return true;
        }
        RoleDefinition role = plugin.getConfigManager().getRole(island.getRoleId(viewer.getUniqueId()));
        return role != null && role.has(IslandPermission.MANAGE_UPGRADES);
    }

    private String format(double value) {
        // Locale.ROOT keeps a dot as the decimal separator whatever the server locale, so 1.5
        // becomes "1.50".
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private String prettyName(Material material) {
        String name = material.name();
        return name.charAt(0) + name.substring(1).toLowerCase(Locale.ROOT).replace('_', ' ');
    }

    /**
     * The name and each lore line go through translate, and the lore replaces any existing lore.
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
}
