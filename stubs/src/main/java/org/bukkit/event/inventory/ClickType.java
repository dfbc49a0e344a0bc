// Stand-in for Bukkit's org.bukkit.event.inventory.ClickType.
package org.bukkit.event.inventory;

/**
 * Has fewer constants than Bukkit's ClickType.
 */
public enum ClickType {
    LEFT, RIGHT, SHIFT_LEFT, SHIFT_RIGHT, MIDDLE, DROP;

    public boolean isShiftClick() { return this == SHIFT_LEFT || this == SHIFT_RIGHT; }
    public boolean isRightClick() { return this == RIGHT || this == SHIFT_RIGHT; }
}
