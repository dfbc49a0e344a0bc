// Stand-in for Bukkit's org.bukkit.event.entity.EntityBreedEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class EntityBreedEvent extends EntityEvent implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();

    private final LivingEntity breeder;
    private boolean cancelled;

    /**
     * Only the child and breeder are kept, while Bukkit's event also gives both parents, the
     * breeding item and the experience.
     */
    public EntityBreedEvent(LivingEntity child, LivingEntity breeder) { super(child); this.breeder = breeder; }

    public LivingEntity getBreeder() { return breeder; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
