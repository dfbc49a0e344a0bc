/*
 * Displays one island for an admin and lets them change its upgrade and generator levels. openFor
 * first loads active perk expiry times for the owner and members asynchronously and only
 * constructs and opens the menu in the callback, so the perk map is fixed for this instance while
 * island data is read live on every build. The layout is a header head in slot 4, up to eight
 * upgrades in 9 to 16, the generator in 20, the economy in 24 and up to eighteen member heads in
 * 27 to 44. Clicks on an upgrade or the generator either step the level by one and refresh in
 * place, or ask for a number and reopen through openFor, which reloads the perks.
 */
package net.lorletix.oneblock.gui.menus;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.lorletix.oneblock.Messages;
import net.lorletix.oneblock.ShadowOneBlockPlugin;
import net.lorletix.oneblock.config.GeneratorConfig;
import net.lorletix.oneblock.config.GeneratorPrestige;
import net.lorletix.oneblock.config.PlayerUpgradeDefinition;
import net.lorletix.oneblock.config.RoleDefinition;
import net.lorletix.oneblock.config.UpgradeDefinition;
import net.lorletix.oneblock.gui.ItemBuilder;
import net.lorletix.oneblock.gui.Menu;
import net.lorletix.oneblock.island.Island;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Inspector di una singola isola: owner come testa, snapshot
 * upgrade/generator/economia, lista membri (con teste), perk attivi per membro.
 */
public class AdminIslandInspectMenu extends Menu {

    /** Slot fisso dell'header (top row). */
    private static final int SLOT_HEADER = 4;
    /** Range upgrade (con cap = upgrades.size()). */
    private static final int UPGRADES_START = 9;
    /**
     * Inclusive, so at most 8 upgrades are shown; any beyond the eighth cannot be seen or clicked
     * here.
     */
    private static final int UPGRADES_END = 16;
    /** Slot della sezione generator. */
    private static final int SLOT_GENERATOR = 20;
    /** Economia accanto al generator. */
    private static final int SLOT_ECONOMY = 24;
    /** Righe membri (owner incluso). */
    private static final int MEMBERS_START = 27;
    /**
     * Inclusive, giving 18 heads, the owner first.
     */
    private static final int MEMBERS_END = 44;

    private final ShadowOneBlockPlugin plugin;
    /**
     * Held by reference; its levels, balance and members are read each time the menu is built.
     */
    private final Island island;
    /** Snapshot dei perk attivi per i membri, indicizzato per UUID. */
    private final Map<UUID, Map<String, Long>> activePerksByMember;

    /**
     * Private so every instance comes through openFor with a perk snapshot already loaded.
     */
    private AdminIslandInspectMenu(ShadowOneBlockPlugin plugin, Player viewer, Island island,
                                   Map<UUID, Map<String, Long>> activePerksByMember) {
        super(viewer);
        this.plugin = plugin;
        this.island = island;
        this.activePerksByMember = activePerksByMember;
    }

    /**
     * Apre l'inspector su {@code island} per il {@code viewer}, precaricando gli
     * snapshot dei perk dei membri in async prima di costruire la GUI.
     */
    public static void openFor(ShadowOneBlockPlugin plugin, Player viewer, Island island) {
        // Owner first, then members, the same order the member row uses.
        List<UUID> members = allMembersOf(island);
        // The snapshot maps each member UUID to perk ids and their expiry as epoch seconds, as
        // memberItem subtracts the current epoch second from each value.
        plugin.getPlayerPerkService().loadActiveForMembersAsync(members, activePerks ->
                new AdminIslandInspectMenu(plugin, viewer, island, activePerks).open(plugin.getMenuManager()));
    }

    /** Owner + membri in un'unica lista per la riga membri. */
    private static List<UUID> allMembersOf(Island island) {
        List<UUID> ids = new ArrayList<>();
        ids.add(island.getOwner());
        ids.addAll(island.getMembers());
        return ids;
    }

    /** Upgrade nell'ordine restituito dal config manager. */
    private List<UpgradeDefinition> upgradeDefinitions() {
        // A copy in the config map's iteration order; onClick calls this again and relies on that
        // order to map a slot back to the same definition.
        return new ArrayList<>(plugin.getConfigManager().getUpgrades().values());
    }

    @Override
    public String getTitle() {
        return plugin.getMessages().line("admin.inspect.title");
    }

    @Override
    public int getSize() {
        return 54;
    }

    @Override
    public void build(Inventory inventory) {
        ItemBuilder.fillBackground(inventory, plugin.getMessages(),
                plugin.getConfigManager().getCommonItem("filler").template());

        Messages msg = plugin.getMessages();
        // Header: owner come testa + conteggio membri.
        inventory.setItem(SLOT_HEADER, headItem(island.getOwner(),
                msg.line("admin.inspect.header-name", Map.of("%owner%", offlineName(island.getOwner()))),
                msg.getList("admin.inspect.header-lore",
                        Map.of("%members%", String.valueOf(1 + island.getMembers().size()),
                                "%max_members%", String.valueOf(island.getMaxMembers()),
                                "%world%", island.getCenter().getWorld() != null
                                        ? island.getCenter().getWorld().getName() : "-"))));

        int slot = UPGRADES_START;
        for (UpgradeDefinition def : upgradeDefinitions()) {
            // Stops after slot 16 so upgrades never spill into the generator row.
            if (slot > UPGRADES_END) break;
            inventory.setItem(slot++, upgradeItem(def));
        }

        inventory.setItem(SLOT_GENERATOR, generatorItem());
        // Bank balance is formatted by the economy service when one is available, otherwise
        // printed as a raw number; the level is derived from the island's points by the island
        // level config.
        inventory.setItem(SLOT_ECONOMY, simple(Material.GOLD_INGOT,
                msg.line("admin.inspect.economy-name"),
                msg.getList("admin.inspect.economy-lore",
                        Map.of("%bank%", plugin.getEconomyService().isAvailable()
                                        ? plugin.getEconomyService().format(island.getBankBalance())
                                        : String.valueOf(island.getBankBalance()),
                                "%points%", String.valueOf(island.getPoints()),
                                "%level%", String.valueOf(plugin.getConfigManager().getIslandLevelConfig().levelFor(island.getPoints()))))));

        slot = MEMBERS_START;
        // Member heads stop at slot 44, the last slot before the bottom row.
        for (UUID memberId : allMembersOf(island)) {
            if (slot > MEMBERS_END) break;
            inventory.setItem(slot++, memberItem(memberId));
        }

        placeCommonItem(inventory, msg, plugin.getConfigManager().getCommonItem("back"));
    }

    /** Item per un upgrade: mostra level attuale + max + valore effettivo nel campo {@code %value%}. */
    private ItemStack upgradeItem(UpgradeDefinition def) {
        Messages msg = plugin.getMessages();
        int level = island.getUpgradeLevel(def.id());
        int max = def.maxLevel();
        // A switch expression on the enum with no default must cover every type, so a new upgrade
        // type will not compile until it gets a case here; the radius suffix is fixed text, not a
        // message key.
        String value = switch (def.type()) {
            case RADIUS -> island.getRadius() + " blocchi";
            case MEMBER_LIMIT -> String.valueOf(island.getMaxMembers());
        };
        return simple(def.display().material(),
                msg.line("admin.inspect.upgrade-name", Map.of("%name%", def.display().name())),
                msg.getList("admin.inspect.upgrade-lore",
                        Map.of("%level%", String.valueOf(level),
                                "%max%", String.valueOf(max),
                                "%value%", value)));
    }

    /** Item del generator: level + nome prestigio attivo (o "disabled" se spento). */
    private ItemStack generatorItem() {
        Messages msg = plugin.getMessages();
        GeneratorConfig cfg = plugin.getGeneratorService().config();
        // No config or generator turned off shows the disabled lore and skips the prestige lookup.
        if (cfg == null || !cfg.enabled()) {
            return simple(Material.HOPPER, msg.line("admin.inspect.generator-name"),
                    msg.getList("admin.inspect.generator-disabled-lore"));
        }
        GeneratorPrestige pres = plugin.getGeneratorService().currentPrestige(island);
        String prestigeName = pres != null ? pres.displayName() : "-";
        return simple(Material.HOPPER, msg.line("admin.inspect.generator-name"),
                msg.getList("admin.inspect.generator-lore",
                        Map.of("%level%", String.valueOf(island.getGeneratorLevel()),
                                "%max%", String.valueOf(cfg.maxLevel()),
                                "%name%", prestigeName)));
    }

    /** Item testa per un membro: nome + lista perk attivi con tempo residuo dallo snapshot. */
    private ItemStack memberItem(UUID memberId) {
        Messages msg = plugin.getMessages();
        // The owner gets its own message without a role; other members show their role name.
        String rawName = island.isOwner(memberId)
                ? msg.line("admin.inspect.member-owner-name", Map.of("%name%", offlineName(memberId)))
                : msg.line("admin.inspect.member-name",
                Map.of("%name%", offlineName(memberId), "%role%", roleName(memberId)));

        List<String> lore = new ArrayList<>();
        lore.add(msg.line("admin.inspect.member-lore-header"));
        // A member missing from the snapshot is shown as having no active perks.
        Map<String, Long> active = activePerksByMember.getOrDefault(memberId, Map.of());
        if (active.isEmpty()) {
            lore.add(msg.line("admin.inspect.member-lore-none"));
        } else {
            // Epoch seconds, the same unit as the stored expiry values.
            long now = Instant.now().getEpochSecond();
            for (Map.Entry<String, Long> e : active.entrySet()) {
                PlayerUpgradeDefinition def = plugin.getConfigManager().getPlayerUpgrade(e.getKey());
                // A perk id with no definition in the config is shown by its raw id.
                String perkName = def != null ? msg.translate(def.display().name()) : e.getKey();
                // Perks that expired after the snapshot was loaded are clamped to 0 rather than
                // shown negative.
                long remaining = Math.max(0, e.getValue() - now);
                lore.add(msg.line("admin.inspect.member-lore-perk",
                        Map.of("%name%", perkName, "%remaining%", formatDuration(remaining))));
            }
        }
        return headItem(memberId, rawName, lore);
    }

    private String roleName(UUID memberId) {
        RoleDefinition role = plugin.getConfigManager().getRole(island.getRoleId(memberId));
        return role != null ? plugin.getMessages().translate(role.displayName()) : "?";
    }

    /**
     * Keeps only the largest whole unit: 7260 gives "2h", 119 gives "1m", 59 gives "59s".
     */
    private String formatDuration(long seconds) {
        if (seconds >= 3600) return (seconds / 3600) + "h";
        if (seconds >= 60) return (seconds / 60) + "m";
        return seconds + "s";
    }

    private String offlineName(UUID id) {
        OfflinePlayer off = Bukkit.getOfflinePlayer(id);
        // getName is null for players the server has never seen; the first 8 characters of the
        // UUID are shown instead.
        return off.getName() != null ? off.getName() : id.toString().substring(0, 8);
    }

    @Override
    public void onClick(InventoryClickEvent event) {
        int slot = event.getRawSlot();
        // Back leads to the admin panel, not to a previous inspector state.
        if (isCommonSlot(plugin.getConfigManager().getCommonItem("back"), slot)) {
            new AdminPanelMenu(plugin, viewer).open(plugin.getMenuManager());
            return;
        }
        if (slot >= UPGRADES_START && slot <= UPGRADES_END) {
            List<UpgradeDefinition> defs = upgradeDefinitions();
            int idx = slot - UPGRADES_START;
            // Clicks on empty upgrade slots past the last definition are ignored.
            if (idx < defs.size()) handleUpgradeClick(event, defs.get(idx));
            return;
        }
        if (slot == SLOT_GENERATOR) {
            handleGeneratorClick(event);
        }
    }

    private void handleUpgradeClick(InventoryClickEvent event, UpgradeDefinition def) {
        int currentLevel = island.getUpgradeLevel(def.id());
        // ClickType.isRightClick is true for shift-right as well, so both open the prompt and only
        // shift-left decrements.
        if (event.isRightClick()) {
            String prompt = plugin.getMessages().line("admin.inspect.prompt-set-level",
                    Map.of("%max%", String.valueOf(def.maxLevel()),
                            "%name%", plugin.getMessages().translate(def.display().name())));
            // The entered number is rounded, so 2.6 sets level 3 and 2.4 sets level 2.
            AdminPrompt.number(plugin, viewer, prompt,
                    v -> plugin.getUpgradeService().setLevelDirectly(island, def, (int) Math.round(v)),
                    this::reopen);
            return;
        }
        // left +1, shift -1.
        int delta = event.isShiftClick() ? -1 : 1;
        // This method does no range check: shift-click at level 0 passes -1 and a click at the
        // maximum passes max+1 to setLevelDirectly.
        plugin.getUpgradeService().setLevelDirectly(island, def, currentLevel + delta);
        // Redraws with the same perk snapshot; only island data is re-read.
        refresh();
    }

    private void handleGeneratorClick(InventoryClickEvent event) {
        // Clicks do nothing while the generator is off, matching the disabled item shown by
        // generatorItem.
        if (!plugin.getGeneratorService().isEnabled()) return;
        int currentLevel = island.getGeneratorLevel();
        if (event.isRightClick()) {
            String prompt = plugin.getMessages().line("admin.inspect.prompt-set-level",
                    Map.of("%max%", String.valueOf(plugin.getGeneratorService().config().maxLevel()),
                            "%name%", plugin.getMessages().line("admin.inspect.generator-name")));
            AdminPrompt.number(plugin, viewer, prompt,
                    v -> plugin.getGeneratorService().setLevelDirectly(island, (int) Math.round(v)),
                    this::reopen);
            return;
        }
        int delta = event.isShiftClick() ? -1 : 1;
        // As with upgrades, the level is stepped without a bound check here.
        plugin.getGeneratorService().setLevelDirectly(island, currentLevel + delta);
        refresh();
    }

    private void reopen() {
        // Goes back through openFor so the perk snapshot is loaded again before the menu is shown.
        openFor(plugin, viewer, island);
    }

    /** Item testa con nome + lore già tradotti. */
    private ItemStack headItem(UUID owner, String translatedName, List<String> translatedLore) {
        ItemStack item = new ItemStack(Material.PLAYER_HEAD);
        // If the meta is not a SkullMeta, a plain head without name or lore is returned.
        if (item.getItemMeta() instanceof SkullMeta skullMeta) {
            skullMeta.setOwningPlayer(Bukkit.getOfflinePlayer(owner));
            skullMeta.setDisplayName(translatedName);
            skullMeta.setLore(translatedLore);
            item.setItemMeta(skullMeta);
        }
        return item;
    }

    /** Item semplice (no skull) con nome + lore già tradotti. */
    private ItemStack simple(Material material, String translatedName, List<String> translatedLore) {
        ItemStack item = new ItemStack(material);
        // Items whose meta is null are returned bare, without name or lore.
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(translatedName);
            meta.setLore(translatedLore);
            item.setItemMeta(meta);
        }
        return item;
    }
}
