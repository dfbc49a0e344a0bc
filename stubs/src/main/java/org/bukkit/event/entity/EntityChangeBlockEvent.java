// Stand-in for Bukkit's org.bukkit.event.entity.EntityChangeBlockEvent.
package org.bukkit.event.entity;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class EntityChangeBlockEvent extends EntityEvent implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();

    private final Block block;
    private final Material to;
    private boolean cancelled;

    public EntityChangeBlockEvent(Entity what, Block block, Material to) { super(what); this.block = block; this.to = to; }

    public Block getBlock() { return block; }
    public Material getTo() { return to; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
