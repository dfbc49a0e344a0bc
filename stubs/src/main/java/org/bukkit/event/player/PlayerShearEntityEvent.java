// Stand-in for Bukkit's org.bukkit.event.player.PlayerShearEntityEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class PlayerShearEntityEvent extends PlayerEvent {
    private final Entity what;

    public PlayerShearEntityEvent(Player player, Entity what) { super(player); this.what = what; }

    public Entity getEntity() { return what; }
}
