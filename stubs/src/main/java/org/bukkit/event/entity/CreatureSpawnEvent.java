// Stand-in for Bukkit's org.bukkit.event.entity.CreatureSpawnEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;

public class CreatureSpawnEvent extends EntitySpawnEvent {
    public enum SpawnReason { NATURAL, SPAWNER, CUSTOM, BREEDING, SPAWNER_EGG, COMMAND, DEFAULT }

    private final SpawnReason reason;

    public CreatureSpawnEvent(LivingEntity spawnee, SpawnReason reason) { super(spawnee); this.reason = reason; }

    @Override public LivingEntity getEntity() { return (LivingEntity) entity; }
    public SpawnReason getSpawnReason() { return reason; }
}
