// Stand-in for Bukkit's org.bukkit.event.entity.CreatureSpawnEvent.
package org.bukkit.event.entity;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;

public class CreatureSpawnEvent extends EntityEvent implements Cancellable {
    public enum SpawnReason { NATURAL, SPAWNER, CUSTOM, BREEDING, SPAWNER_EGG, COMMAND, DEFAULT }

    private final SpawnReason reason;
    private boolean cancelled;

    public CreatureSpawnEvent(LivingEntity spawnee, SpawnReason reason) { super(spawnee); this.reason = reason; }

    @Override public LivingEntity getEntity() { return (LivingEntity) entity; }
    public Location getLocation() { return entity.getLocation(); }
    public SpawnReason getSpawnReason() { return reason; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
