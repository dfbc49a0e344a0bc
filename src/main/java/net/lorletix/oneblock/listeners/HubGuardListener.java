/*
 * Protects the hub region in two ways. A player who moves below the hub's minimum height inside
 * the region is teleported back to spawn. Block breaking and placing inside the region are
 * cancelled for anyone without staff permission, who also gets the no-permission message.
 */
package net.lorletix.oneblock.listeners;

import net.lorletix.oneblock.ShadowOneBlockPlugin;
import net.lorletix.oneblock.util.Permissions;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerMoveEvent;

/** L'area dello spawn: chi cade sotto la quota minima torna allo spawn, e solo lo staff costruisce. */
public class HubGuardListener implements Listener {

    private final ShadowOneBlockPlugin plugin;

    public HubGuardListener(ShadowOneBlockPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * ignoreCancelled skips moves already cancelled by other plugins, so only real movement is
     * checked.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onMove(PlayerMoveEvent event) {
        Location to = event.getTo();
        // Both conditions must hold: being below minY outside the hub region does not trigger a
        // teleport.
        if (to.getY() < plugin.getHubRegionService().minY() && plugin.getHubRegionService().contains(to)) {
            Location spawn = plugin.getSpawnLocation();
            // Without a configured spawn, nothing happens.
            if (spawn != null) {
                event.getPlayer().teleport(spawn);
            }
        }
    }

    /**
     * LOW priority cancels early, so later handlers that ignore cancelled events never see the
     * break.
     */
    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onBreak(BlockBreakEvent event) {
        guard(event, event.getPlayer(), event.getBlock());
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onPlace(BlockPlaceEvent event) {
        guard(event, event.getPlayer(), event.getBlock());
    }

    private void guard(Cancellable event, Player player, Block block) {
        // Staff are exempt; anyone else inside the region is blocked and told so.
        if (plugin.getHubRegionService().contains(block.getLocation()) && !Permissions.isStaff(player)) {
            event.setCancelled(true);
            plugin.getMessages().send(player, "general.no-permission");
        }
    }
}
