// Stand-in for Bukkit's org.bukkit.event.player.PlayerBucketEmptyEvent.
package org.bukkit.event.player;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerBucketEmptyEvent extends PlayerBucketEvent {
    private static final HandlerList HANDLERS = new HandlerList();

    public PlayerBucketEmptyEvent(Player player, Block block, Material bucket) { super(player, block, bucket); }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
