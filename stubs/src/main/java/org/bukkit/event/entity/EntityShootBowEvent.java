// Stand-in for Bukkit's org.bukkit.event.entity.EntityShootBowEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;

public class EntityShootBowEvent extends EntityEvent implements Cancellable {
    private boolean cancelled;

    public EntityShootBowEvent(LivingEntity shooter) { super(shooter); }

    @Override public LivingEntity getEntity() { return (LivingEntity) entity; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
