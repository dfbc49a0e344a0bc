// Stand-in for Bukkit's org.bukkit.event.player.PlayerBucketEmptyEvent.
package org.bukkit.event.player;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class PlayerBucketEmptyEvent extends PlayerBucketEvent {
    public PlayerBucketEmptyEvent(Player player, Block block, Material bucket) { super(player, block, bucket); }
}
