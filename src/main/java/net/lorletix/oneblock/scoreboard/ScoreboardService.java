/*
 * Draws a per-player sidebar from the configured lines and fills in placeholders from island,
 * economy, rank and one-block state. start checks the config and any competing sidebar plugin,
 * then schedules updateAll at the configured interval. updateAll calls update for each visible
 * online player. update either rebuilds the board or rewrites only the lines that changed since
 * the last tick. The four UUID-keyed collections are shared state: release and forget clear a
 * player's entries, and releaseEverybody clears them all. Each line is a team whose prefix and
 * suffix hold the text, tied to an invisible colour-code entry whose score fixes its position.
 */
package net.lorletix.oneblock.scoreboard;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.lorletix.oneblock.ShadowOneBlockPlugin;
import net.lorletix.oneblock.config.AffinityDefinition;
import net.lorletix.oneblock.config.MutationDefinition;
import net.lorletix.oneblock.config.OneBlockPhase;
import net.lorletix.oneblock.config.RoleDefinition;
import net.lorletix.oneblock.config.ScoreboardConfig;
import net.lorletix.oneblock.core.OneBlockService;
import net.lorletix.oneblock.infusion.InfusionState;
import net.lorletix.oneblock.island.Island;
import net.lorletix.oneblock.suite.HubBridge;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * Sidebar boards for the players who have it switched on.
 *
 * The lines come from {@code island_scoreboard.yml}; this class fills in the placeholders and
 * keeps the sidebar updated.
 *
 * Flicker is avoided by tracking the board per player: lines that did not change are never
 * resent. The board is rebuilt only when the number of lines changes, the player's scoreboard is
 * no longer the tracked one, or our objective is missing from the sidebar.
 */
public class ScoreboardService {

    /**
     * Name of our objective; lookups by this name find and remove it even on boards that another
     * plugin put on the player.
     */
    private static final String OBJECTIVE_ID = "shadowsb";
    /**
     * uniqueEntry pairs two of these codes, so with n values it yields n*n distinct entries before
     * any repeat.
     */
    private static final ChatColor[] INVISIBLE_COLORS = ChatColor.values();

    private final ShadowOneBlockPlugin plugin;
    /**
     * Players who asked for the sidebar. release does not remove them, so updateAll draws the
     * board again once they return to the one-block world.
     */
    private final Set<UUID> visible = ConcurrentHashMap.newKeySet();
    /**
     * Board currently driven for each player. update compares it by identity with
     * player.getScoreboard() to notice when something else has swapped the board.
     */
    private final Map<UUID, Scoreboard> boards = new ConcurrentHashMap<>();
    /**
     * Resolved but untranslated lines last sent; update diffs against them and compares their
     * count to decide on a rebuild.
     */
    private final Map<UUID, List<String>> lastLines = new ConcurrentHashMap<>();
    /**
     * Players whose board came from getNewScoreboard here; only these are moved back to the main
     * scoreboard on release.
     */
    private final Set<UUID> ownedBoards = ConcurrentHashMap.newKeySet();
    /**
     * Repeating update task; null whenever nothing is scheduled.
     */
    private BukkitTask task;

  /**  Whether the plugin is actually driving the sidebar, and why it is not when it is not.*/
    private boolean active = true;
    /**
     * Empty while active; otherwise holds the text given to disable.
     */
    private String inactiveReason = "";

    public ScoreboardService(ShadowOneBlockPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Both the disabled-in-config case and the conflicting-plugin case go through disable, which
     * cancels any running task and releases every tracked board before returning.
     */
    public void start() {
        ScoreboardConfig config = plugin.getConfigManager().getScoreboardConfig();
        if (!config.enabled()) {
            disable("disattivata in island_scoreboard.yml (enabled: false)");
            return;
        }
        String conflict = conflictingPlugin();
        if (conflict != null) {
            disable(conflict + " sta gia' gestendo la barra laterale");
            plugin.getLogger().warning("Island scoreboard switched off: " + inactiveReason
                    + ". To keep this one instead of the other, switch the other off in its own config"
                    + " (for ShadowBasics: modules/tablist.yml -> scoreboard.enabled: false, or"
                    + " scoreboard.yield-to-oneblock: true to split the worlds between you).");
            return;
        }
        active = true;
        inactiveReason = "";
        // The interval is clamped so a configured 0 or negative value becomes one tick rather than
        // an invalid timer period.
        long interval = Math.max(1L, config.updateIntervalTicks());
        task = Bukkit.getScheduler().runTaskTimer(plugin, this::updateAll, interval, interval);
    }

    /**
     * Unlike disable, this leaves active and inactiveReason unchanged, so show still works after
     * stop even though nothing refreshes the board.
     */
    public void stop() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        releaseEverybody();
    }

    private void disable(String reason) {
        active = false;
        inactiveReason = reason;
        if (task != null) {
            task.cancel();
            task = null;
        }
        releaseEverybody();
    }

    /**
     * Releases the board of every tracked online player and clears all tracking state.
     */
    private void releaseEverybody() {
        // Iterates over a copy because release removes from boards inside the loop. Offline
        // players cannot be released, so their entries are simply dropped by the clears below.
        for (UUID id : List.copyOf(boards.keySet())) {
            Player player = Bukkit.getPlayer(id);
            if (player != null && player.isOnline()) {
                release(player);
            }
        }
        boards.clear();
        lastLines.clear();
        ownedBoards.clear();
    }

    /** Is it driving the sidebar? If this is {@code false}, {@link #inactiveReason()} says why. */
    public boolean isActive() {
        return active;
    }

    public String inactiveReason() {
        return inactiveReason;
    }

    // ------------------------------------------------------------------------
    // Visibility toggle
    // ------------------------------------------------------------------------

    public boolean isVisible(UUID playerId) {
        return visible.contains(playerId);
    }

    /**
     * When inactive, nothing is registered at all. Otherwise the board is drawn at once instead of
     * waiting for the next timer tick.
     */
    public void show(Player player) {
        if (!active) {
            return;
        }
        visible.add(player.getUniqueId());
        update(player);
    }

    /**
     * Runs even when inactive, so a board left from before disable is still cleaned up.
     */
    public void hide(Player player) {
        visible.remove(player.getUniqueId());
        release(player);
    }

    /**
     * Drops all tracking for the id without touching any scoreboard, since it needs only a UUID
     * and no Player.
     */
    public void forget(UUID playerId) {
        visible.remove(playerId);
        boards.remove(playerId);
        lastLines.remove(playerId);
        ownedBoards.remove(playerId);
    }

    /**
     * Removes our objective and teams from the tracked board. The player is put back on the main
     * scoreboard only if the board was one this class created; a board reused from elsewhere stays
     * on the player.
     */
    private void release(Player player) {
        UUID id = player.getUniqueId();
        Scoreboard board = boards.remove(id);
        lastLines.remove(id);
        boolean owned = ownedBoards.remove(id);
        if (board != null) {
            Objective objective = board.getObjective(OBJECTIVE_ID);
            if (objective != null) {
                objective.unregister();
            }
            // rebuild creates teams with contiguous indexes from zero, so the first missing name
            // marks the end of our teams.
            int index = 0;
            while (true) {
                Team team = board.getTeam(teamName(index));
                if (team == null) {
                    break;
                }
                team.unregister();
                index++;
            }
        }
        if (owned) {
            Scoreboard main = Bukkit.getScoreboardManager().getMainScoreboard();
            if (player.getScoreboard() != main) {
                player.setScoreboard(main);
            }
        }
    }

    // ------------------------------------------------------------------------
    // Updates
    // ------------------------------------------------------------------------

    private void updateAll() {
        // Offline ids are skipped but stay in visible, so they are drawn again once they come back
        // online.
        for (UUID id : visible) {
            Player player = Bukkit.getPlayer(id);
            if (player != null && player.isOnline()) {
                update(player);
            }
        }
    }

    private void update(Player player) {
        ScoreboardConfig config = plugin.getConfigManager().getScoreboardConfig();
        if (!active) {
            return;
        }
        // Leaving the one-block world releases the board but keeps the player in visible. On
        // return, boards has no entry, which forces a rebuild.
        if (config.onlyInOneblockWorld() && !inOneblockWorld(player)) {
            if (boards.containsKey(player.getUniqueId())) {
                release(player);
            }
            return;
        }

        List<String> lines = buildLines(player, config);
        UUID id = player.getUniqueId();
        List<String> previous = lastLines.get(id);
        Scoreboard board = boards.get(id);

        // A count change forces a rebuild because positions and scores depend on it. For example,
        // losing the island drops every line containing %island_, so eight lines might shrink to
        // five.
        if (board == null
                || previous == null
                || previous.size() != lines.size()
                // Somebody gave the player another scoreboard since the last tick. Take over again,
                // reusing whatever non-main board the player now has.
                || player.getScoreboard() != board) {
            board = rebuild(player, config, lines);
            boards.put(id, board);
            lastLines.put(id, lines);
            return;
        }

        // Covers another plugin unregistering our objective or moving a different objective into
        // the sidebar slot.
        Objective objective = board.getObjective(OBJECTIVE_ID);
        if (objective == null || objective.getDisplaySlot() != DisplaySlot.SIDEBAR) {
            board = rebuild(player, config, lines);
            boards.put(id, board);
            lastLines.put(id, lines);
            return;
        }

        // Same number of lines: touch only the ones that actually changed. This is what keeps the
        // sidebar from flickering.
        String title = plugin.getMessages().translate(config.title());
        if (!objective.getDisplayName().equals(title)) {
            objective.setDisplayName(title);
        }
        for (int index = 0; index < lines.size(); index++) {
            // The comparison uses resolved text before translation. If the team for a changed line
            // is missing, that line stays stale until the next rebuild.
            if (!lines.get(index).equals(previous.get(index))) {
                Team team = board.getTeam(teamName(index));
                if (team != null) {
                    applyText(team, plugin.getMessages().translate(lines.get(index)));
                }
            }
        }
        // Stored even when nothing changed, so the next tick diffs against this tick's values.
        lastLines.put(id, lines);
    }

    /**
     * Any non-main board the player carries is reused. A null board or the main one is replaced by
     * a fresh board that this class then owns.
     */
    private Scoreboard rebuild(Player player, ScoreboardConfig config, List<String> lines) {
        Scoreboard current = player.getScoreboard();
        Scoreboard board;
        // A board another plugin put on the player is reused rather than replaced. It is dropped
        // from ownedBoards so that release leaves it on the player; the board made here stays
        // owned.
        if (current != null && current != Bukkit.getScoreboardManager().getMainScoreboard()) {
            board = current;
            // When the current board is already the one we track, its owned status is kept.
            // Otherwise a board is never owned by default, so this line ensures a foreign board is
            // never reset to main on release.
            if (current != boards.get(player.getUniqueId())) {
                ownedBoards.remove(player.getUniqueId());
            }
        } else {
            board = Bukkit.getScoreboardManager().getNewScoreboard();
            ownedBoards.add(player.getUniqueId());
        }

        // Removes our objective first, because registering a second objective under the same name
        // on one board throws.
        Objective existing = board.getObjective(OBJECTIVE_ID);
        if (existing != null) {
            existing.unregister();
        }
        Objective objective = board.registerNewObjective(
                OBJECTIVE_ID, "dummy", plugin.getMessages().translate(config.title()));
        objective.setDisplaySlot(DisplaySlot.SIDEBAR);

        // Scores count down from the line count. With three lines the scores are 3, 2, 1, and
        // since the sidebar sorts by descending score the first configured line ends up on top.
        int score = lines.size();
        for (int index = 0; index < lines.size(); index++) {
            // Entries are colour codes only, so they render as nothing and the visible text comes
            // entirely from the team prefix and suffix.
            String entry = uniqueEntry(index);
            Team team = board.getTeam(teamName(index));
            if (team == null) {
                team = board.registerNewTeam(teamName(index));
            }
            // Reused teams may already hold the entry from an earlier rebuild, so it is added only
            // when absent.
            if (!team.hasEntry(entry)) {
                team.addEntry(entry);
            }
            applyText(team, plugin.getMessages().translate(lines.get(index)));
            objective.getScore(entry).setScore(score--);
        }
        // Clear teams left over from a previous rebuild that had more lines.
        for (int index = lines.size(); ; index++) {
            Team stale = board.getTeam(teamName(index));
            if (stale == null) {
                break;
            }
            for (String entry : stale.getEntries()) {
                board.resetScores(entry);
            }
            stale.unregister();
        }

        // Skipped when a reused board is already on the player, which avoids resending the whole
        // scoreboard.
        if (player.getScoreboard() != board) {
            player.setScoreboard(board);
        }
        return board;
    }

    private String teamName(int index) {
        return "ssb" + index;
    }

    /** Restituisce le righe gia' risolte. Salta quelle che dipendono da un'isola che non c'e'. */
    private List<String> buildLines(Player player, ScoreboardConfig config) {
        // The island may be null. Lines that resolve to null are dropped, so the result can be
        // shorter than the configured list.
        Island island = plugin.getIslandManager().getIslandOf(player.getUniqueId());
        List<String> out = new ArrayList<>(config.lines().size());
        for (String rawLine : config.lines()) {
            String resolved = resolve(rawLine, player, island);
            if (resolved != null) {
                out.add(resolved);
            }
        }
        return out;
    }

    private boolean inOneblockWorld(Player player) {
        // The match is by exact, case-sensitive world name against the configured one-block world.
        return player.getWorld().getName().equals(plugin.getOneblockWorldName());
    }

    /** What else owns the sidebar, if anything. null means this plugin should use it. */
    private String conflictingPlugin() {
        // Merely being registered under one of these names counts as a conflict; their settings
        // are not inspected.
        for (String name : List.of("FeatherBoard", "TAB", "Scoreboard-revision", "AnimatedScoreboard")) {
            if (Bukkit.getPluginManager().getPlugin(name) != null) {
                return name;
            }
        }
        Plugin basics = Bukkit.getPluginManager().getPlugin("ShadowBasics");
        if (basics == null) {
            return null;
        }
        // Read its config file directly: if the file is not there, there is no conflict.
        File tablist = new File(basics.getDataFolder(), "modules/tablist.yml");
        if (!tablist.isFile()) {
            return null;
        }
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(tablist);
        // Both keys default to true, so a file that omits them still counts as the other plugin
        // using its sidebar.
        if (!yaml.getBoolean("enabled", true) || !yaml.getBoolean("scoreboard.enabled", true)) {
            return null;
        }
        // There is no conflict only when the other plugin yields and this one is limited to the
        // one-block world. If it yields but onlyInOneblockWorld is false, the worlds would overlap
        // and a conflict is reported.
        boolean yields = yaml.getBoolean("scoreboard.yield-to-oneblock", true);
        boolean onlyInOneblockWorld = plugin.getConfigManager().getScoreboardConfig().onlyInOneblockWorld();
        if (yields && onlyInOneblockWorld) {
            return null;
        }
        return "ShadowBasics";
    }

    /**
     * Text of up to 64 characters fits in the prefix alone. Longer text is split: a 100-character
     * line gets 64 in the prefix and 36 in the suffix, and anything past 128 characters is cut
     * off.
     */
    private void applyText(Team team, String text) {
        if (text.length() <= 64) {
            team.setPrefix(text);
            team.setSuffix("");
            return;
        }
        team.setPrefix(text.substring(0, 64));
        String rest = text.substring(64);
        team.setSuffix(rest.length() <= 64 ? rest : rest.substring(0, 64));
    }

    /** A unique, invisible entry built from two ChatColor codes. */
    private String uniqueEntry(int index) {
        // Index i maps to code i mod n followed by code (i / n) mod n. Index 0 gives code0+code0,
        // and index 1 gives code1+code0, so each index below n*n gets its own entry.
        int first = index % INVISIBLE_COLORS.length;
        int second = (index / INVISIBLE_COLORS.length) % INVISIBLE_COLORS.length;
        return INVISIBLE_COLORS[first].toString() + INVISIBLE_COLORS[second].toString();
    }

    /**
     * Replaces the placeholders. Returns null when the line needs an island that is not there, so
     * that line is dropped instead of showing leftover placeholders.
     */
    private String resolve(String rawLine, Player player, Island island) {
        // Any line mentioning an island placeholder is dropped when there is no island, before any
        // replacement is done.
        if (island == null && rawLine.contains("%island_")) {
            return null;
        }
        String line = rawLine;
        line = line.replace("%player_name%", player.getName());
        // With no economy available, the money placeholder becomes a dash instead of a number.
        line = line.replace("%player_money%", plugin.getEconomyService().isAvailable()
                ? plugin.getEconomyService().format(plugin.getEconomyService().getBalance(player))
                : "-");
        line = line.replace("%has_island%", island != null ? "si" : "no");

        // Rank lookups go through the hub bridge only when a rank placeholder is present in the
        // line.
        if (line.contains("%rank_")) {
            HubBridge hub = plugin.getSuiteBridge().hub();
            line = line.replace("%rank_prefix%", hub.rankPrefix(player));
            line = line.replace("%rank_suffix%", hub.rankSuffix(player));
            line = line.replace("%rank_group%", hub.rankGroup(player));
        }

        if (island != null) {
            String ownerName = offlineName(island.getOwner());
            line = line.replace("%island_name%", "Isola di " + ownerName);
            line = line.replace("%island_owner%", ownerName);
            line = line.replace("%island_role%", roleName(island, player));
            line = line.replace("%island_level%",
                    String.valueOf(plugin.getConfigManager().getIslandLevelConfig()
                            .levelFor(island.getPoints())));
            // Adds one to the member collection's size so the count shown includes the owner.
            line = line.replace("%island_members%", String.valueOf(1 + island.getMembers().size()));
            line = line.replace("%island_max_members%", String.valueOf(island.getMaxMembers()));
            line = line.replace("%island_radius%", String.valueOf(island.getRadius()));

            // The one-block lookups for phase, mutation and infusion run only for lines that use
            // them. The check on prefixes also catches the phase_number, phase_total,
            // phase_progress and phase_percent forms.
            if (line.contains("%island_phase") || line.contains("%island_blocks")
                    || line.contains("%island_mutation%") || line.contains("%island_infusion%")) {
                line = resolveOneBlock(line, island);
            }

            // Without an economy, the raw balance value is shown unformatted.
            line = line.replace("%island_bank%", plugin.getEconomyService().isAvailable()
                    ? plugin.getEconomyService().format(island.getBankBalance())
                    : String.valueOf(island.getBankBalance()));
        }
        return line;
    }

    private String resolveOneBlock(String rawLine, Island island) {
        OneBlockService service = plugin.getOneBlockService();
        OneBlockPhase phase = service.phaseOf(island);
        String line = rawLine;
        // A null phase shows a dash, while the phase number and total are still filled in from the
        // service and config.
        line = line.replace("%island_phase%",
                phase != null ? plugin.getMessages().translate(phase.displayName()) : "-");
        line = line.replace("%island_phase_number%", String.valueOf(service.phaseNumberOf(island)));
        line = line.replace("%island_phase_total%",
                String.valueOf(plugin.getConfigManager().getOneBlockConfig().size()));
        line = line.replace("%island_phase_progress%",
                island.getPhaseBlocks() + "/" + service.blocksRequired(island));
        // The fraction is scaled and rounded to a whole percent, so a progress of 0.456 shows as
        // 46.
        line = line.replace("%island_phase_percent%",
                String.valueOf(Math.round(service.progressOf(island) * 100.0)));
        line = line.replace("%island_blocks%", String.valueOf(island.getTotalBlocks()));

        MutationDefinition mutation = service.mutationOf(island);
        line = line.replace("%island_mutation%", mutation.isNone()
                ? plugin.getMessages().line("oneblock.menu.no-mutation")
                : plugin.getMessages().translate(mutation.displayName()));

        InfusionState infusion = island.getInfusion();
        // With no active infusion, a message line is shown instead. An unknown affinity id falls
        // back to the raw id, followed by the remaining block count in grey.
        if (infusion != null && infusion.active()) {
            AffinityDefinition affinity = plugin.getConfigManager().getInfusionConfig()
                    .affinity(infusion.affinityId());
            line = line.replace("%island_infusion%",
                    (affinity != null ? plugin.getMessages().translate(affinity.displayName()) : infusion.affinityId())
                            + " \u00a77(" + infusion.remainingBlocks() + ")");
        } else {
            line = line.replace("%island_infusion%", plugin.getMessages().line("oneblock.menu.no-infusion"));
        }
        return line;
    }

    private String roleName(Island island, Player player) {
        // The owner always gets a fixed label. Other players get their role's translated name, or
        // "?" when the role id matches no definition.
        if (island.isOwner(player.getUniqueId())) {
            return "Proprietario";
        }
        RoleDefinition role = plugin.getConfigManager().getRole(island.getRoleId(player.getUniqueId()));
        return role != null ? plugin.getMessages().translate(role.displayName()) : "?";
    }

    private String offlineName(UUID id) {
        OfflinePlayer offline = Bukkit.getOfflinePlayer(id);
        // When the server knows no name for the UUID, the first eight characters of its string
        // form are shown instead.
        return offline.getName() != null ? offline.getName() : id.toString().substring(0, 8);
    }
}
