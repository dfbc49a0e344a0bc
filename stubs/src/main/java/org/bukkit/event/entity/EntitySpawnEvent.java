// Stand-in for Bukkit's org.bukkit.event.entity.EntitySpawnEvent: the handler list that CreatureSpawnEvent shares.
package org.bukkit.event.entity;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class EntitySpawnEvent extends EntityEvent implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();

    private boolean cancelled;

    public EntitySpawnEvent(Entity spawnee) { super(spawnee); }

    public Location getLocation() { return entity.getLocation(); }

    public static HandlerList getHandlerList() { return HANDLERS; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
