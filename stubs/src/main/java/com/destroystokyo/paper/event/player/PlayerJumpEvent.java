// Stand-in for Paper's com.destroystokyo.paper.event.player.PlayerJumpEvent.
package com.destroystokyo.paper.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;

public class PlayerJumpEvent extends PlayerMoveEvent {
    public PlayerJumpEvent(Player player, Location from, Location to) { super(player, from, to); }
}
