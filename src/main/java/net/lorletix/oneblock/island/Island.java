/*
 * Holds the mutable state of one island: ownership and member roles, geometry, upgrades, economy,
 * flags, time and weather modes, phase progress, pending draft choices and infusion. addPoints,
 * setPhaseBlocks and setTotalBlocks floor their values at zero. The geometry helpers compare
 * positions against center and radius. The collection getters hand out the internal maps and list,
 * so callers that change them change the island.
 */
package net.lorletix.oneblock.island;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.lorletix.oneblock.infusion.InfusionState;

import org.bukkit.Location;

public class Island {

    private final UUID id;
    private final UUID owner;
    /**
     * Insertion order is kept, so member listings follow the order in which roles were first set.
     */
    private final Map<UUID, String> memberRoles = new LinkedHashMap<>();

    private Location center;
    private Location homeLocation;
    private int radius;
    /**
     * Each island allows four members until setMaxMembers changes it.
     */
    private int maxMembers = 4;
    private String schematicId;
    private final int slot;

    private final Map<String, Integer> upgradeLevels = new LinkedHashMap<>();

    private double bankBalance;
    private long points;
    private boolean visitsAllowed = true;
    private int generatorLevel;

    private final Map<IslandFlag, Boolean> flags = new EnumMap<>(IslandFlag.class);
    private IslandTimeMode timeMode = IslandTimeMode.VANILLA;
    private IslandWeatherMode weatherMode = IslandWeatherMode.VANILLA;

    private String phaseId;
    private int phaseBlocks;
    private long totalBlocks;
    private String mutationId;

    private final List<String> draftCandidates = new ArrayList<>();

    private InfusionState infusion;
    private long infusionCooldownUntil;

    private boolean homeCustomized;

    public Island(UUID id, UUID owner, Location center, int radius, int slot) {
        this.id = id;
        this.owner = owner;
        this.center = center;
        this.radius = radius;
        this.slot = slot;
    }

    public UUID getId() { return id; }
    public UUID getOwner() { return owner; }
    public boolean isOwner(UUID playerId) { return owner.equals(playerId); }

    public Set<UUID> getMembers() { return memberRoles.keySet(); }
    public Map<UUID, String> getMemberRoles() { return memberRoles; }
    /**
     * The owner counts as a member even without an entry in memberRoles.
     */
    public boolean isMember(UUID playerId) { return owner.equals(playerId) || memberRoles.containsKey(playerId); }

    public String getRoleId(UUID playerId) {
        // The owner has no role id, but a non-member also yields null, so null alone does not mean
        // owner.
        return owner.equals(playerId) ? null : memberRoles.get(playerId);
    }

    public void setRole(UUID playerId, String roleId) { memberRoles.put(playerId, roleId); }
    public void removeMember(UUID playerId) { memberRoles.remove(playerId); }

    public Location getCenter() { return center; }
    public void setCenter(Location center) { this.center = center; }

    public Location getHome() {
        // Without a stored home, the result is center shifted half a block on X and Z and one up:
        // center 10,64,-5 gives 10.5,65,-4.5. Clones keep callers from moving the stored
        // locations.
        return homeLocation != null ? homeLocation.clone() : center.clone().add(0.5, 1, 0.5);
    }

    public boolean hasCustomHome() { return homeCustomized; }

    public void setHome(Location location, boolean customized) {
        // Passing null clears the stored home, so getHome falls back to the derived spot.
        this.homeLocation = location == null ? null : location.clone();
        this.homeCustomized = customized;
    }

    public int getRadius() { return radius; }
    public void setRadius(int radius) { this.radius = radius; }

    public int getMaxMembers() { return maxMembers; }
    public void setMaxMembers(int maxMembers) { this.maxMembers = maxMembers; }

    public String getSchematicId() { return schematicId; }
    public void setSchematicId(String schematicId) { this.schematicId = schematicId; }

    public int getSlot() { return slot; }

    public Map<String, Integer> getUpgradeLevels() { return upgradeLevels; }
    public int getUpgradeLevel(String upgradeId) { return upgradeLevels.getOrDefault(upgradeId, 0); }

    public double getBankBalance() { return bankBalance; }
    public void setBankBalance(double bankBalance) { this.bankBalance = bankBalance; }

    public long getPoints() { return points; }
    public void setPoints(long points) { this.points = points; }
    /**
     * Floors at zero: 5 points plus -8 leaves 0, not -3.
     */
    public void addPoints(long delta) { this.points = Math.max(0, this.points + delta); }

    public boolean getFlag(IslandFlag flag, boolean defaultValue) {
        Boolean value = flags.get(flag);
        // Only explicitly set flags are stored; any other flag returns the caller's default, which
        // need not match the flag's own defaultValue.
        return value != null ? value : defaultValue;
    }
    public void setFlag(IslandFlag flag, boolean value) { flags.put(flag, value); }
    public Map<IslandFlag, Boolean> getExplicitFlags() { return flags; }

    public IslandTimeMode getTimeMode() { return timeMode; }
    public void setTimeMode(IslandTimeMode timeMode) { this.timeMode = timeMode; }

    public IslandWeatherMode getWeatherMode() { return weatherMode; }
    public void setWeatherMode(IslandWeatherMode weatherMode) { this.weatherMode = weatherMode; }

    public int getGeneratorLevel() { return generatorLevel; }
    public void setGeneratorLevel(int generatorLevel) { this.generatorLevel = generatorLevel; }

    public boolean isVisitsAllowed() { return visitsAllowed; }
    public void setVisitsAllowed(boolean visitsAllowed) { this.visitsAllowed = visitsAllowed; }

    public String getPhaseId() { return phaseId; }
    public void setPhaseId(String phaseId) { this.phaseId = phaseId; }

    public int getPhaseBlocks() { return phaseBlocks; }
    public void setPhaseBlocks(int phaseBlocks) { this.phaseBlocks = Math.max(0, phaseBlocks); }

    public long getTotalBlocks() { return totalBlocks; }
    public void setTotalBlocks(long totalBlocks) { this.totalBlocks = Math.max(0, totalBlocks); }

    public void countBlockBreak() {
        // Both counters rise together, while setPhaseBlocks can reset the phase count on its own.
        phaseBlocks++;
        totalBlocks++;
    }

    public String getMutationId() { return mutationId; }
    public void setMutationId(String mutationId) { this.mutationId = mutationId; }

    public List<String> getDraftCandidates() { return draftCandidates; }

    public void setDraftCandidates(List<String> candidates) {
        // Refills the existing list, so references taken from getDraftCandidates stay live;
        // passing null only clears it.
        draftCandidates.clear();
        if (candidates != null) {
            draftCandidates.addAll(candidates);
        }
    }

    public boolean hasPendingDraft() { return !draftCandidates.isEmpty(); }

    public InfusionState getInfusion() { return infusion; }
    public void setInfusion(InfusionState infusion) { this.infusion = infusion; }

    public long getInfusionCooldownUntil() { return infusionCooldownUntil; }
    public void setInfusionCooldownUntil(long infusionCooldownUntil) { this.infusionCooldownUntil = infusionCooldownUntil; }

    public Location getOneBlockLocation() {
        // Uses block coordinates, so the fractional part of center and its yaw and pitch are
        // dropped.
        return new Location(center.getWorld(), center.getBlockX(), center.getBlockY(), center.getBlockZ());
    }

    public boolean isOneBlock(Location loc) {
        // Compares block coordinates, so any point within the one block matches.
        if (loc == null || loc.getWorld() == null || center.getWorld() == null) return false;
        return loc.getWorld().equals(center.getWorld())
                && loc.getBlockX() == center.getBlockX()
                && loc.getBlockY() == center.getBlockY()
                && loc.getBlockZ() == center.getBlockZ();
    }

    public boolean isInside(Location loc) {
        // The location must be non-null; the test is a square reaching radius blocks from center
        // on X and Z, with no height limit.
        if (loc.getWorld() == null || center.getWorld() == null) return false;
        if (!loc.getWorld().equals(center.getWorld())) return false;
        double dx = Math.abs(loc.getX() - center.getX());
        double dz = Math.abs(loc.getZ() - center.getZ());
        return dx <= radius && dz <= radius;
    }
}
