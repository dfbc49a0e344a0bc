// Stand-in for Bukkit's org.bukkit.event.entity.CreatureSpawnEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;

public class CreatureSpawnEvent extends EntitySpawnEvent {
    /**
     * No spawn reason is carried here, unlike Bukkit's CreatureSpawnEvent, which reports
     * getSpawnReason.
     */
    public CreatureSpawnEvent(LivingEntity spawnee) { super(spawnee); }

    @Override public LivingEntity getEntity() { return (LivingEntity) entity; }
}
