// Stand-in for Bukkit's org.bukkit.event.entity.EntityDamageEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class EntityDamageEvent extends EntityEvent implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();

    private final double damage;
    private boolean cancelled;

    public EntityDamageEvent(Entity damagee, double damage) { super(damagee); this.damage = damage; }

    /**
     * Returns the constructor value as is, unlike Bukkit, which adds the damage modifiers to the
     * base damage.
     */
    public double getFinalDamage() { return damage; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
