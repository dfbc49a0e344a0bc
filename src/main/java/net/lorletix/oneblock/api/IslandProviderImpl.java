/*
 * Implements the read-only island API by resolving locations, player UUIDs and id strings to
 * Island objects through the plugin's island manager and config manager, then returning plain
 * values. Location-based queries first confirm the location is in the OneBlock world by name and
 * then ask the manager for the island at that position. Id-based queries go through byId, which
 * parses the UUID text and scans the manager's snapshot. A failed lookup turns into the fallback
 * each method returns: null, 0, -1, an empty list or an empty string.
 */
package net.lorletix.oneblock.api;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.lorletix.oneblock.ShadowOneBlockPlugin;
import net.lorletix.oneblock.config.RoleDefinition;
import net.lorletix.oneblock.island.Island;
import net.lorletix.oneblock.island.IslandPermission;

import org.bukkit.Location;

public final class IslandProviderImpl implements IslandProvider {

    public static final int API_VERSION = 1;

    private final ShadowOneBlockPlugin plugin;

    public IslandProviderImpl(ShadowOneBlockPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public int apiVersion() {
        return API_VERSION;
    }

    @Override
    public String worldName() {
        return plugin.getOneblockWorldName();
    }

    @Override
    public boolean isOneblockWorld(Location location) {
        // The world name is compared with the configured name on every call, so a null location,
        // or one whose world is null, counts as outside the OneBlock world.
        return location != null && location.getWorld() != null
                && location.getWorld().getName().equals(worldName());
    }

    @Override
    public String islandAt(Location location) {
        if (!isOneblockWorld(location)) {
            return null;
        }
        Island island = plugin.getIslandManager().getIslandAt(location);
        return island == null ? null : island.getId().toString();
    }

    @Override
    public String islandOf(UUID playerId) {
        // A null player id returns null before the island manager is queried.
        Island island = playerId == null ? null : plugin.getIslandManager().getIslandOf(playerId);
        return island == null ? null : island.getId().toString();
    }

    @Override
    public boolean hasIsland(UUID playerId) {
        return playerId != null && plugin.getIslandManager().getIslandOf(playerId) != null;
    }

    @Override
    public UUID ownerOf(String islandId) {
        Island island = byId(islandId);
        return island == null ? null : island.getOwner();
    }

    @Override
    public List<UUID> membersOf(String islandId) {
        Island island = byId(islandId);
        if (island == null) {
            return List.of();
        }
        // The owner always comes first, followed by the members in the order getMembers yields
        // them, and the list is sized for exactly that count; callers receive an unmodifiable
        // copy.
        List<UUID> all = new ArrayList<>(1 + island.getMembers().size());
        all.add(island.getOwner());
        all.addAll(island.getMembers());
        return List.copyOf(all);
    }

    @Override
    public Location centerOf(String islandId) {
        Island island = byId(islandId);
        // The center is cloned, so a caller that moves the returned Location does not change the
        // object getCenter returned.
        return island == null ? null : island.getCenter().clone();
    }

    @Override
    public int radiusOf(String islandId) {
        Island island = byId(islandId);
        return island == null ? 0 : island.getRadius();
    }

    @Override
    public boolean canBuild(UUID playerId, Location location) {
        if (!isOneblockWorld(location)) {
            return true; // fuori dal mondo isole non governa la build
        }
        Island island = plugin.getIslandManager().getIslandAt(location);
        if (island == null) {
            return false; // fuori dai confini di un'isola
        }
        if (playerId == null) {
            return false;
        }
        if (island.isOwner(playerId)) {
            return true;
        }
        // A non-owner needs a role id on this island and a configured role that grants both
        // BREAK_BLOCKS and PLACE_BLOCKS. A role that grants only one of them, or an id the config
        // does not know, is refused.
        String roleId = island.getRoleId(playerId);
        if (roleId == null) {
            return false;
        }
        RoleDefinition role = plugin.getConfigManager().getRole(roleId);
        return role != null && role.has(IslandPermission.BREAK_BLOCKS)
                && role.has(IslandPermission.PLACE_BLOCKS);
    }

    @Override
    public boolean isMember(UUID playerId, Location location) {
        if (playerId == null || !isOneblockWorld(location)) {
            return false;
        }
        Island island = plugin.getIslandManager().getIslandAt(location);
        // Owners count as members here, which matches membersOf listing the owner too.
        return island != null && (island.isOwner(playerId) || island.isMember(playerId));
    }

    @Override
    public boolean isOwner(UUID playerId, Location location) {
        if (playerId == null || !isOneblockWorld(location)) {
            return false;
        }
        Island island = plugin.getIslandManager().getIslandAt(location);
        return island != null && island.isOwner(playerId);
    }

    @Override
    public long levelOf(String islandId) {
        Island island = byId(islandId);
        // The level is worked out from points through the current level config on each call rather
        // than read from a stored value.
        return island == null ? 0L
                : plugin.getConfigManager().getIslandLevelConfig().levelFor(island.getPoints());
    }

    @Override
    public long pointsOf(String islandId) {
        Island island = byId(islandId);
        return island == null ? 0L : island.getPoints();
    }

    @Override
    public double bankOf(String islandId) {
        Island island = byId(islandId);
        return island == null ? 0.0 : island.getBankBalance();
    }

    @Override
    public int islandCount() {
        return plugin.getIslandManager().getAllIslands().size();
    }

    @Override
    public List<String> top(String metric, int limit) {
        // A non-positive limit returns before the snapshot is sorted.
        if (limit <= 0) {
            return List.of();
        }
        // Metric names ignore case, and a null or unknown metric falls back to points; for example
        // "BANK" sorts by bank balance, while "level" sorts by points.
        String key = metric == null ? "points" : metric.toLowerCase(Locale.ROOT);
        Comparator<Island> order = key.equals("bank")
                ? Comparator.comparingDouble(Island::getBankBalance)
                : key.equals("members")
                ? Comparator.comparingInt(island -> 1 + island.getMembers().size())
                : Comparator.comparingLong(Island::getPoints); // "points" e qualsiasi altra chiave
        // Stream sorting is stable, so islands tied on the metric keep the snapshot's order. For
        // example, points of 50, 120 and 80 with limit 2 give the ids of the 120 island and then
        // the 80 island.
        return plugin.getIslandManager().snapshot().stream()
                .sorted(order.reversed())
                .limit(limit)
                .map(island -> island.getId().toString())
                .toList();
    }

    @Override
    public int maxMembersOf(String islandId) {
        Island island = byId(islandId);
        return island == null ? -1 : island.getMaxMembers();
    }

    @Override
    public String roleOf(UUID playerId, String islandId) {
        Island island = byId(islandId);
        if (island == null || playerId == null) {
            return "";
        }
        if (island.isOwner(playerId)) {
            // The owner gets the fixed label without a role lookup; only members go on to resolve
            // their role id through config, and translate applies its colour codes.
            return "Proprietario";
        }
        if (!island.isMember(playerId)) {
            return "";
        }
        RoleDefinition role = plugin.getConfigManager().getRole(island.getRoleId(playerId));
        // displayName passa per translate (codici colore & legacy).
        return role == null ? "" : plugin.getMessages().translate(role.displayName());
    }

    /**
     * Parses the text as a UUID and scans the manager's snapshot linearly. A null id, unparseable
     * text or an id with no matching island all give null, which each caller maps to its own
     * fallback.
     */
    private Island byId(String islandId) {
        if (islandId == null) {
            return null;
        }
        final UUID id;
        try {
            id = UUID.fromString(islandId);
        } catch (IllegalArgumentException invalid) {
            return null;
        }
        for (Island island : plugin.getIslandManager().snapshot()) {
            if (island.getId().equals(id)) {
                return island;
            }
        }
        return null;
    }
}
