/*
 * Runs the /ob command and suggests its arguments. onCommand first catches the console-capable
 * admin pasteschem form and turns away any other sender that is not a player. It then dispatches
 * on the lower-cased first argument to one private handler per subcommand, falling back to the
 * help text. Handlers check permissions, license limits and island membership through the plugin's
 * services, then either act directly (teleports, invites, deletion, bank transfers, toggles) or
 * open a menu through the menu manager. The private End, schematic paste and likes finish
 * asynchronously and report back through callbacks. onTabComplete draws suggestions from fixed
 * lists, online players, phase ids or leaderboard types.
 */
package net.lorletix.oneblock.commands;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.lorletix.oneblock.Messages;
import net.lorletix.oneblock.ShadowOneBlockPlugin;
import net.lorletix.oneblock.bank.BankService;
import net.lorletix.oneblock.config.OneBlockPhase;
import net.lorletix.oneblock.config.RoleDefinition;
import net.lorletix.oneblock.core.OneBlockGenerator;
import net.lorletix.oneblock.gui.menus.AdminIslandInspectMenu;
import net.lorletix.oneblock.gui.menus.AdminPanelMenu;
import net.lorletix.oneblock.gui.menus.BankMenu;
import net.lorletix.oneblock.gui.menus.GeneratorMenu;
import net.lorletix.oneblock.gui.menus.InfusionMenu;
import net.lorletix.oneblock.gui.menus.IslandControlPanelMenu;
import net.lorletix.oneblock.gui.menus.IslandRulesMenu;
import net.lorletix.oneblock.gui.menus.IslandSettingsMenu;
import net.lorletix.oneblock.gui.menus.LeaderboardMenu;
import net.lorletix.oneblock.gui.menus.MemberListMenu;
import net.lorletix.oneblock.gui.menus.MissionsMenu;
import net.lorletix.oneblock.gui.menus.PhaseDraftMenu;
import net.lorletix.oneblock.gui.menus.PhasesMenu;
import net.lorletix.oneblock.gui.menus.PlayerUpgradesMenu;
import net.lorletix.oneblock.gui.menus.SchematicPickerMenu;
import net.lorletix.oneblock.gui.menus.UpgradesMenu;
import net.lorletix.oneblock.island.DeleteCooldownService;
import net.lorletix.oneblock.island.Island;
import net.lorletix.oneblock.island.IslandManager;
import net.lorletix.oneblock.island.IslandPermission;
import net.lorletix.oneblock.island.ItemCleaner;
import net.lorletix.oneblock.island.MissionObjectiveType;
import net.lorletix.oneblock.island.PendingInvites;
import net.lorletix.oneblock.leaderboard.LeaderboardType;
import net.lorletix.oneblock.license.License;
import net.lorletix.oneblock.license.LicenseKey;
import net.lorletix.oneblock.license.LicenseService;
import net.lorletix.oneblock.license.Limits;
import net.lorletix.oneblock.scoreboard.ScoreboardService;
import net.lorletix.oneblock.suite.SuiteBridge;
import net.lorletix.oneblock.util.ChatConfirm;
import net.lorletix.oneblock.util.Permissions;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Implements both the executor and the tab-completer interfaces, so one instance serves command
 * runs and suggestions. Its only state is the four collaborators set in the constructor plus a
 * constant list, so every call reads what it needs from the plugin and its managers at that
 * moment.
 */
public class IslandCommand implements CommandExecutor, TabCompleter {

    /**
     * Names offered only for the first argument in tab completion. Matching uses startsWith
     * against lower-cased input, so entries must stay lower case. Dispatch in onCommand also
     * accepts aliases not listed here (phase, vote, infusion, upgrade); the list has no entry for
     * sethome's aliases either, since it has none.
     */
    private static final List<String> SUBCOMMANDS = Arrays.asList(
            "create", "home", "sethome", "spawn", "end", "invite", "accept", "kick", "delete",
            "panel", "settings", "rules", "phases", "draft", "infuse",
            "missions", "upgrades", "perks", "members", "generator", "bank", "scoreboard", "chat",
            "visit", "like", "top",
            "admin", "suite", "license", "help"
    );

    /**
     * Reaches every collaborator not held in the other fields: config, license limits, menus and
     * the schematic, bank, scoreboard, chat, like and draft services are all fetched through it at
     * call time rather than cached.
     */
    private final ShadowOneBlockPlugin plugin;
    private final IslandManager islandManager;
    private final Messages messages;
    /**
     * Keyed by the invited player's UUID: handleInvite stores an island with invite, handleAccept
     * reads it with getInvite and removes it with clear after a successful join.
     */
    private final PendingInvites pendingInvites;

    public IslandCommand(ShadowOneBlockPlugin plugin, IslandManager islandManager, Messages messages, PendingInvites pendingInvites) {
        this.plugin = plugin;
        this.islandManager = islandManager;
        this.messages = messages;
        this.pendingInvites = pendingInvites;
    }

    /**
     * Always returns true, so Bukkit never prints the command's usage line; every error is
     * reported by the handlers themselves. Example: /ob admin pasteschem from the console reaches
     * handleAdminPasteSchem, while /ob admin reload from the console stops at the player-only
     * message.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // /ob admin pasteschem <file> <world> <x> <y> <z> — console-friendly, evaluated before the player check
        if (args.length >= 2 && args[0].equalsIgnoreCase("admin") && args[1].equalsIgnoreCase("pasteschem")) {
            handleAdminPasteSchem(sender, args);
            return true;
        }

        // Every remaining subcommand needs a Player, because locations, menus and UUID lookups all
        // come from the sender as a player.
        if (!(sender instanceof Player)) {
            sender.sendMessage(messages.get("general.player-only"));
            return true;
        }
        Player player = (Player) sender;

        // A bare /ob shows the help text rather than running any default action.
        if (args.length == 0) {
            sendHelp(player);
            return true;
        }

        // Matching uses the lower-cased first word, so /ob HOME works like /ob home. Only handlers
        // that read extra arguments receive args, and unknown words fall through to the help text.
        switch (args[0].toLowerCase()) {
            case "create" -> handleCreate(player);
            case "home" -> handleHome(player);
            case "sethome" -> handleSetHome(player);
            case "spawn" -> handleSpawn(player);
            case "end" -> handleEnd(player);
            case "invite" -> handleInvite(player, args);
            case "accept" -> handleAccept(player, args);
            case "kick" -> handleKick(player, args);
            case "delete" -> handleDelete(player, args);
            case "panel" -> handlePanel(player);
            case "settings" -> handleSettings(player);
            case "rules" -> handleRules(player);
            case "phase", "phases" -> handlePhases(player);
            case "draft", "vote" -> handleDraft(player);
            case "infuse", "infusion" -> handleInfusion(player);
            case "missions" -> handleMissions(player);
            case "upgrade", "upgrades" -> handleUpgrades(player);
            case "perks" -> handlePlayerUpgrades(player);
            case "members" -> handleMembers(player);
            case "generator" -> handleGenerator(player);
            case "bank" -> handleBank(player, args);
            case "scoreboard" -> handleScoreboardToggle(player);
            case "chat" -> handleChat(player, args);
            case "visit" -> handleVisit(player, args);
            case "like" -> handleLike(player, args);
            case "top" -> handleTop(player, args);
            case "admin" -> handleAdmin(player, args);
            case "suite" -> handleSuite(player);
            case "license" -> handleLicense(player, args);
            default -> sendHelp(player);
        }
        return true;
    }

    /**
     * Checks run in a fixed order: permission, existing island, license island count, license
     * online-player count, then either the schematic picker or direct creation. Both license
     * failures send the same premium-only message naming the islands feature, so the player is not
     * told which of the two caps stopped them.
     */
    private void handleCreate(Player player) {
        if (!Permissions.canCreateIsland(player)) {
            messages.send(player, "general.no-permission");
            return;
        }
        // A true result from hasIsland stops creation before any license check or world generation
        // runs.
        if (islandManager.hasIsland(player.getUniqueId())) {
            messages.send(player, "island.already-have-one");
            return;
        }
        // License limits on island count and online players.
        Limits limits = plugin.limits();
        // The count passed in is the total of all islands currently known to the manager, not just
        // this player's.
        if (!limits.allowsAnotherIsland(islandManager.getAllIslands().size())) {
            plugin.getMessages().send(player, "license.premium-only", "%feature%",
                    plugin.getMessages().line("license.feature.islands"));
            return;
        }
        // The online-player cap is checked here, at island creation, against the number of players
        // online right now.
        if (!limits.allowsPlayers(Bukkit.getOnlinePlayers().size())) {
            plugin.getMessages().send(player, "license.premium-only", "%feature%",
                    plugin.getMessages().line("license.feature.islands"));
            return;
        }
        // The picker path needs all three conditions: the config flag (default off), the license
        // allowing schematics, and at least one schematic available. The menu is opened with a
        // null island, and this method returns without creating anything itself.
        if (plugin.getConfig().getBoolean("oneblock.starter-schematic", false)
                && plugin.limits().schematics() && plugin.getSchematicService().hasSchematics()) {
            // The player picks the starting island from the schematic menu.
            new SchematicPickerMenu(plugin, null, player).open(plugin.getMenuManager());
            return;
        }
        messages.send(player, "island.creating");
        // Order matters: the island record must exist before generate can build on it. The third
        // setHome argument is false here and true in handleSetHome, which matches the custom-home
        // distinction handleHome checks.
        Island island = islandManager.createIsland(player.getUniqueId());
        Location block = OneBlockGenerator.generate(island, plugin, player);
        islandManager.setHome(island, block, false);

        // Keep facing the way the player was looking.
        Location arrival = block.clone();
        // The generated block location carries no useful facing of its own, so the player's
        // current yaw and pitch are copied onto the clone.
        arrival.setYaw(player.getLocation().getYaw());
        arrival.setPitch(player.getLocation().getPitch());
        // The hub teleport is tried first. A false return means it did not perform the teleport,
        // and the plain player teleport is used instead; teleportSafely follows the same pattern.
        if (!plugin.getSuiteBridge().hub().teleport(player, arrival)) {
            player.teleport(arrival);
        }
        messages.send(player, "island.create-success");
    }

    /**
     * Needs no island. A null spawn from the plugin stops the command with a message, and
     * otherwise the player is teleported directly, without the hub path used by create and visit.
     */
    private void handleSpawn(Player player) {
        Location spawn = plugin.getSpawnLocation();
        if (spawn == null) {
            player.sendMessage(plugin.getMessages().translate("&cLo spawn non è configurato correttamente: contatta un admin."));
            return;
        }
        messages.send(player, "island.teleporting");
        player.teleport(spawn);
    }

    /**
     * Looks the island up with getIslandOf, unlike invite, kick and delete, which use
     * getIslandByOwner.
     */
    private void handleHome(Player player) {
        Island island = islandManager.getIslandOf(player.getUniqueId());
        if (island == null) {
            messages.send(player, "island.no-island");
            return;
        }
        messages.send(player, "island.teleporting");
        Location destination = island.getHome();
        // A custom home keeps the look direction it was set with; otherwise keep the
        // way the player is currently looking.
        if (!island.hasCustomHome()) {
            // Yaw and pitch are written onto the Location returned by getHome just before the
            // teleport, and only for a home that is not custom.
            destination.setYaw(player.getLocation().getYaw());
            destination.setPitch(player.getLocation().getPitch());
        }
        // Unlike create and visit, this teleport does not go through the hub.
        player.teleport(destination);

        // Optionally clear dropped items on the island.
        if (plugin.getConfig().getBoolean("island.clear-drops-on-home-teleport", true)) {
            ItemCleaner.clearDroppedItems(island);
        }
    }

    /**
     * Gate order: server switch, island lookup, permission, then position. Example: a member whose
     * role lacks SET_HOME is refused even while standing on the island, and an owner standing in
     * another world is refused by the world check.
     */
    private void handleSetHome(Player player) {
        if (!plugin.getConfig().getBoolean("island.allow-sethome", true)) {
            player.sendMessage(plugin.getMessages().translate("&cLa home personalizzata dell'isola è disattivata su questo server."));
            return;
        }
        Island island = islandManager.getIslandOf(player.getUniqueId());
        if (island == null) {
            messages.send(player, "island.no-island");
            return;
        }
        // Owner always; members only with the set_home role permission.
        if (!island.isOwner(player.getUniqueId())) {
            // A member's role id is resolved through the config manager. An id with no definition
            // yields null, which is treated the same as a role without the permission.
            RoleDefinition role = plugin.getConfigManager().getRole(island.getRoleId(player.getUniqueId()));
            if (role == null || !role.has(IslandPermission.SET_HOME)) {
                player.sendMessage(messages.get("general.no-permission"));
                return;
            }
        }
        // Both checks are needed: the world name must equal the configured island world (default
        // oneblock_world), and the position must lie inside this island's bounds.
        String worldName = plugin.getConfig().getString("island.world-name", "oneblock_world");
        if (!player.getWorld().getName().equals(worldName) || !island.isInside(player.getLocation())) {
            player.sendMessage(plugin.getMessages().translate("&cDevi essere sulla tua isola per impostare la home lì."));
            return;
        }
        // Passing true marks the home as custom, so later /ob home keeps the yaw and pitch saved
        // here instead of the player's current facing.
        islandManager.setHome(island, player.getLocation(), true);
        player.sendMessage(plugin.getMessages().translate("&aHome dell'isola impostata qui."));
    }

    /**
     * When config allows the shared End, the command only explains that and does nothing else.
     * Otherwise it asks the private dimension service for this island's End platform and teleports
     * once the result arrives.
     */
    private void handleEnd(Player player) {
        Island island = islandManager.getIslandOf(player.getUniqueId());
        if (island == null) {
            messages.send(player, "island.no-island");
            return;
        }
        if (plugin.getConfig().getBoolean("island.portals.allow-end", false)) {
            // Server-wide End enabled: the player uses the normal portal
            player.sendMessage(plugin.getMessages().translate(
                    "&7L'End di questa isola è quello condiviso del server: usa il suo portale/sistema normale."));
            return;
        }
        messages.send(player, "island.teleporting");
        // The teleporting message has already been sent before the platform is ready. The callback
        // either teleports to the returned location or, on null, tells the player the private End
        // is unavailable.
        plugin.getPrivateDimensionService().ensureEndPlatform(island).thenAccept(destination -> {
            if (destination == null) {
                player.sendMessage(plugin.getMessages().translate("&cL'End privato non è disponibile in questo momento."));
                return;
            }
            player.teleport(destination);
        });
    }

    /**
     * Only owners can invite: getIslandByOwner returns null both for members and for players
     * without an island, and both get the not-owner message. The target must be online under the
     * exact name, and capacity is checked now and again on accept.
     */
    private void handleInvite(Player player, String[] args) {
        Island island = islandManager.getIslandByOwner(player.getUniqueId());
        if (island == null) {
            messages.send(player, "island.not-owner");
            return;
        }
        if (args.length < 2) {
            player.sendMessage(messages.get("general.unknown-command"));
            return;
        }
        Player target = Bukkit.getPlayerExact(args[1]);
        if (target == null) {
            messages.send(player, "general.player-not-found");
            return;
        }
        // Capacity counts the owner. With a limit of 4 and 3 stored members, 1 + 3 >= 4, so the
        // island is full and no invite is stored.
        if (isFull(island)) {
            messages.send(player, "island.island-full", "%max%", String.valueOf(effectiveMaxMembers(island)));
            return;
        }
        // The invite is stored under the target's UUID. INVITE_MEMBER mission progress goes up by
        // one per invite sent, whether or not it is later accepted.
        pendingInvites.invite(target.getUniqueId(), island);
        messages.send(player, "island.invite-sent", "%player%", target.getName());
        messages.send(target, "island.invite-received", "%player%", player.getName());
        plugin.getMissionService().track(player, MissionObjectiveType.INVITE_MEMBER, 1);
    }

    /**
     * The named inviter must own the island in the player's pending invite; naming anyone else, or
     * having no invite at all, gives invite-not-found. The invite is cleared only after a
     * successful join, so a full island leaves it in place for a later retry.
     */
    private void handleAccept(Player player, String[] args) {
        if (args.length < 2) {
            player.sendMessage(messages.get("general.unknown-command"));
            return;
        }
        Island invite = pendingInvites.getInvite(player.getUniqueId());
        // getOfflinePlayer by name always returns an object with a UUID, even for names never
        // seen, so a mistyped name simply fails the owner comparison below.
        OfflinePlayer inviter = Bukkit.getOfflinePlayer(args[1]);
        if (invite == null || !invite.getOwner().equals(inviter.getUniqueId())) {
            messages.send(player, "island.invite-not-found");
            return;
        }
        // Re-check: the island might have filled up (or its boost dropped) since the invite went out.
        if (isFull(invite)) {
            messages.send(player, "island.island-full", "%max%", String.valueOf(effectiveMaxMembers(invite)));
            return;
        }
        // New members get the configured default role id. That role then decides role-based
        // permissions such as SET_HOME in handleSetHome.
        islandManager.addMember(invite, player.getUniqueId(), plugin.getConfigManager().getDefaultRoleId());
        pendingInvites.clear(player.getUniqueId());
        // The inviter name echoed back is the argument as typed, not a stored player name.
        messages.send(player, "island.invite-accepted", "%player%", args[1]);
    }

    /**
     * Shared by invite and accept, so both compare against the same boosted, license-capped limit.
     */
    private boolean isFull(Island island) {
        // +1 for the owner, who isn't stored in the members map
        return 1 + island.getMembers().size() >= effectiveMaxMembers(island);
    }

    /**
     * Member cap including the owner's {@code oneblock.member-limit-bonus} suite boost,
     * clamped to the license's member limit.
     */
    private int effectiveMaxMembers(Island island) {
        // The multiplier defaults to 0.0 when nothing applies. It is rounded, and negative results
        // are floored at 0. Example: base 4 and boost 1.6 give 4 + 2 = 6 before the license cap; a
        // boost of -1.0 adds 0.
        double boost = plugin.getSuiteBridge().hub()
                .multiplier(island.getOwner(), "oneblock.member-limit-bonus", 0.0);
        int wanted = island.getMaxMembers() + (int) Math.max(0L, Math.round(boost));
        return plugin.limits().cappedMembers(wanted);
    }

    /**
     * Owner-only, like invite. The target may be offline because only the UUID from
     * getOfflinePlayer is used. The owner's own UUID is rejected explicitly, so an owner cannot
     * kick themselves even if isMember counts the owner.
     */
    private void handleKick(Player player, String[] args) {
        Island island = islandManager.getIslandByOwner(player.getUniqueId());
        if (island == null) {
            messages.send(player, "island.not-owner");
            return;
        }
        if (args.length < 2) {
            player.sendMessage(messages.get("general.unknown-command"));
            return;
        }
        OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);
        if (!island.isMember(target.getUniqueId()) || target.getUniqueId().equals(island.getOwner())) {
            messages.send(player, "island.not-member");
            return;
        }
        islandManager.removeMember(island, target.getUniqueId());
        messages.send(player, "island.kick-success", "%player%", args[1]);
    }

    /**
     * Order of checks: ownership, then the cancel reply, then the cooldown for non-admins, then
     * confirm. Cancel is answered before the cooldown so it always responds. During a cooldown,
     * both /ob delete confirm and a plain /ob delete are refused before any prompt or deletion.
     */
    private void handleDelete(Player player, String[] args) {
        Island island = islandManager.getIslandByOwner(player.getUniqueId());
        if (island == null) {
            messages.send(player, "island.not-owner");
            return;
        }
        // The cancel button of the confirmation prompt runs "/ob delete cancel".
        if (args.length >= 2 && args[1].equalsIgnoreCase("cancel")) {
            messages.send(player, "island.delete-cancelled");
            return;
        }
        // Cooldown after a deletion; island admins are exempt.
        if (!Permissions.isIslandAdmin(player)) {
            // The remaining time is in seconds, and formatWait turns it into the displayed text. A
            // value of 0 or less means no cooldown is active.
            long remaining = plugin.getDeleteCooldownService().remainingSeconds(player.getUniqueId());
            if (remaining > 0) {
                player.sendMessage(plugin.getMessages().translate(
                        "&cHai eliminato un'isola da poco: riprova tra &f"
                                + DeleteCooldownService.formatWait(remaining) + "&c."));
                return;
            }
        }

        // "/ob delete confirm" deletes; anything else asks for confirmation first.
        if (args.length >= 2 && args[1].equalsIgnoreCase("confirm")) {
            performDelete(player, island);
            return;
        }
        sendDeleteConfirmation(player);
    }

    /**
     * The deletion is recorded for the cooldown only after deleteIsland has run, so the next
     * delete attempt sees it. The player is sent to spawn only when one is available; otherwise
     * they stay where they are.
     */
    private void performDelete(Player player, Island island) {
        islandManager.deleteIsland(island);
        plugin.getDeleteCooldownService().recordDeletion(player.getUniqueId());
        messages.send(player, "island.deleted");
        Location spawn = plugin.getSpawnLocation();
        if (spawn != null) {
            player.teleport(spawn);
        }
    }

    /**
     * Posts a clickable confirmation offering "/ob delete confirm" and an "Annulla" button
     * that answers "/ob delete cancel".
     */
    private void sendDeleteConfirmation(Player player) {
        // The two command strings must match what handleDelete parses: confirm or cancel as the
        // second argument of /ob delete.
        ChatConfirm.ask(
                player,
                messages.get("island.delete-confirm"),
                "/ob delete confirm",           // confirm command
                "/ob delete cancel",            // cancel command
                "Elimina definitivamente la tua isola (azione irreversibile)",
                "Annulla");
    }

    /**
     * The menu handlers below share this shape: requireIsland sends no-island and returns null, so
     * a menu opens only for a player who has an island.
     */
    private void handlePanel(Player player) {
        Island island = requireIsland(player);
        if (island == null) return;
        new IslandControlPanelMenu(plugin, island, player).open(plugin.getMenuManager());
    }

    private void handleSettings(Player player) {
        Island island = requireIsland(player);
        if (island == null) return;
        new IslandSettingsMenu(plugin, island, player).open(plugin.getMenuManager());
    }

    private void handleRules(Player player) {
        Island island = requireIsland(player);
        if (island == null) return;
        new IslandRulesMenu(plugin, island, player).open(plugin.getMenuManager());
    }

    private void handlePhases(Player player) {
        Island island = requireIsland(player);
        if (island == null) return;
        new PhasesMenu(plugin, island, player).open(plugin.getMenuManager());
    }

    /**
     * Checks the island first, then the license, then whether a vote is open. A player without an
     * island therefore sees no-island even where the draft feature is unlicensed.
     */
    private void handleDraft(Player player) {
        Island island = requireIsland(player);
        if (island == null) return;
        if (!plugin.limits().phaseDraft()) {
            messages.send(player, "license.premium-only", "%feature%",
                    messages.line("license.feature.draft"));
            return;
        }
        // The draft menu opens only while the draft service reports an open vote for this island;
        // otherwise the player gets none-open.
        if (!plugin.getDraftService().hasOpenVote(island)) {
            messages.send(player, "oneblock.draft.none-open");
            return;
        }
        new PhaseDraftMenu(plugin, island, player).open(plugin.getMenuManager());
    }

    /**
     * Same order as draft: island lookup before the license check for block infusion.
     */
    private void handleInfusion(Player player) {
        Island island = requireIsland(player);
        if (island == null) return;
        if (!plugin.limits().blockInfusion()) {
            messages.send(player, "license.premium-only", "%feature%",
                    messages.line("license.feature.infusion"));
            return;
        }
        new InfusionMenu(plugin, island, player).open(plugin.getMenuManager());
    }

    private void handleMissions(Player player) {
        Island island = requireIsland(player);
        if (island == null) return;
        new MissionsMenu(plugin, island, player).open(plugin.getMenuManager());
    }

    /**
     * Here the license check comes before the island lookup, the reverse of draft and infusion. On
     * a false result this handler returns without sending anything itself.
     */
    private void handleUpgrades(Player player) {
        if (!plugin.getLicense().require(player, "license.feature.upgrades")) return;
        Island island = requireIsland(player);
        if (island == null) return;
        new UpgradesMenu(plugin, island, player).open(plugin.getMenuManager());
    }

    /**
     * Same order as upgrades, with the player-perks license feature gating the per-player upgrades
     * menu.
     */
    private void handlePlayerUpgrades(Player player) {
        if (!plugin.getLicense().require(player, "license.feature.player-perks")) return;
        Island island = requireIsland(player);
        if (island == null) return;
        new PlayerUpgradesMenu(plugin, island, player).open(plugin.getMenuManager());
    }

    private void handleMembers(Player player) {
        Island island = requireIsland(player);
        if (island == null) return;
        new MemberListMenu(plugin, island, player).open(plugin.getMenuManager());
    }

    private void handleGenerator(Player player) {
        Island island = requireIsland(player);
        if (island == null) return;
        new GeneratorMenu(plugin, island, player).open(plugin.getMenuManager());
    }

    /**
     * Returns null after sending no-island, so callers must simply return on null rather than send
     * a message of their own.
     */
    private Island requireIsland(Player player) {
        Island island = islandManager.getIslandOf(player.getUniqueId());
        if (island == null) {
            messages.send(player, "island.no-island");
        }
        return island;
    }

    /**
     * Every admin subcommand shares the canReload permission. The second argument is matched
     * case-insensitively in order: panel and config are synonyms, confirm and cancel go to the
     * admin confirmation prompt, and only reload reaches the final block. pasteschem never arrives
     * here because onCommand handles it first.
     */
    private void handleAdmin(Player player, String[] args) {
        if (!Permissions.canReload(player)) {
            messages.send(player, "general.no-permission");
            return;
        }
        if (args.length < 2) {
            player.sendMessage(messages.getPrefix() + "&7Uso: /ob admin reload|panel|inspect|setphase|resetblock");
            return;
        }
        if (args[1].equalsIgnoreCase("panel") || args[1].equalsIgnoreCase("config")) {
            new AdminPanelMenu(plugin, player).open(plugin.getMenuManager());
            return;
        }
        if (args[1].equalsIgnoreCase("inspect")) {
            // Inspects the island the admin is standing on, without going through the panel.
            handleAdminInspect(player);
            return;
        }
        if (args[1].equalsIgnoreCase("setphase")) {
            handleAdminSetPhase(player, args);
            return;
        }
        if (args[1].equalsIgnoreCase("resetblock")) {
            handleAdminResetBlock(player);
            return;
        }
        // confirm and cancel are keyed by the admin's UUID, so each answers only that admin's own
        // pending prompt.
        if (args[1].equalsIgnoreCase("confirm")) {
            // Answers a pending admin confirmation prompt.
            plugin.getAdminConfirmPrompt().confirm(player.getUniqueId());
            return;
        }
        if (args[1].equalsIgnoreCase("cancel")) {
            plugin.getAdminConfirmPrompt().cancel(player.getUniqueId());
            return;
        }
        if (!args[1].equalsIgnoreCase("reload")) {
            player.sendMessage(messages.getPrefix() + "&7Uso: /ob admin reload|panel|inspect|setphase|resetblock");
            return;
        }
        // The admin is told about the reload only after reloadContent returns.
        plugin.reloadContent();
        player.sendMessage(plugin.getMessages().translate("&aConfigurazione ricaricata (roles/upgrades/missions/menus/messages/config)."));
    }

    /**
     * {@code /ob admin setphase <id-fase>} — cancels any open draft vote and starts the given
     * phase on the island the admin is standing on.
     */
    private void handleAdminSetPhase(Player player, String[] args) {
        // Without a phase id, the reply lists ids from the messenger, the same source tab
        // completion uses for the third argument.
        if (args.length < 3) {
            player.sendMessage(messages.getPrefix()
                    + plugin.getMessages().translate("&7Uso: &f/ob admin setphase <id-fase>&7. Fasi disponibili: &f"
                    + String.join(", ", plugin.getOneBlockMessenger().phaseIds())));
            return;
        }
        // The island is chosen by where the admin stands, not by a name, so the admin must be
        // standing on the target island.
        Island island = islandManager.getIslandAt(player.getLocation());
        if (island == null) {
            messages.send(player, "admin.panel.inspect-not-on-island");
            return;
        }
        // Phases are looked up by id in the one-block config, while suggestions come from the
        // messenger's phase ids, so both must list the same ids for a suggested id to resolve.
        OneBlockPhase phase = plugin.getConfigManager().getOneBlockConfig().byId(args[2]);
        if (phase == null) {
            player.sendMessage(messages.getPrefix()
                    + plugin.getMessages().translate("&cFase sconosciuta: &f" + args[2]));
            return;
        }
        // The open draft vote is cancelled before startPhase runs; startPhase is passed null as
        // its third argument.
        plugin.getDraftService().cancel(island);
        plugin.getOneBlockService().startPhase(island, phase, null);
        player.sendMessage(messages.getPrefix()
                + plugin.getMessages().translate("&aIsola portata alla fase &f")
                + plugin.getMessages().translate(phase.displayName()));
    }

    /**
     * {@code /ob admin resetblock} — puts the start block back on the island the admin is
     * standing on.
     */
    private void handleAdminResetBlock(Player player) {
        // Location-based like setphase and inspect; the admin's own island plays no part.
        Island island = islandManager.getIslandAt(player.getLocation());
        if (island == null) {
            messages.send(player, "admin.panel.inspect-not-on-island");
            return;
        }
        plugin.getOneBlockService().placeInitialBlock(island);
        player.sendMessage(messages.getPrefix() + plugin.getMessages().translate("&aBlocco centrale rimesso a posto."));
    }

    /**
     * {@code /ob admin pasteschem <file> <world> <x> <y> <z>} — pastes a schematic file from
     * WorldEdit's schematics folder at an absolute position.
     */
    private void handleAdminPasteSchem(CommandSender sender, String[] args) {
        // Works from the console and from players, since canReload is checked on the plain sender.
        // At least seven arguments are needed (admin, pasteschem, file, world, x, y, z); any
        // beyond these are ignored.
        if (!Permissions.canReload(sender)) {
            sender.sendMessage(plugin.getMessages().translate("&cNon hai il permesso per farlo."));
            return;
        }
        if (args.length < 7) {
            sender.sendMessage(plugin.getMessages().translate("&7Uso: /ob admin pasteschem < file> <mondo> <x> <y> <z>"));
            return;
        }
        String fileName = args[2];
        World world = Bukkit.getWorld(args[3]);
        if (world == null) {
            sender.sendMessage(plugin.getMessages().translate("&cMondo sconosciuto: '" + args[3] + "'."));
            return;
        }
        // Coordinates accept decimals. The start message truncates them with int casts, so -3.7
        // shows as -3.
        double x, y, z;
        try {
            x = Double.parseDouble(args[4]);
            y = Double.parseDouble(args[5]);
            z = Double.parseDouble(args[6]);
        } catch (NumberFormatException e) {
            sender.sendMessage(plugin.getMessages().translate("&cCoordinate non valide."));
            return;
        }
        // The WorldEdit plugin is used only to find its data folder; the paste itself is done by
        // the plugin's schematic service.
        Plugin worldEdit = Bukkit.getPluginManager().getPlugin("WorldEdit");
        if (worldEdit == null) {
            sender.sendMessage(plugin.getMessages().translate("&cWorldEdit non è installato."));
            return;
        }
        // The file name is used exactly as typed, relative to the schematics folder, with no
        // extension added. Example: island.schem resolves to the WorldEdit data folder plus
        // schematics/island.schem.
        File schematicFile = new File(worldEdit.getDataFolder(), "schematics/" + fileName);
        if (!schematicFile.exists()) {
            sender.sendMessage(plugin.getMessages().translate("&cFile non trovato: '" + schematicFile.getPath() + "'."));
            return;
        }
        Location target = new Location(world, x, y, z);
        sender.sendMessage(plugin.getMessages().translate("&eIncollaggio di '" + fileName + "' avviato su " + world.getName() + " (" + (int) x + ", " + (int) y + ", " + (int) z + ")..."));
        // The paste completes asynchronously, and runTask moves the result message back onto the
        // main server thread before messaging the sender.
        plugin.getSchematicService().paste(schematicFile, target).thenAccept(success ->
                Bukkit.getScheduler().runTask(plugin, () ->
                        sender.sendMessage(plugin.getMessages().translate(success
                                ? "&aFatto: '" + fileName + "' incollata."
                                : "&cIncollaggio fallito: controlla la console per l'errore."))));
    }

    /** /ob admin inspect — opens the inspect menu for the island the admin is standing on. */
    private void handleAdminInspect(Player player) {
        Island island = islandManager.getIslandAt(player.getLocation());
        if (island == null) {
            player.sendMessage(plugin.getMessages().translate(
                    "&cNon sei sopra a nessuna isola: mettiti sull'isola che vuoi ispezionare e riprova."));
            return;
        }
        // The menu is opened through the static openFor helper, not through the menu manager as
        // the other menus are.
        AdminIslandInspectMenu.openFor(plugin, player, island);
    }

    /**
     * License first, then island. Only deposit or withdraw followed by an amount takes the direct
     * path; anything else, including deposit without an amount, opens the bank menu.
     */
    private void handleBank(Player player, String[] args) {
        // The bank is a licensed feature.
        if (!plugin.getLicense().require(player, "license.feature.bank")) return;
        Island island = requireIsland(player);
        if (island == null) return;
        if (args.length >= 3 && (args[1].equalsIgnoreCase("deposit") || args[1].equalsIgnoreCase("withdraw"))) {
            double amount;
            try {
                // A comma is accepted as the decimal separator, so 12,5 becomes 12.5. Every comma
                // is replaced, which makes 1,000,5 become 1.000.5 and fail parsing.
                amount = Double.parseDouble(args[2].replace(',', '.'));
            } catch (NumberFormatException e) {
                player.sendMessage(plugin.getMessages().translate("&cImporto non valido."));
                return;
            }
            BankService.Result result = args[1].equalsIgnoreCase("deposit")
                    ? plugin.getBankService().deposit(player, island, amount)
                    : plugin.getBankService().withdraw(player, island, amount);
            // describe turns the result into the text shown. The updated island balance, formatted
            // by the economy service, follows only on SUCCESS.
            player.sendMessage(plugin.getMessages().translate(plugin.getBankService().describe(result)));
            if (result == BankService.Result.SUCCESS) {
                player.sendMessage(plugin.getMessages().translate("&7Saldo banca isola: &e"
                        + plugin.getEconomyService().format(island.getBankBalance())));
            }
            return;
        }
        new BankMenu(plugin, island, player).open(plugin.getMenuManager());
    }

    /**
     * {@code /ob scoreboard} — per-player on/off switch for the island sidebar. Reports
     * plainly when the sidebar is inactive.
     */
    private void handleScoreboardToggle(Player player) {
        ScoreboardService board = plugin.getScoreboardService();
        // While the service is inactive the toggle is refused and its reason is shown, so neither
        // visibility nor the saved preference changes.
        if (!board.isActive()) {
            player.sendMessage(plugin.getMessages().translate(
                    "&7La barra laterale delle isole e' spenta (" + board.inactiveReason()
                            + "): quella che vedi la disegna un altro plugin della suite."));
            return;
        }
        // The new state is the inverse of current visibility. It is applied at once with show or
        // hide, then the preference is queued through the database writer's submit for saving.
        boolean nowVisible = !plugin.getScoreboardService().isVisible(player.getUniqueId());
        if (nowVisible) {
            plugin.getScoreboardService().show(player);
        } else {
            plugin.getScoreboardService().hide(player);
        }
        plugin.getDatabaseWriter().submit(() -> plugin.getPlayerRepository()
                .saveScoreboardEnabled(player.getUniqueId(), nowVisible));
        player.sendMessage(plugin.getMessages().translate(nowVisible
                ? "&aScoreboard attivata."
                : "&7Scoreboard disattivata."));
    }

    /**
     * {@code /ob license} — status and activation: the tier, the grace countdown, the
     * fingerprint and the limits in force.
     */
    private void handleLicense(Player player, String[] args) {
        // claim, activate and refresh each act and return. Any other second argument, or none,
        // falls through to the status report.
        if (!Permissions.canManageLicense(player)) {
            messages.send(player, "general.no-permission");
            return;
        }
        LicenseService license = plugin.getLicense();
        if (license == null) {
            player.sendMessage(plugin.getMessages().translate("&cSistema licenze non disponibile."));
            return;
        }
        if (args.length >= 2) {
            if (args[1].equalsIgnoreCase("claim")) {
                if (args.length < 3) {
                    player.sendMessage(plugin.getMessages().translate(
                            "&7Uso: &f/ob license claim <codice d'acquisto>"));
                    return;
                }
                // The purchase code is trimmed first; claim handles all feedback, since nothing
                // more is sent here.
                license.claim(player, args[2].trim());
                return;
            }
            if (args[1].equalsIgnoreCase("activate")) {
                if (args.length < 3) {
                    player.sendMessage(plugin.getMessages().translate("&7Uso: &f/ob license activate <chiave>"));
                    return;
                }
                // The key may have picked up spaces pasting it across lines.
                String candidate = String.join("", Arrays.copyOfRange(args, 2, args.length));
                LicenseKey.Result result = license.activate(candidate);
                // On success, both the license description and the resulting tier are shown; on
                // failure, the status enum name is used as the reason.
                if (result.ok()) {
                    plugin.getMessages().send(player, "license.activate-ok",
                            "%licence%", result.license().describe());
                    plugin.getMessages().send(player, "license.tier", "%tier%", license.tier().name());
                } else {
                    plugin.getMessages().send(player, "license.claim-failed",
                            "%reason%", result.status().name());
                }
                return;
            }
            if (args[1].equalsIgnoreCase("refresh")) {
                // After reload, the tier is read again and shown, so the admin sees any change at
                // once.
                license.reload();
                plugin.getMessages().send(player, "license.tier", "%tier%", license.tier().name());
                return;
            }
        }
        Limits limits = license.limits();
        player.sendMessage(plugin.getMessages().translate("&8&m                                        "));
        player.sendMessage(plugin.getMessages().translate("&b&lShadowOneBlock &7- licenza"));
        player.sendMessage(plugin.getMessages().translate(
                "&7Versione: &f" + license.tier().name() + " &8(" + license.state().name() + ")"));
        player.sendMessage(plugin.getMessages().translate(
                "&7Motivo: &f" + plugin.getMessages().line(license.reasonKey())));
        // The grace countdown line appears only in the GRACE state.
        if (license.state() == LicenseService.State.GRACE) {
            player.sendMessage(plugin.getMessages().translate(
                    "&eTolleranza: &f" + license.graceDaysLeft() + " giorni rimasti"));
        }
        License current = license.license();
        if (current != null) {
            player.sendMessage(plugin.getMessages().translate("&7Licenza: &f" + current.describe()));
        }
        player.sendMessage(plugin.getMessages().translate("&7Chiave: &f" + license.maskedKey()));
        player.sendMessage(plugin.getMessages().translate(
                "&7Impronta server: &f" + license.fingerprint()));
        // Limits.describe formats each cap. The three shown are islands, online players and
        // members, the kinds of limit consulted by create and by the member cap.
        player.sendMessage(plugin.getMessages().translate(
                "&7Limiti: &f" + Limits.describe(limits.maxIslands()) + " isole&7, "
                        + "&f" + Limits.describe(limits.maxOnlinePlayers()) + " online&7, "
                        + "&f" + Limits.describe(limits.maxIslandMembers()) + " membri"));
        // The claim hint is shown only when the license is not premium.
        if (!license.isPremium()) {
            player.sendMessage(plugin.getMessages().translate(
                    "&7Attiva con: &f/ob license claim <codice>"));
        }
        player.sendMessage(plugin.getMessages().translate("&8&m                                        "));
    }

    /**
     * {@code /ob suite} — which suite plugins are present or absent, their status, the
     * scoreboard state and the storage in use.
     */
    private void handleSuite(Player player) {
        // Staff only. A plugin counts as present only when its map value is TRUE, so null and
        // false both show as absent. The status entries, the scoreboard state and the storage kind
        // (local H2 file or MySQL) follow.
        if (!Permissions.isStaff(player)) {
            messages.send(player, "general.no-permission");
            return;
        }
        SuiteBridge suite = plugin.getSuiteBridge();
        player.sendMessage(plugin.getMessages().translate("&8&m                                        "));
        player.sendMessage(plugin.getMessages().translate("&b&lSuite Shadow &7- stato di ShadowOneBlock"));
        player.sendMessage("");
        for (Map.Entry<String, Boolean> entry : suite.installed().entrySet()) {
            boolean present = Boolean.TRUE.equals(entry.getValue());
            player.sendMessage(plugin.getMessages().translate((present ? "&a  + " : "&8  - ")
                    + entry.getKey() + " &8(" + suite.role(entry.getKey()) + ")"
                    + (present ? " &7attivo" : " &7assente")));
        }
        player.sendMessage("");
        for (Map.Entry<String, String> entry : suite.status().entrySet()) {
            player.sendMessage(plugin.getMessages().translate("&7" + entry.getKey() + ": &f" + entry.getValue()));
        }
        ScoreboardService board = plugin.getScoreboardService();
        player.sendMessage(plugin.getMessages().translate("&7Scoreboard isola: &f"
                + (board.isActive() ? "attiva" : "spenta - " + board.inactiveReason())));
        player.sendMessage(plugin.getMessages().translate("&7Storage: &f"
                + (plugin.getDatabase().isUsingLocalFile() ? "file locale H2" : "MySQL")));
        player.sendMessage(plugin.getMessages().translate("&8&m                                        "));
    }

    /**
     * {@code /ob chat} — toggles island-only chat mode for the sender, or sends a one-shot
     * island message with {@code /ob chat <messaggio>} without switching it on.
     */
    private void handleChat(Player player, String[] args) {
        // Text after chat is joined with single spaces and sent once, leaving the mode unchanged;
        // with no text, the mode flips.
        if (args.length >= 2) {
            String message = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
            plugin.getIslandChatService().sendToIslandChat(player, message);
            return;
        }
        boolean nowEnabled = !plugin.getIslandChatService().isEnabled(player.getUniqueId());
        plugin.getIslandChatService().setEnabled(player.getUniqueId(), nowEnabled);
        player.sendMessage(plugin.getMessages().translate(nowEnabled
                ? "&bModalità chat isola attivata: da ora i tuoi messaggi vanno solo ai membri della tua isola. Scrivi di nuovo /ob chat per disattivarla."
                : "&7Modalità chat isola disattivata: torni alla chat pubblica."));
    }

    /**
     * The target can be offline because only its UUID is used. A name whose UUID has no island
     * from getIslandOf gets player-not-found, the same reply as an unknown name.
     */
    private void handleVisit(Player player, String[] args) {
        if (args.length < 2) {
            player.sendMessage(messages.getPrefix() + plugin.getMessages().translate("&7Uso: /ob visit <giocatore>"));
            return;
        }
        OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);
        Island island = islandManager.getIslandOf(target.getUniqueId());
        if (island == null) {
            messages.send(player, "general.player-not-found");
            return;
        }
        // Members and island admins can always visit; everyone else needs visits allowed.
        if (!island.isMember(player.getUniqueId()) && !island.isVisitsAllowed() && !Permissions.isIslandAdmin(player)) {
            player.sendMessage(plugin.getMessages().translate("&cQuel giocatore ha disattivato le visite alla sua isola."));
            return;
        }
        // Visitors land above the island center rather than at its home.
        teleportSafely(player, island.getCenter());
        player.sendMessage(plugin.getMessages().translate("&aSei in visita all'isola di " + args[1] + "."));
    }

    /**
     * {@code /ob like [giocatore]} — toggles a like on that player's island. With no
     * argument, likes the island you're standing on.
     */
    private void handleLike(Player player, String[] args) {
        // Needs the leaderboards license. The target is a named player's island or, with no name,
        // the island at the player's position. Members cannot like their own island. The toggle
        // runs asynchronously, and the callback reports whether the like is now set.
        if (!plugin.getLicense().require(player, "license.feature.leaderboards")) return;
        Island target;
        if (args.length >= 2) {
            OfflinePlayer targetPlayer = Bukkit.getOfflinePlayer(args[1]);
            target = islandManager.getIslandOf(targetPlayer.getUniqueId());
        } else {
            target = islandManager.getIslandAt(player.getLocation());
        }
        if (target == null) {
            player.sendMessage(plugin.getMessages().translate(
                    "&cNessuna isola trovata (specifica /ob like <giocatore>, oppure mettiti sopra un'isola)."));
            return;
        }
        if (target.isMember(player.getUniqueId())) {
            player.sendMessage(plugin.getMessages().translate("&cNon puoi mettere like alla tua stessa isola."));
            return;
        }
        plugin.getLikeService().toggleLikeAsync(target, player.getUniqueId(), nowLiked ->
                player.sendMessage(plugin.getMessages().translate(nowLiked ? "&aLike aggiunto!" : "&7Like rimosso.")));
    }

    /**
     * {@code /ob top [level|bank|money|likes]} — opens the rankings menu directly on that
     * tab (default: level).
     */
    private void handleTop(Player player, String[] args) {
        // Parsing upper-cases the argument and uses valueOf, so any constant name matches
        // regardless of case; for example level becomes LEVEL, the default when no argument is
        // given.
        if (!plugin.getLicense().require(player, "license.feature.leaderboards")) return;
        LeaderboardType type = LeaderboardType.LEVEL;
        if (args.length >= 2) {
            try {
                type = LeaderboardType.valueOf(args[1].toUpperCase());
            } catch (IllegalArgumentException e) {
                player.sendMessage(plugin.getMessages().translate("&cClassifica sconosciuta. Usa: level, bank, money, likes."));
                return;
            }
        }
        new LeaderboardMenu(plugin, player, type).open(plugin.getMenuManager());
    }

    /**
     * Teleports the player just above the given center, keeping their look direction; the
     * suite hub handles the teleport when it can.
     */
    private void teleportSafely(Player player, Location center) {
        // Adding 0.5 on x and z centres the player on the block, and 1 on y puts them one block
        // up. Example: center (10, 64, -5) gives (10.5, 65, -4.5).
        Location destination = center.clone().add(0.5, 1, 0.5);
        destination.setYaw(player.getLocation().getYaw());
        destination.setPitch(player.getLocation().getPitch());
        if (plugin.getSuiteBridge().hub().teleport(player, destination)) return;
        player.teleport(destination);
    }

    /**
     * Only the first line carries the prefix, and the command lines are sent as literal strings
     * without translate.
     */
    private void sendHelp(Player player) {
        player.sendMessage(messages.getPrefix() + "Comandi disponibili:");
        player.sendMessage("/ob create - crea la tua isola");
        player.sendMessage("/ob home - torna alla tua isola");
        player.sendMessage("/ob sethome - imposta qui il punto di ritorno della tua isola");
        player.sendMessage("/ob spawn - torna alla hub");
        player.sendMessage("/ob end - vai nell'End privato della tua isola");
        player.sendMessage("/ob invite <giocatore> - invita un giocatore");
        player.sendMessage("/ob accept <giocatore> - accetta un invito");
        player.sendMessage("/ob kick <giocatore> - espelli un membro");
        player.sendMessage("/ob delete confirm - elimina la tua isola");
        player.sendMessage("/ob panel - pannello di controllo (accesso a tutto)");
        player.sendMessage("/ob settings - impostazioni isola");
        player.sendMessage("/ob rules - regole dell'isola (mob, PvP, ora, meteo)");
        player.sendMessage("/ob phases - le fasi del blocco: dove sei e cosa arriva dopo");
        player.sendMessage("/ob draft - vota la prossima fase quando la votazione e' aperta");
        player.sendMessage("/ob infuse - infondi il blocco per indirizzare cosa produce");
        player.sendMessage("/ob missions - le missioni dell'isola");
        player.sendMessage("/ob upgrades - i miglioramenti dell'isola");
        player.sendMessage("/ob perks - i tuoi potenziamenti personali");
        player.sendMessage("/ob members - membri e ruoli dell'isola");
        player.sendMessage("/ob generator - generatore di minerali e prestigi");
        player.sendMessage("/ob bank [deposit|withdraw <importo>] - banca dell'isola");
        player.sendMessage("/ob scoreboard - attiva/disattiva la scoreboard laterale");
        player.sendMessage("/ob chat [messaggio] - chat privata dei membri dell'isola");
        player.sendMessage("/ob visit <giocatore> - visita l'isola di un altro giocatore");
        player.sendMessage("/ob like [giocatore] - metti/togli un like a un'isola");
        player.sendMessage("/ob top [level|bank|money|likes] - classifiche");
        player.sendMessage("/ob admin reload - ricarica la configurazione (admin)");
        player.sendMessage("/ob admin panel - GUI per ispezionare l'isola su cui ti trovi (admin)");
        player.sendMessage("/ob admin inspect - stessa cosa, senza passare dal pannello (admin)");
        player.sendMessage("/ob suite - cosa ha agganciato del resto della suite Shadow (admin)");
        player.sendMessage("/ob license - stato della licenza e attivazione (admin)");
    }

    /**
     * Suggestions depend on argument position: the first word comes from SUBCOMMANDS, later words
     * from per-subcommand lists. Typed prefixes are lower-cased before matching, so fixed lists
     * must be lower case. Any case not matched gets an empty list, which also stops Bukkit from
     * offering its default player names.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            String prefix = args[0].toLowerCase();
            return SUBCOMMANDS.stream()
                    .filter(s -> s.startsWith(prefix))
                    .collect(Collectors.toList());
        }
        // These subcommands take a player name, and only online players are suggested. Player
        // names are compared lower-cased but returned as written.
        if (args.length == 2 && Arrays.asList("invite", "accept", "kick", "visit", "like").contains(args[0].toLowerCase())) {
            String prefix = args[1].toLowerCase();
            return Bukkit.getOnlinePlayers().stream()
                    .map(Player::getName)
                    .filter(name -> name.toLowerCase().startsWith(prefix))
                    .collect(Collectors.toList());
        }
        if (args.length == 2 && args[0].equalsIgnoreCase("license")) {
            return List.of("claim", "activate", "refresh").stream()
                    .filter(s -> s.startsWith(args[1].toLowerCase()))
                    .collect(Collectors.toList());
        }
        if (args.length == 2 && args[0].equalsIgnoreCase("admin")) {
            return List.of("reload", "panel", "inspect", "setphase", "resetblock", "confirm", "cancel").stream()
                    .filter(s -> s.startsWith(args[1].toLowerCase()))
                    .collect(Collectors.toList());
        }
        // Phase ids are compared case-insensitively but returned as stored, matching the ids
        // handleAdminSetPhase looks up.
        if (args.length == 3 && args[0].equalsIgnoreCase("admin") && args[1].equalsIgnoreCase("setphase")) {
            return plugin.getOneBlockMessenger().phaseIds().stream()
                    .filter(id -> id.toLowerCase().startsWith(args[2].toLowerCase()))
                    .collect(Collectors.toList());
        }
        if (args.length == 2 && args[0].equalsIgnoreCase("bank")) {
            return List.of("deposit", "withdraw").stream()
                    .filter(s -> s.startsWith(args[1].toLowerCase()))
                    .collect(Collectors.toList());
        }
        // Enum names lower-cased here are upper-cased again by handleTop, so every suggestion
        // parses.
        if (args.length == 2 && args[0].equalsIgnoreCase("top")) {
            return Arrays.stream(LeaderboardType.values())
                    .map(t -> t.name().toLowerCase())
                    .filter(s -> s.startsWith(args[1].toLowerCase()))
                    .collect(Collectors.toList());
        }
        return new ArrayList<>();
    }
}
