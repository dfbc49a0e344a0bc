// Stand-in for Bukkit's org.bukkit.event.entity.EntityTameEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;

public class EntityTameEvent extends EntityEvent implements Cancellable {
    private final Entity owner;
    private boolean cancelled;

    public EntityTameEvent(LivingEntity entity, Entity owner) { super(entity); this.owner = owner; }

    public Entity getOwner() { return owner; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
