// Stand-in for Bukkit's org.bukkit.event.entity.EntityChangeBlockEvent.
package org.bukkit.event.entity;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityChangeBlockEvent extends EntityEvent implements Cancellable {
    private final Block block;
    private final Material to;
    private boolean cancelled;

    public EntityChangeBlockEvent(Entity what, Block block, Material to) { super(what); this.block = block; this.to = to; }

    public Block getBlock() { return block; }
    public Material getTo() { return to; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
