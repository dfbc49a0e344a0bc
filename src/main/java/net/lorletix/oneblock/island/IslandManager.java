/*
 * Holds every island in memory and mirrors each change to the repository through the
 * DatabaseWriter. Islands sit in numbered slots along the X axis: slot n is centred at x =
 * n*spacing + 0.5, z = 0.5, so a location's slot comes from dividing its X by spacing and
 * rounding. Three concurrent maps point to the same Island objects by slot, by owner and by
 * non-owner member. Creation, loading, member changes and deletion keep these maps in step.
 * nextSlot only moves past loaded slots as registerLoadedIsland sees them, so loading has to
 * finish before createIsland hands out slots.
 */
package net.lorletix.oneblock.island;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.lorletix.oneblock.ShadowOneBlockPlugin;
import net.lorletix.oneblock.db.DatabaseWriter;
import net.lorletix.oneblock.db.IslandRepository;
import net.lorletix.oneblock.db.SqlIslandRepository;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.plugin.Plugin;

/**
 * Gestisce le isole. Le isole stanno su una retta lungo X (spaziatura {@code spacing}).
 */
public class IslandManager {

    /**
     * Location lookups go through this map, keyed by the slot number derived from X.
     */
    private final Map<Integer, Island> islandsBySlot = new ConcurrentHashMap<>();

    private final Map<UUID, Island> islandsByOwner = new ConcurrentHashMap<>();

    /**
     * registerLoadedIsland leaves the owner out of this map. getIslandOf checks ownership first,
     * so an owner resolves through islandsByOwner.
     */
    private final Map<UUID, Island> islandsByMember = new ConcurrentHashMap<>();

    /**
     * This is the next unused slot. registerLoadedIsland raises it to one past the highest loaded
     * slot.
     */
    private final AtomicInteger nextSlot = new AtomicInteger(0);

    private final int spacing;
    private final int height;
    private final int startingRadius;
    private final String worldName;
    private final double startingBankBalance;
    private final Plugin plugin;
    private final IslandRepository repository;
    private final DatabaseWriter writer;

    public IslandManager(Plugin plugin, IslandRepository repository, DatabaseWriter writer,
                         int spacing, int height, int startingRadius, String worldName,
                         double startingBankBalance) {
        this.plugin = plugin;
        this.repository = repository;
        this.writer = writer;
        this.spacing = spacing;
        this.height = height;
        this.startingRadius = startingRadius;
        this.worldName = worldName;
        this.startingBankBalance = startingBankBalance;
    }

    private void persistAsync(Runnable task) {
        writer.submit(task);
    }

    public boolean hasIsland(UUID ownerId) {
        return islandsByOwner.containsKey(ownerId);
    }

    public Island getIslandByOwner(UUID ownerId) {
        return islandsByOwner.get(ownerId);
    }

    /**
     * Ownership wins over membership: a player found in both maps gets the island they own.
     */
    public Island getIslandOf(UUID playerId) {
        Island owned = islandsByOwner.get(playerId);
        if (owned != null) return owned;
        return islandsByMember.get(playerId);
    }

    public Island getIslandAt(Location loc) {
        // Locations outside the configured island world never belong to an island.
        if (loc.getWorld() == null || !loc.getWorld().getName().equals(worldName)) return null;
        // The nearest slot is only a candidate. isInside still rejects points in the gap between
        // islands that the island's radius does not cover.
        int slot = computeSlot(loc.getX());
        Island island = islandsBySlot.get(slot);
        if (island == null) return null;
        return island.isInside(loc) ? island : null;
    }

    /** Mappa una X al numero di slot (arrotondamento al centro piu vicino). */
    private int computeSlot(double x) {
        // For example, with spacing 1000, x = 1499 gives 1.499, which is slot 1, while x = 1500
        // gives 1.5, which Math.round takes up to slot 2.
        return (int) Math.round(x / (double) spacing);
    }

    public int getSpacing() {
        return spacing;
    }

    /** Isola dello slot dato. */
    public Island getIslandBySlot(int slot) {
        return islandsBySlot.get(slot);
    }

    /**
     * Restituisce l'isola di cui fa parte una location del mondo privato
     * (entro la piattaforma), o null se fuori dall'isola.
     */
    public Island getIslandForPrivateDimension(Location loc, int platformRadius) {
        if (loc.getWorld() == null) return null;
        int slot = computeSlot(loc.getX());
        Island island = islandsBySlot.get(slot);
        if (island == null) return null;
        // Only the X and Z distances from the slot centre are checked, as a square, and Y is
        // ignored. For example, with spacing 1000 and platformRadius 50, the point x = 2030, z =
        // -40 gives slot 2, dx = 30 and dz = 40.5, so it is inside. Any world is accepted here.
        double dx = Math.abs(loc.getX() - slot * (double) spacing);
        double dz = Math.abs(loc.getZ() - 0.5);
        return (dx <= platformRadius && dz <= platformRadius) ? island : null;
    }

    public Island createIsland(UUID owner) {
        // getAndIncrement gives each call a distinct slot, even when calls run concurrently.
        int slot = nextSlot.getAndIncrement();
        double x = slot * (double) spacing;

        World world = Bukkit.getWorld(worldName);
        Location center = new Location(world, x + 0.5, height, 0.5);
        Island island = new Island(UUID.randomUUID(), owner, center, startingRadius, slot);
        island.setBankBalance(startingBankBalance);

        // The maps are filled before the write is queued, so lookups find the new island
        // immediately.
        islandsBySlot.put(slot, island);
        islandsByOwner.put(owner, island);

        persistAsync(() -> repository.saveIsland(island));
        return island;
    }

    public void addMember(Island island, UUID playerId, String roleId) {
        island.setRole(playerId, roleId);
        islandsByMember.put(playerId, island);
        persistAsync(() -> repository.addMember(island, playerId, roleId));
    }

    public void removeMember(Island island, UUID playerId) {
        island.removeMember(playerId);
        islandsByMember.remove(playerId);
        persistAsync(() -> repository.removeMember(island, playerId));
    }

    public void setMemberRole(Island island, UUID playerId, String roleId) {
        island.setRole(playerId, roleId);
        // A role change reuses repository.addMember to write the new role. The member map is left
        // unchanged because the player is already indexed.
        persistAsync(() -> repository.addMember(island, playerId, roleId));
    }

    public void save(Island island) {
        // IslandLevelListener calls this after every scored block change, so each change queues a
        // full island write.
        persistAsync(() -> repository.saveIsland(island));
    }

    /** Salva la home di un'isola e, se richiesto, la segna come personalizzata. */
    public void setHome(Island island, Location location, boolean customized) {
        island.setHome(location, customized);
        // The stored setting has the form x;y;z;yaw;pitch;flag. For example, x = 10.12345 with yaw
        // 90.04 and customized set gives "10.123;…;90.0;…;1".
        String value = round(location.getX()) + ";" + round(location.getY()) + ";"
                + round(location.getZ()) + ";" + round(location.getYaw()) + ";"
                + round(location.getPitch()) + ";" + (customized ? "1" : "0");
        persistAsync(() -> repository.saveSetting(island.getId(), SqlIslandRepository.KEY_HOME, value));
    }

    private static String round(double value) {
        // Coordinates are kept to three decimals. For example, 1.23456 becomes 1234.56, which
        // rounds to 1235, giving 1.235.
        return String.valueOf(Math.round(value * 1000.0) / 1000.0);
    }

    private static String round(float value) {
        // Yaw and pitch are kept to one decimal using float arithmetic.
        return String.valueOf(Math.round(value * 10.0f) / 10.0f);
    }

    public void deleteIsland(Island island) {
        // A pending draft is cancelled first, but only when the plugin is a ShadowOneBlockPlugin
        // that has a draft service.
        if (plugin instanceof ShadowOneBlockPlugin sob && sob.getDraftService() != null) {
            sob.getDraftService().cancel(island);
        }
        // Dropping the island from all three maps first makes lookups stop finding it while its
        // blocks are being cleared.
        islandsBySlot.remove(island.getSlot());
        islandsByOwner.remove(island.getOwner());
        for (UUID member : new ArrayList<>(island.getMembers())) {
            islandsByMember.remove(member);
        }
        // The repository delete is not queued here directly. It is passed as the callback given to
        // IslandCleaner.clearBlocksAsync.
        IslandCleaner.clearBlocksAsync(plugin, island,
                () -> persistAsync(() -> repository.deleteIsland(island)));
    }

    public Collection<Island> getAllIslands() {
        // This returns the map's live values view, so it reflects later additions and removals.
        // snapshot returns a copy instead.
        return islandsByOwner.values();
    }

    /**
     * Salva tutte le isole in memoria, in modo sincrono.
     */
    public void flushAllSynchronously() {
        // Each save runs on the calling thread, directly against the repository and bypassing the
        // writer. A failing island is logged and the loop continues with the rest.
        for (Island island : islandsByOwner.values()) {
            try {
                repository.saveIsland(island);
            } catch (Exception e) {
                plugin.getLogger().severe("Salvataggio finale of island " + island.getId()
                        + " failed: " + e.getMessage());
            }
        }
    }

    /** Carica iniziale: registra un'isola senza salvarla. */
    public void registerLoadedIsland(Island island) {
        islandsBySlot.put(island.getSlot(), island);
        islandsByOwner.put(island.getOwner(), island);
        for (UUID member : island.getMembers()) {
            if (!member.equals(island.getOwner())) {
                islandsByMember.put(member, island);
            }
        }
        // For example, if nextSlot is 3, loading slot 7 raises it to 8, while loading slot 2
        // leaves it at 3.
        nextSlot.updateAndGet(current -> Math.max(current, island.getSlot() + 1));
    }

    public List<Island> snapshot() {
        return new ArrayList<>(islandsByOwner.values());
    }
}
