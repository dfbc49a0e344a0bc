/*
 * Lets the viewer choose a role for one island member, identified by targetId. Roles are listed
 * highest priority first, 45 per page, with the member's current role on lime dye and the others
 * on gray, each with its permissions as lore. build sorts a fresh snapshot into roles, and onClick
 * maps the clicked slot back into it, sets the member's role through the island manager, sends the
 * role-changed message and returns to the member list. The back button also leads to the member
 * list.
 */
package net.lorletix.oneblock.gui.menus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.lorletix.oneblock.ShadowOneBlockPlugin;
import net.lorletix.oneblock.config.MenuDefinition;
import net.lorletix.oneblock.config.MenuSlotItem;
import net.lorletix.oneblock.config.RoleDefinition;
import net.lorletix.oneblock.gui.ItemBuilder;
import net.lorletix.oneblock.gui.PaginatedMenu;
import net.lorletix.oneblock.island.Island;
import net.lorletix.oneblock.island.IslandPermission;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/** Assegnazione ruolo a un membro dell'isola. */
public class RoleEditMenu extends PaginatedMenu {

    private final ShadowOneBlockPlugin plugin;
    private final Island island;
    private final UUID targetId;
    /**
     * Snapshot sorted by build, which onClick indexes with the same page and slot arithmetic.
     */
    private List<RoleDefinition> roles = new ArrayList<>();

    private static final int PAGE_SIZE = 45; // slots 0-44

    public RoleEditMenu(ShadowOneBlockPlugin plugin, Island island, Player viewer, UUID targetId) {
        super(viewer);
        this.plugin = plugin;
        this.island = island;
        this.targetId = targetId;
    }

    private MenuDefinition def() {
        return plugin.getConfigManager().getMenu("role-edit");
    }

    @Override public String getTitle() { return plugin.getMessages().translate(def().title()); }
    @Override public int getSize() { return def().size(); }

    @Override
    protected int getTotalPages() {
        int total = plugin.getConfigManager().getRoles().size();
        return Math.max(1, (int) Math.ceil((double) total / PAGE_SIZE));
    }

    @Override
    public void build(Inventory inv) {
        ItemBuilder.fillBackground(inv, plugin.getMessages(),
            plugin.getConfigManager().getCommonItem("filler").template());

        roles = new ArrayList<>(plugin.getConfigManager().getRoles().values());
        // Descending priority. Roles with equal priority keep their config iteration order,
        // because List.sort is stable.
        roles.sort((a, b) -> Integer.compare(b.priority(), a.priority()));

        int start = page * PAGE_SIZE;
        int end = Math.min(start + PAGE_SIZE, roles.size());
        int slot = 0;
        for (int i = start; i < end; i++) {
            inv.setItem(slot++, buildRoleItem(roles.get(i)));
        }

        placeNavItem(inv, "prev-page", page > 0);
        placeNavItem(inv, "next-page", page < getTotalPages() - 1);
        placeNavItem(inv, "back", true);
    }

    private ItemStack buildRoleItem(RoleDefinition role) {
        // Compares this role's id with the member's current role id; if the island returns null
        // for the member, no role is marked current.
        boolean current = role.id().equals(island.getRoleId(targetId));
        ItemStack item = new ItemStack(current ? Material.LIME_DYE : Material.GRAY_DYE);
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return item;

        meta.setDisplayName(plugin.getMessages().translate(role.displayName()));
        List<String> lore = new ArrayList<>();
        for (IslandPermission p : role.permissions()) {
            lore.add(plugin.getMessages().translate("&8- &7" + p.name()));
        }
        // A role without permissions still gets one lore line saying so.
        if (lore.isEmpty()) lore.add(plugin.getMessages().translate("&8(nessun permesso)"));
        lore.add("");
        lore.add(plugin.getMessages().translate(current ? "&aRuolo attuale" : "&7Click per assegnare"));
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    private void placeNavItem(Inventory inv, String key, boolean visible) {
        if (!visible) return;
        MenuSlotItem nav = plugin.getConfigManager().getCommonItem(key);
        if (nav != null) inv.setItem(nav.slot(), ItemBuilder.build(plugin.getMessages(), nav.template()));
    }

    @Override
    public void onClick(InventoryClickEvent event) {
        int slot = event.getRawSlot();

        if (isNavSlot(slot, "next-page")) { nextPage(); return; }
        if (isNavSlot(slot, "prev-page")) { prevPage(); return; }
        if (isNavSlot(slot, "back")) {
            new MemberListMenu(plugin, island, viewer).open(plugin.getMenuManager());
            return;
        }

        int roleIndex = page * PAGE_SIZE + slot;
        // Page 0, slot 2 selects the third-highest-priority role. Raw slots outside 0-44 or past
        // the role list do nothing.
        if (slot >= 0 && slot < PAGE_SIZE && roleIndex < roles.size()) {
            RoleDefinition selected = roles.get(roleIndex);
            plugin.getIslandManager().setMemberRole(island, targetId, selected.id());
            OfflinePlayer targetOffline = Bukkit.getOfflinePlayer(targetId);
            // Falls back to the UUID text when the server has no recorded name for the member.
            String targetName = targetOffline.getName() != null ? targetOffline.getName() : targetId.toString();
            plugin.getMessages().send(viewer, "island.role-changed", "%player%", targetName);
            new MemberListMenu(plugin, island, viewer).open(plugin.getMenuManager());
        }
    }

    private boolean isNavSlot(int slot, String key) {
        MenuSlotItem item = plugin.getConfigManager().getCommonItem(key);
        return item != null && item.slot() == slot;
    }
}
