package net.lorletix.oneblock.core;

import net.lorletix.oneblock.ShadowOneBlockPlugin;
import net.lorletix.oneblock.island.ChestFiller;
import net.lorletix.oneblock.island.Island;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/** Prepara una nuova isola: il blocco della fase, la cassa iniziale accanto e il punto dove stare. */
public final class OneBlockGenerator {

    private OneBlockGenerator() {}

    /** Restituisce una posizione nuova, sopra il blocco, su cui il giocatore può stare. */
    public static Location generate(Island island, ShadowOneBlockPlugin plugin, Player player) {
        Location location = island.getOneBlockLocation();
        World world = location.getWorld();
        Block block = world.getBlockAt(location);
        OneBlockService service = plugin.getOneBlockService();
        if (service.isEnabled()) {
            service.placeInitialBlock(island);
        } else {
            block.setType(service.config().fallbackMaterial(), false);
        }
        ChestFiller.placeStarterChest(world.getBlockAt(location.getBlockX() + 1, location.getBlockY(), location.getBlockZ()),
                plugin.getConfigManager().getStarterChestItems());
        return location.clone().add(0.5, 1, 0.5);
    }
}
