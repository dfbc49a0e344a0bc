// Stand-in for Bukkit's org.bukkit.event.entity.EntityChangeBlockEvent.
package org.bukkit.event.entity;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class EntityChangeBlockEvent extends EntityEvent implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();

    private final Block block;
    private boolean cancelled;

    /**
     * No new block state is carried, while Bukkit's event also reports it through getTo and
     * getBlockData.
     */
    public EntityChangeBlockEvent(Entity what, Block block) { super(what); this.block = block; }

    public Block getBlock() { return block; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
