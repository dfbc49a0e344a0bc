// Stand-in for Bukkit's org.bukkit.event.player.PlayerPortalEvent.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerPortalEvent extends PlayerTeleportEvent {
    public PlayerPortalEvent(Player player, Location from, Location to, TeleportCause cause) { super(player, from, to, cause); }
}
