/*
 * Replaces the cobblestone or stone that forms inside an island with a material drawn from that
 * island's generator, as long as the generator service is enabled.
 */
package net.lorletix.oneblock.listeners;

import net.lorletix.oneblock.ShadowOneBlockPlugin;
import net.lorletix.oneblock.island.Island;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockFormEvent;

/** Il pietrisco o la pietra che si forma su un'isola diventa il materiale tirato dal generatore dell'isola. */
public class GeneratorListener implements Listener {

    private final ShadowOneBlockPlugin plugin;

    public GeneratorListener(ShadowOneBlockPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onForm(BlockFormEvent event) {
        Material formed = event.getNewState().getType();
        // Every other formed block is left as it is.
        if (formed != Material.COBBLESTONE && formed != Material.STONE) {
            return;
        }
        Island island = plugin.getIslandManager().getIslandAt(event.getBlock().getLocation());
        // Outside any island, or with the generator disabled, the vanilla block forms.
        if (island != null && plugin.getGeneratorService().isEnabled()) {
            // Changing the new state before the event completes makes the rolled material the
            // block that actually appears.
            event.getNewState().setType(plugin.getGeneratorService().rollMaterial(island));
        }
    }
}
