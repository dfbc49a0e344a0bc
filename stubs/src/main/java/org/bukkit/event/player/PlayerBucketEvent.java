// Stand-in for Bukkit's org.bukkit.event.player.PlayerBucketEvent.
package org.bukkit.event.player;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public abstract class PlayerBucketEvent extends PlayerEvent implements Cancellable {
    private final Block block;
    private final Material bucket;
    private boolean cancelled;

    protected PlayerBucketEvent(Player player, Block block, Material bucket) { super(player); this.block = block; this.bucket = bucket; }

    public Block getBlock() { return block; }
    public Material getBucket() { return bucket; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
