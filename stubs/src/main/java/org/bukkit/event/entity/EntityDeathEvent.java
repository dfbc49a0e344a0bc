// Stand-in for Bukkit's org.bukkit.event.entity.EntityDeathEvent.
package org.bukkit.event.entity;

import java.util.List;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class EntityDeathEvent extends EntityEvent implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private boolean cancelled;

    private final List<ItemStack> drops;
    private int droppedExp;

    public EntityDeathEvent(LivingEntity what, List<ItemStack> drops, int droppedExp) { super(what); this.drops = drops; this.droppedExp = droppedExp; }

    @Override public LivingEntity getEntity() { return (LivingEntity) entity; }
    public List<ItemStack> getDrops() { return drops; }
    public void setDroppedExp(int exp) { droppedExp = exp; }

    public static HandlerList getHandlerList() { return HANDLERS; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
