// Stand-in server: a block is a position in a world; its state is a live view (containers keep an inventory).
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Container;
import org.bukkit.block.Sign;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class BlockImpl implements Block {
    private static final Set<Material> CONTAINERS = Set.of(Material.CHEST, Material.TRAPPED_CHEST, Material.BARREL,
            Material.FURNACE, Material.HOPPER, Material.DISPENSER, Material.DROPPER, Material.SHULKER_BOX, Material.BREWING_STAND);

    final WorldImpl world;
    final int x, y, z;

    BlockImpl(WorldImpl world, int x, int y, int z) { this.world = world; this.x = x; this.y = y; this.z = z; }

    static boolean isContainer(Material m) { return CONTAINERS.contains(m); }

    @Override public Material getType() { return world.typeAt(x, y, z); }
    @Override public void setType(Material type) { setType(type, true); }
    @Override public void setType(Material type, boolean physics) { world.setTypeAt(x, y, z, type); }

    @Override
    public BlockState getState() {
        Material type = getType();
        if (isContainer(type)) return new ContainerState(this);
        if (type.name().endsWith("_SIGN")) return new SignState(this);
        return new StateImpl(this);
    }

    @Override public BlockState getState(boolean useSnapshot) { return getState(); }
    @Override public World getWorld() { return world; }
    @Override public Location getLocation() { return new Location(world, x, y, z); }

    @Override
    public Collection<ItemStack> getDrops(ItemStack tool, Entity entity) {
        Material type = getType();
        List<ItemStack> drops = new ArrayList<>();
        if (type.isAir() || type == Material.WATER || type == Material.LAVA || type.getHardness() < 0) return drops;
        drops.add(new ItemStack(type == Material.STONE ? Material.COBBLESTONE : type == Material.GRASS_BLOCK ? Material.DIRT : type));
        return drops;
    }

    @Override public boolean equals(Object o) { return o instanceof BlockImpl b && b.world == world && b.x == x && b.y == y && b.z == z; }
    @Override public int hashCode() { return Objects.hash(world.getName(), x, y, z); }
    @Override public String toString() { return "Block{" + world.getName() + " " + x + "," + y + "," + z + " " + getType() + "}"; }

    static class StateImpl implements BlockState {
        final BlockImpl block;
        Material type;

        StateImpl(BlockImpl block) { this.block = block; this.type = block.getType(); }

        @Override public Material getType() { return type; }
        @Override public void setType(Material type) { this.type = type; }
        @Override public boolean update(boolean force, boolean physics) { block.setType(type, physics); return true; }
    }

    static final class ContainerState extends StateImpl implements Container {
        ContainerState(BlockImpl block) { super(block); }

        @Override public Inventory getInventory() { return block.world.containerAt(block.x, block.y, block.z, this); }
        @Override public boolean update(boolean force, boolean physics) { return true; }
    }

    static final class SignState extends StateImpl implements Sign {
        SignState(BlockImpl block) { super(block); }
    }
}
