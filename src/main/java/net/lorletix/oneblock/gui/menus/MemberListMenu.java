/*
 * Shows the island's owner followed by its members as player heads, 45 per page, and lets the
 * viewer act on any entry except the owner. build rebuilds memberIds from the island on every run,
 * and onClick maps a raw slot back into that list with the same page offset, so a click resolves
 * against the list from the last build. A normal click opens RoleEditMenu after a MANAGE_ROLES
 * check. A shift-click removes the member after a KICK_MEMBERS check and then refreshes. The
 * navigation slots come from the config's common items.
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
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

/** Lista paginata dei membri dell'isola. */
public class MemberListMenu extends PaginatedMenu {

    /** Membri per pagina (il resto della GUI ospita le nav). */
    private static final int PAGE_SIZE = 45;

    private final ShadowOneBlockPlugin plugin;
    private final Island island;
    /**
     * Owner-plus-members snapshot from the last build; onClick indexes into it, so it stays empty
     * until build has run once.
     */
    private List<UUID> memberIds = new ArrayList<>();

    public MemberListMenu(ShadowOneBlockPlugin plugin, Island island, Player viewer) {
        super(viewer);
        this.plugin = plugin;
        this.island = island;
    }

    private MenuDefinition definition() {
        return plugin.getConfigManager().getMenu("member-list");
    }

    @Override
    public String getTitle() {
        return plugin.getMessages().translate(definition().title());
    }

    @Override
    public int getSize() {
        return definition().size();
    }

    @Override
    protected int getTotalPages() {
        // The +1 counts the owner, who is not part of getMembers. Example: 50 members gives 51
        // entries, and ceil(51 / 45.0) = 2 pages.
        int total = 1 + island.getMembers().size();
        return Math.max(1, (int) Math.ceil(total / (double) PAGE_SIZE));
    }

    @Override
    public void build(Inventory inventory) {
        ItemBuilder.fillBackground(inventory, plugin.getMessages(),
                plugin.getConfigManager().getCommonItem("filler").template());

        // The owner goes first, so it is always index 0 on page 0.
        memberIds = new ArrayList<>();
        memberIds.add(island.getOwner());
        memberIds.addAll(island.getMembers());

        // Page 1 covers indices 45 to 89, clamped to the list size. Slots restart at 0 on each
        // page, so slot s maps back to page * 45 + s in onClick.
        int start = page * PAGE_SIZE;
        int end = Math.min(start + PAGE_SIZE, memberIds.size());

        int slot = 0;
        for (int i = start; i < end; i++) {
            inventory.setItem(slot++, buildHead(memberIds.get(i)));
        }

        // A button is placed only when a page exists in that direction; otherwise its slot keeps
        // what build already put there.
        placeNavItem(inventory, "prev-page", page > 0);
        placeNavItem(inventory, "next-page", page < getTotalPages() - 1);
        placeNavItem(inventory, "back", true);
    }

    private ItemStack buildHead(UUID playerId) {
        OfflinePlayer player = Bukkit.getOfflinePlayer(playerId);
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);

        // If the meta is not a SkullMeta, the head is returned with no name or lore.
        if (head.getItemMeta() instanceof SkullMeta meta) {
            meta.setOwningPlayer(player);

            boolean ownerEntry = island.isOwner(playerId);
            String roleLabel;
            if (ownerEntry) {
                roleLabel = "&6Proprietario";
            } else {
                // getRole can return null for a role id the config does not know, which is why
                // there is a fallback label.
                RoleDefinition role = plugin.getConfigManager().getRole(island.getRoleId(playerId));
                roleLabel = role != null ? role.displayName() : "&7(ruolo sconosciuto)";
            }

            // getName can be null for a player the server has no name for, so the UUID text is
            // shown instead.
            String playerName = player.getName() != null ? player.getName() : playerId.toString();
            meta.setDisplayName(plugin.getMessages().translate("&f" + playerName));

            List<String> lore = new ArrayList<>();
            lore.add(plugin.getMessages().translate("&7Ruolo: " + roleLabel));
            // Action hints appear only for non-owners, matching onClick, which ignores clicks on
            // the owner.
            if (!ownerEntry) {
                lore.add(plugin.getMessages().translate("&7Click per cambiare ruolo"));
                lore.add(plugin.getMessages().translate("&7Shift+Click per espellere"));
            }
            meta.setLore(lore);
            head.setItemMeta(meta);
        }

        return head;
    }

    private void placeNavItem(Inventory inventory, String key, boolean visible) {
        if (!visible) return;
        MenuSlotItem item = plugin.getConfigManager().getCommonItem(key);
        if (item != null) {
            inventory.setItem(item.slot(), ItemBuilder.build(plugin.getMessages(), item.template()));
        }
    }

    @Override
    public void onClick(InventoryClickEvent event) {
        int slot = event.getRawSlot();

        // Navigation is checked before heads, so a configured nav slot below 45 takes precedence
        // over a head in the same slot.
        if (isNavSlot(slot, "next-page")) { nextPage(); return; }
        if (isNavSlot(slot, "prev-page")) { prevPage(); return; }
        if (isNavSlot(slot, "back")) {
            new IslandControlPanelMenu(plugin, island, viewer).open(plugin.getMenuManager());
            return;
        }

        int index = page * PAGE_SIZE + slot;
        // Slots from 45 up, which includes the player's own inventory, and empty slots on the last
        // page fall outside the list and are ignored.
        if (slot >= PAGE_SIZE || index >= memberIds.size()) return;
        UUID targetId = memberIds.get(index);

        if (island.isOwner(targetId)) return; // il proprietario non si tocca qui

        // Only shift-left and shift-right remove a member; every other click type goes to role
        // editing.
        if (event.getClick() == ClickType.SHIFT_LEFT || event.getClick() == ClickType.SHIFT_RIGHT) {
            handleKick(targetId);
        } else {
            handleOpenRoleEdit(targetId);
        }
    }

    private boolean isNavSlot(int slot, String key) {
        MenuSlotItem item = plugin.getConfigManager().getCommonItem(key);
        return item != null && item.slot() == slot;
    }

    /** Il proprietario ha sempre tutti i permessi; altrimenti vale il ruolo. */
    private boolean hasPermission(IslandPermission permission) {
        if (island.isOwner(viewer.getUniqueId())) return true;
        // A viewer whose role id is unknown to the config gets no permissions.
        RoleDefinition role = plugin.getConfigManager().getRole(island.getRoleId(viewer.getUniqueId()));
        return role != null && role.has(permission);
    }

    private void handleKick(UUID targetId) {
        if (!hasPermission(IslandPermission.KICK_MEMBERS)) {
            plugin.getMessages().send(viewer, "general.no-permission");
            return;
        }
        // refresh rebuilds memberIds, so later clicks index the shortened list.
        plugin.getIslandManager().removeMember(island, targetId);
        refresh();
    }

    private void handleOpenRoleEdit(UUID targetId) {
        if (!hasPermission(IslandPermission.MANAGE_ROLES)) {
            plugin.getMessages().send(viewer, "general.no-permission");
            return;
        }
        new RoleEditMenu(plugin, island, viewer, targetId).open(plugin.getMenuManager());
    }
}
