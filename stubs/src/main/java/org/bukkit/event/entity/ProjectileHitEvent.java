// Stand-in for Bukkit's org.bukkit.event.entity.ProjectileHitEvent.
package org.bukkit.event.entity;

import org.bukkit.block.Block;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class ProjectileHitEvent extends EntityEvent implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private boolean cancelled;

    private final Block hitBlock;

    public ProjectileHitEvent(Projectile projectile, Block hitBlock) { super(projectile); this.hitBlock = hitBlock; }

    @Override public Projectile getEntity() { return (Projectile) entity; }
    public Block getHitBlock() { return hitBlock; }

    public static HandlerList getHandlerList() { return HANDLERS; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
