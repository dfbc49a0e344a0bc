// Stand-in for Bukkit's org.bukkit.event.player.PlayerBucketFillEvent.
package org.bukkit.event.player;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class PlayerBucketFillEvent extends PlayerBucketEvent {
    public PlayerBucketFillEvent(Player player, Block block, Material bucket) { super(player, block, bucket); }
}
