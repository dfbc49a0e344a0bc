package net.lorletix.oneblock.gui;

import net.lorletix.oneblock.Messages;
import net.lorletix.oneblock.config.MenuSlotItem;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * Base class for all GUIs. Subclasses define a size/title, build their items, and
 * handle clicks. Opened menus are tracked by the {@link MenuManager}.
 */
public abstract class Menu implements InventoryHolder {

    protected final Player viewer;
    protected Inventory inventory;

    protected Menu(Player viewer) {
        this.viewer = viewer;
    }

    public abstract String getTitle();

    public abstract int getSize();

    /** Populate the inventory with items. */
    public abstract void build(Inventory inventory);

    /** Handle a click inside this menu. */
    public abstract void onClick(InventoryClickEvent event);

    /** Optional hook for cleanup when the menu closes. */
    public void onClose(InventoryCloseEvent event) {
    }

    public void open(MenuManager manager) {
        // The menu is passed as the inventory holder, so getHolder() on a clicked inventory leads
        // back to this Menu.
        this.inventory = Bukkit.createInventory(this, getSize(), getTitle());
        build(this.inventory);
        viewer.openInventory(this.inventory);
        manager.track(viewer, this);
    }

    /**
     * Rebuilds into the same inventory, so the viewer sees the change without a reopen. This needs
     * open() to have run first, because inventory is null until then.
     */
    protected void refresh() {
        inventory.clear();
        build(inventory);
    }

    /** Place one of the shared common items, if configured. */
    protected void placeCommonItem(Inventory inventory, Messages messages, MenuSlotItem item) {
        if (item != null) {
            ItemBuilder.place(inventory, item.slot(), ItemBuilder.build(messages, item.template()));
        }
    }

    /** True when {@code rawSlot} is the slot configured for a shared common item. */
    protected boolean isCommonSlot(MenuSlotItem item, int rawSlot) {
        // A null item never matches, so an unconfigured common item claims no slot.
        return item != null && ItemBuilder.safeSlot(item.slot(), getSize()) == rawSlot;
    }

    @Override
    public Inventory getInventory() {
        // Null until open() has created the inventory.
        return inventory;
    }
}
