/*
 * Guards block, bucket, interaction, and combat events in a single world. Each handler picks the
 * IslandPermission the action needs and passes the event to guard, which cancels it and sends the
 * no-permission message when allowed refuses. allowed decides in a fixed order: other worlds pass,
 * ShadowRegions claims decide for themselves, island admins pass, and locations outside islands
 * pass only inside the hub. On an island, the owner passes and everyone else needs a role holding
 * the permission.
 */
package net.lorletix.oneblock.listeners;

import java.util.Set;

import net.lorletix.oneblock.Messages;
import net.lorletix.oneblock.ShadowOneBlockPlugin;
import net.lorletix.oneblock.config.ConfigManager;
import net.lorletix.oneblock.config.RoleDefinition;
import net.lorletix.oneblock.island.Island;
import net.lorletix.oneblock.island.IslandManager;
import net.lorletix.oneblock.island.IslandPermission;
import net.lorletix.oneblock.util.Permissions;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Animals;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.InventoryHolder;

/**
 * Nel mondo delle isole ogni azione chiede il permesso del ruolo sull'isola dove avviene: il
 * proprietario può tutto, chi non è membro nulla. Dentro una regione di ShadowRegions decide la
 * regione, anche per gli amministratori delle isole; fuori da esse gli amministratori passano sempre.
 */
public class IslandProtectionListener implements Listener {

    /**
     * Only these exact materials need INTERACT_REDSTONE. Other buttons and plates fall through to
     * the door and container checks and, failing those, are not guarded.
     */
    private static final Set<Material> REDSTONE = Set.of(Material.LEVER, Material.STONE_BUTTON, Material.OAK_BUTTON,
            Material.STONE_PRESSURE_PLATE, Material.REPEATER, Material.COMPARATOR, Material.NOTE_BLOCK);

    private final ShadowOneBlockPlugin plugin;
    private final IslandManager islandManager;
    private final ConfigManager configManager;
    private final Messages messages;
    /**
     * Only locations in this world are protected; everywhere else, allowed returns true.
     */
    private final String worldName;

    public IslandProtectionListener(ShadowOneBlockPlugin plugin, IslandManager islandManager, ConfigManager configManager,
                                    Messages messages, String worldName) {
        this.plugin = plugin;
        this.islandManager = islandManager;
        this.configManager = configManager;
        this.messages = messages;
        this.worldName = worldName;
    }

    /**
     * All handlers run at LOW with ignoreCancelled, so an action already cancelled elsewhere is
     * not checked again.
     */
    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onBreak(BlockBreakEvent event) {
        guard(event, event.getPlayer(), event.getBlock().getLocation(), IslandPermission.BREAK_BLOCKS);
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onPlace(BlockPlaceEvent event) {
        guard(event, event.getPlayer(), event.getBlock().getLocation(), IslandPermission.PLACE_BLOCKS);
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onBucketEmpty(PlayerBucketEmptyEvent event) {
        guard(event, event.getPlayer(), event.getBlock().getLocation(), IslandPermission.USE_BUCKET);
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onBucketFill(PlayerBucketFillEvent event) {
        guard(event, event.getPlayer(), event.getBlock().getLocation(), IslandPermission.USE_BUCKET);
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onInteract(PlayerInteractEvent event) {
        Block block = event.getClickedBlock();
        // Only right-clicks on a block and physical triggers, such as stepping on a plate, are
        // checked. Left-clicks and clicks in the air pass.
        if (block == null || (event.getAction() != Action.RIGHT_CLICK_BLOCK && event.getAction() != Action.PHYSICAL)) {
            return;
        }
        Material type = block.getType();
        IslandPermission needed;
        // The checks run in this order. For example, OAK_DOOR matches the _DOOR suffix and needs
        // USE_DOORS, while CHEST has an InventoryHolder state and needs USE_CONTAINERS.
        if (REDSTONE.contains(type)) {
            needed = IslandPermission.INTERACT_REDSTONE;
        } else if (type.name().endsWith("_DOOR") || type.name().endsWith("_TRAPDOOR") || type.name().endsWith("_FENCE_GATE")) {
            needed = IslandPermission.USE_DOORS;
        } else if (block.getState() instanceof InventoryHolder) {
            needed = IslandPermission.USE_CONTAINERS;
        } else {
            // Any other clicked block needs no permission.
            return;
        }
        guard(event, event.getPlayer(), block.getLocation(), needed);
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onInteractEntity(PlayerInteractEntityEvent event) {
        guard(event, event.getPlayer(), event.getRightClicked().getLocation(), IslandPermission.INTERACT_ENTITIES);
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onDamage(EntityDamageByEntityEvent event) {
        // A projectile is traced back to its shooter, so an arrow fired by a player is judged as
        // that player's attack.
        Object damager = event.getDamager() instanceof Projectile projectile ? projectile.getShooter() : event.getDamager();
        if (!(damager instanceof Player attacker)) {
            return;
        }
        // Only damage to players and to animals is guarded; hits on any other entity pass.
        if (event.getEntity() instanceof Player) {
            guard(event, attacker, event.getEntity().getLocation(), IslandPermission.PVP);
        } else if (event.getEntity() instanceof Animals) {
            guard(event, attacker, event.getEntity().getLocation(), IslandPermission.DAMAGE_ANIMALS);
        }
    }

    private void guard(Cancellable event, Player player, Location location, IslandPermission permission) {
        if (!allowed(player, location, permission)) {
            event.setCancelled(true);
            messages.send(player, "general.no-permission");
        }
    }

    private boolean allowed(Player player, Location location, IslandPermission permission) {
        if (location.getWorld() == null || !location.getWorld().getName().equals(worldName)) {
            return true;
        }
        // A ShadowRegions claim takes precedence over everything below, including the island-admin
        // bypass and island ownership.
        if (plugin.getSuiteBridge().regions().claims(location)) {
            return plugin.getSuiteBridge().regions().canBuild(player, location);
        }
        if (Permissions.isIslandAdmin(player)) {
            return true;
        }
        Island island = islandManager.getIslandAt(location);
        if (island == null) {
            // The hub has its own guard; elsewhere outside the islands nobody builds.
            return plugin.getHubRegionService().contains(location);
        }
        // The owner needs no role.
        if (island.isOwner(player.getUniqueId())) {
            return true;
        }
        // Members are checked by their configured role. A role id with no RoleDefinition is
        // denied.
        RoleDefinition role = configManager.getRole(island.getRoleId(player.getUniqueId()));
        return role != null && role.has(permission);
    }
}
