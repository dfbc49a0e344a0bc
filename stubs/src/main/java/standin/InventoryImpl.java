// Stand-in server: an inventory is an array of item stacks; stacks of the same item merge up to 64.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class InventoryImpl implements Inventory {
    final ItemStack[] items;
    final String title;
    private final InventoryHolder holder;
    final List<HumanEntity> viewers = new ArrayList<>();

    InventoryImpl(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    @Override public int getSize() { return items.length; }
    @Override public ItemStack getItem(int slot) { return slot >= 0 && slot < items.length ? items[slot] : null; }

    @Override
    public void setItem(int slot, ItemStack item) {
        if (slot < 0 || slot >= items.length) throw new ArrayIndexOutOfBoundsException("Slot " + slot + " of " + items.length);
        items[slot] = item == null || item.getType().isAir() ? null : item;
    }

    protected int storageSize() { return items.length; }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < add.length; i++) {
            ItemStack stack = add[i].clone();
            int amount = stack.getAmount();
            for (int s = 0; s < storageSize() && amount > 0; s++) {
                // The stack limit here is always 64, whereas Bukkit fills each stack only up to
                // its material's maximum stack size, such as 16 for ender pearls or 1 for tools.
                if (items[s] != null && items[s].isSimilar(stack) && items[s].getAmount() < 64) {
                    int move = Math.min(amount, 64 - items[s].getAmount());
                    items[s].setAmount(items[s].getAmount() + move);
                    amount -= move;
                }
            }
            for (int s = 0; s < storageSize() && amount > 0; s++) {
                if (items[s] == null) {
                    int move = Math.min(amount, 64);
                    ItemStack put = stack.clone();
                    put.setAmount(move);
                    items[s] = put;
                    amount -= move;
                }
            }
            if (amount > 0) {
                stack.setAmount(amount);
                left.put(i, stack);
            }
        }
        return left;
    }

    @Override
    public HashMap<Integer, ItemStack> removeItem(ItemStack... remove) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < remove.length; i++) {
            int amount = remove[i].getAmount();
            for (int s = 0; s < items.length && amount > 0; s++) {
                if (items[s] != null && items[s].isSimilar(remove[i])) {
                    int take = Math.min(amount, items[s].getAmount());
                    items[s].setAmount(items[s].getAmount() - take);
                    if (items[s].getAmount() <= 0) items[s] = null;
                    amount -= take;
                }
            }
            if (amount > 0) {
                ItemStack rest = remove[i].clone();
                rest.setAmount(amount);
                left.put(i, rest);
            }
        }
        return left;
    }

    @Override public ItemStack[] getContents() { return items.clone(); }

    @Override public ItemStack[] getStorageContents() { return Arrays.copyOf(items, storageSize()); }

    @Override
    public void setStorageContents(ItemStack[] contents) {
        // Entries past the storage size are dropped without complaint, while Bukkit rejects a
        // contents array longer than the inventory with an IllegalArgumentException.
        for (int i = 0; i < storageSize(); i++) items[i] = i < contents.length && contents[i] != null && contents[i].getAmount() > 0 ? contents[i] : null;
    }

    @Override
    public boolean containsAtLeast(ItemStack item, int amount) {
        int total = 0;
        for (ItemStack s : items) if (s != null && s.isSimilar(item)) total += s.getAmount();
        return total >= amount;
    }

    @Override public void clear() { Arrays.fill(items, null); }
    @Override public List<HumanEntity> getViewers() { return new ArrayList<>(viewers); }
    @Override public InventoryHolder getHolder() { return holder; }
    @Override public Iterator<ItemStack> iterator() { return Arrays.asList(items).iterator(); }

    /** 36 storage slots, then 4 armour and the off hand; the main hand is slot 0. */
    static final class PlayerInv extends InventoryImpl implements PlayerInventory {
        PlayerInv(InventoryHolder holder) { super(holder, 41, "Inventory"); }

        @Override protected int storageSize() { return 36; }
        /**
         * The main hand is always slot 0 here, while in Bukkit it is whichever hotbar slot the
         * player has selected.
         */
        @Override public ItemStack getItemInMainHand() { return items[0] == null ? new ItemStack(Material.AIR, 0) : items[0]; }
    }
}
