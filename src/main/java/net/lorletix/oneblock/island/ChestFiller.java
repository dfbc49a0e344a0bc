package net.lorletix.oneblock.island;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/** Casse dell'isola: la cassa iniziale e lo svuotamento dei contenitori di uno schematic. */
public final class ChestFiller {

    private ChestFiller() {}

    /** Mette una cassa con gli oggetti dati; niente se la lista è vuota. */
    public static void placeStarterChest(Block block, List<ItemStack> items) {
        if (items.isEmpty()) {
            return;
        }
        block.setType(Material.CHEST, false);
        if (block.getState() instanceof InventoryHolder holder) {
            holder.getInventory().addItem(items.toArray(new ItemStack[0]));
        }
    }

    /** Svuota ogni contenitore nel riquadro, estremi compresi; restituisce quanti ne ha svuotati. */
    public static int clearContainersIn(World world, int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        int cleared = 0;
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                for (int y = minY; y <= maxY; y++) {
                    Block block = world.getBlockAt(x, y, z);
                    if (block.getType().isAir()) {
                        continue;
                    }
                    if (block.getState(false) instanceof InventoryHolder holder) {
                        holder.getInventory().clear();
                        cleared++;
                    }
                }
            }
        }
        return cleared;
    }
}
