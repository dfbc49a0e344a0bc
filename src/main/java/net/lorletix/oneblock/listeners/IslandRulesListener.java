/*
 * Applies each island's toggles in the island world. The helper off tells whether a flag is
 * disabled where an event happens, and each handler cancels or trims its event when that is true:
 * spawning of hostile mobs and animals, player-versus-player damage, explosion block damage, mob
 * block changes, fire spread and burning, and leaf decay. On death, an enabled KEEP_INVENTORY flag
 * keeps items and levels instead.
 */
package net.lorletix.oneblock.listeners;

import net.lorletix.oneblock.ShadowOneBlockPlugin;
import net.lorletix.oneblock.island.IslandFlag;

import org.bukkit.Location;
import org.bukkit.entity.Animals;
import org.bukkit.entity.Enemy;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockIgniteEvent;
import org.bukkit.event.block.LeavesDecayEvent;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;

/** Applica le regole dell'isola (IslandFlag) nel mondo delle isole. */
public class IslandRulesListener implements Listener {

    private final ShadowOneBlockPlugin plugin;

    public IslandRulesListener(ShadowOneBlockPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Returns true only in the island world and only when the rules service reports the flag
     * disabled there, so other worlds are never restricted.
     */
    private boolean off(Location location, IslandFlag flag) {
        return location.getWorld() != null
                && location.getWorld().getName().equals(plugin.getOneblockWorldName())
                && !plugin.getIslandRulesService().isEnabledAt(location, flag);
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onSpawn(CreatureSpawnEvent event) {
        Entity entity = event.getEntity();
        // Enemies check HOSTILE_SPAWNING and animals check ANIMAL_SPAWNING; entities that are
        // neither always spawn.
        if ((entity instanceof Enemy && off(event.getLocation(), IslandFlag.HOSTILE_SPAWNING))
                || (entity instanceof Animals && off(event.getLocation(), IslandFlag.ANIMAL_SPAWNING))) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onPvp(EntityDamageByEntityEvent event) {
        // A projectile counts as its shooter, so a player's arrow hitting another player is
        // treated as PvP.
        Object damager = event.getDamager() instanceof Projectile projectile ? projectile.getShooter() : event.getDamager();
        if (damager instanceof Player && event.getEntity() instanceof Player
                && off(event.getEntity().getLocation(), IslandFlag.PVP)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onExplode(EntityExplodeEvent event) {
        // A TNT entity checks TNT_DAMAGE; any other exploding entity, such as a creeper, checks
        // MOB_GRIEFING.
        IslandFlag flag = event.getEntity().getType() == EntityType.TNT ? IslandFlag.TNT_DAMAGE : IslandFlag.MOB_GRIEFING;
        if (off(event.getLocation(), flag)) {
            // Clearing the block list keeps the explosion itself but destroys no blocks.
            event.blockList().clear();
        }
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onMobChangeBlock(EntityChangeBlockEvent event) {
        // Players are excluded, so only non-player entities changing blocks fall under
        // MOB_GRIEFING.
        if (!(event.getEntity() instanceof Player) && off(event.getBlock().getLocation(), IslandFlag.MOB_GRIEFING)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onIgnite(BlockIgniteEvent event) {
        // Only spread and lava ignition are covered; any other ignite cause is left to other
        // rules.
        if ((event.getCause() == BlockIgniteEvent.IgniteCause.SPREAD || event.getCause() == BlockIgniteEvent.IgniteCause.LAVA)
                && off(event.getBlock().getLocation(), IslandFlag.FIRE_SPREAD)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onBurn(BlockBurnEvent event) {
        if (off(event.getBlock().getLocation(), IslandFlag.FIRE_SPREAD)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onLeafDecay(LeavesDecayEvent event) {
        if (off(event.getBlock().getLocation(), IslandFlag.LEAF_DECAY)) {
            event.setCancelled(true);
        }
    }

    /**
     * Runs at HIGH without ignoreCancelled, and here an enabled flag turns the protection on
     * rather than off.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onDeath(PlayerDeathEvent event) {
        Location location = event.getEntity().getLocation();
        if (location.getWorld() != null && location.getWorld().getName().equals(plugin.getOneblockWorldName())
                && plugin.getIslandRulesService().isEnabledAt(location, IslandFlag.KEEP_INVENTORY)) {
            event.setKeepInventory(true);
            event.setKeepLevel(true);
            // Items stay in the inventory, so the drops list is emptied to avoid leaving copies on
            // the ground.
            event.getDrops().clear();
            // With the level kept, no experience orbs are dropped.
            event.setDroppedExp(0);
        }
    }
}
