package net.lorletix.oneblock.core;

import net.lorletix.oneblock.ShadowOneBlockPlugin;
import net.lorletix.oneblock.island.Island;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

/** Passa la rottura del blocco centrale di un'isola a {@link OneBlockService#handleBreak}, che lo rigenera. */
public class OneBlockListener implements Listener {

    private final ShadowOneBlockPlugin plugin;

    public OneBlockListener(ShadowOneBlockPlugin plugin) {
        this.plugin = plugin;
    }

    // HIGH with ignoreCancelled: a break denied by the protection is not counted. The block is
    // still there, so its drops are read by handleBreak.
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBreak(BlockBreakEvent event) {
        Island island = plugin.getIslandManager().getIslandAt(event.getBlock().getLocation());
        if (island != null && island.isOneBlock(event.getBlock().getLocation())) {
            plugin.getOneBlockService().handleBreak(island, event.getPlayer(), event.getBlock());
        }
    }
}
