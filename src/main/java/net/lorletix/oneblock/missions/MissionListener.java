/*
 * Turns game events into mission progress by calling MissionService.track with an objective type,
 * an amount, and, where relevant, a material or display name. Almost all handlers run at MONITOR,
 * and those on cancellable events ignore cancelled ones, so only actions that really happened are
 * counted. Movement is the one case that keeps state: fractional horizontal distance is
 * accumulated per player and per movement type, and only whole blocks are reported. That leftover
 * distance is discarded on quit.
 */
package net.lorletix.oneblock.missions;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.lorletix.oneblock.island.MissionObjectiveType;

import com.destroystokyo.paper.event.player.PlayerJumpEvent;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockState;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.entity.EntityBreedEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityMountEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.EntityTameEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.FurnaceExtractEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerLevelChangeEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerShearEntityEvent;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Fa avanzare le missioni dagli eventi di gioco. Depositi in banca, acquisti di potenziamenti e
 * inviti sono contati dove avvengono.
 */
public class MissionListener implements Listener {

    /**
     * Crop block types are what a player breaks when harvesting and what is placed when seeds are
     * planted, so each such event counts twice.
     */
    private static final Set<Material> CROPS = Set.of(Material.WHEAT, Material.CARROTS, Material.POTATOES,
            Material.BEETROOTS, Material.NETHER_WART);

    /**
     * All progress goes through this service.
     */
    private final MissionService missions;
    /** Distanza percorsa e non ancora contata, in blocchi, per giocatore e tipo. */
    private final Map<UUID, Map<MissionObjectiveType, Double>> distance = new ConcurrentHashMap<>();

    public MissionListener(MissionService missions) {
        this.missions = missions;
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBreak(BlockBreakEvent event) {
        Material type = event.getBlock().getType();
        // Every broken block counts for BREAK_BLOCK; crops also count for HARVEST_CROP.
        missions.track(event.getPlayer(), MissionObjectiveType.BREAK_BLOCK, type, 1);
        if (CROPS.contains(type)) {
            missions.track(event.getPlayer(), MissionObjectiveType.HARVEST_CROP, type, 1);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlace(BlockPlaceEvent event) {
        Material type = event.getBlock().getType();
        missions.track(event.getPlayer(), MissionObjectiveType.PLACE_BLOCK, type, 1);
        // Placing a crop block also counts as PLANT_SEED.
        if (CROPS.contains(type)) {
            missions.track(event.getPlayer(), MissionObjectiveType.PLANT_SEED, type, 1);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onFish(PlayerFishEvent event) {
        // Only a successful catch that produced an item entity counts, by the caught item's type
        // and stack size.
        if (event.getState() == PlayerFishEvent.State.CAUGHT_FISH && event.getCaught() instanceof Item item) {
            missions.track(event.getPlayer(), MissionObjectiveType.FISH_CATCH, item.getItemStack().getType(), item.getItemStack().getAmount());
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onCraft(CraftItemEvent event) {
        if (event.getWhoClicked() instanceof Player player) {
            ItemStack result = event.getRecipe().getResult();
            // Counts the recipe's result type and amount once per craft event.
            missions.track(player, MissionObjectiveType.CRAFT_ITEM, result.getType(), result.getAmount());
        }
    }

    /**
     * No ignoreCancelled here; the furnace extract, experience and level events are handled
     * without it.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onSmelt(FurnaceExtractEvent event) {
        missions.track(event.getPlayer(), MissionObjectiveType.SMELT_ITEM, event.getItemType(), event.getItemAmount());
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEnchant(EnchantItemEvent event) {
        missions.track(event.getEnchanter(), MissionObjectiveType.ENCHANT_ITEM, event.getItem().getType(), 1);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onTame(EntityTameEvent event) {
        if (event.getOwner() instanceof Player player) {
            // Only taming by a player counts, and likewise for breeding below.
            missions.track(player, MissionObjectiveType.TAME_ANIMAL, 1);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBreed(EntityBreedEvent event) {
        if (event.getBreeder() instanceof Player player) {
            missions.track(player, MissionObjectiveType.BREED_ANIMAL, 1);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onShear(PlayerShearEntityEvent event) {
        // Only shearing sheep counts.
        if (event.getEntity().getType() == EntityType.SHEEP) {
            missions.track(event.getPlayer(), MissionObjectiveType.SHEAR_SHEEP, 1);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onFill(PlayerBucketFillEvent event) {
        // Filling counts the clicked block's material; emptying counts the bucket's material.
        missions.track(event.getPlayer(), MissionObjectiveType.FILL_BUCKET, event.getBlock().getType(), 1);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEmpty(PlayerBucketEmptyEvent event) {
        missions.track(event.getPlayer(), MissionObjectiveType.EMPTY_BUCKET, event.getBucket(), 1);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEat(PlayerItemConsumeEvent event) {
        // Only edible items count as EAT_FOOD, so drinking a non-edible item does not.
        if (event.getItem().getType().isEdible()) {
            missions.track(event.getPlayer(), MissionObjectiveType.EAT_FOOD, event.getItem().getType(), 1);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onKill(EntityDeathEvent event) {
        // Deaths without a player killer are not counted as kills.
        Player killer = event.getEntity().getKiller();
        if (killer == null) {
            return;
        }
        // A player death counts as KILL_PLAYER for the killer; any other entity counts as
        // KILL_MOB. The same event also reaches onDie for the victim.
        if (event instanceof PlayerDeathEvent) {
            missions.track(killer, MissionObjectiveType.KILL_PLAYER, 1);
        } else {
            missions.track(killer, MissionObjectiveType.KILL_MOB, 1);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onDie(PlayerDeathEvent event) {
        missions.track(event.getEntity(), MissionObjectiveType.DIE, 1);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onDamage(EntityDamageEvent event) {
        // Final damage is rounded to whole points. For example, 2.6 counts as 3, while 0.4 rounds
        // to 0 and is skipped.
        int amount = (int) Math.round(event.getFinalDamage());
        if (amount <= 0) {
            return;
        }
        if (event.getEntity() instanceof Player victim) {
            missions.track(victim, MissionObjectiveType.TAKE_DAMAGE, amount);
        }
        // In player-versus-player damage, the same amount counts as TAKE_DAMAGE for the victim and
        // DEAL_DAMAGE for the attacker; projectiles are credited to their shooter.
        if (event instanceof EntityDamageByEntityEvent byEntity) {
            Object damager = byEntity.getDamager() instanceof Projectile p ? p.getShooter() : byEntity.getDamager();
            if (damager instanceof Player attacker) {
                missions.track(attacker, MissionObjectiveType.DEAL_DAMAGE, amount);
            }
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onJump(PlayerJumpEvent event) {
        missions.track(event.getPlayer(), MissionObjectiveType.JUMP, 1);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onMove(PlayerMoveEvent event) {
        Location from = event.getFrom();
        Location to = event.getTo();
        // Moves between worlds are skipped, so a teleport across worlds adds no distance.
        if (to == null || from.getWorld() != to.getWorld()) {
            return;
        }
        Player player = event.getPlayer();
        // Gliding takes precedence over swimming, and swimming over walking.
        MissionObjectiveType type = player.isGliding() ? MissionObjectiveType.ELYTRA_DISTANCE
                : player.isSwimming() ? MissionObjectiveType.SWIM_DISTANCE : MissionObjectiveType.WALK_DISTANCE;
        double dx = to.getX() - from.getX();
        double dz = to.getZ() - from.getZ();
        // Only horizontal distance is added, into the running total for this player and type.
        double total = distance.computeIfAbsent(player.getUniqueId(), k -> new ConcurrentHashMap<>())
                .merge(type, Math.sqrt(dx * dx + dz * dz), Double::sum);
        // Example: three steps of 0.4 give totals of 0.4, 0.8 and then 1.2; the third step reports
        // 1 block and stores 0.2 back.
        int blocks = (int) total;
        if (blocks > 0) {
            distance.get(player.getUniqueId()).put(type, total - blocks);
            missions.track(player, type, blocks);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onExp(PlayerExpChangeEvent event) {
        // Only gains count toward experience.
        if (event.getAmount() > 0) {
            missions.track(event.getPlayer(), MissionObjectiveType.GAIN_EXPERIENCE, event.getAmount());
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onLevel(PlayerLevelChangeEvent event) {
        // A jump of several levels counts as the difference, so going from 4 to 7 adds 3.
        if (event.getNewLevel() > event.getOldLevel()) {
            missions.track(event.getPlayer(), MissionObjectiveType.LEVEL_UP, event.getNewLevel() - event.getOldLevel());
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onShoot(EntityShootBowEvent event) {
        if (event.getEntity() instanceof Player player) {
            missions.track(player, MissionObjectiveType.SHOOT_ARROW, 1);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onHit(ProjectileHitEvent event) {
        // Counts only a projectile fired by a player that hits a target block.
        if (event.getHitBlock() != null && event.getHitBlock().getType() == Material.TARGET
                && event.getEntity().getShooter() instanceof Player player) {
            missions.track(player, MissionObjectiveType.HIT_ARROW_TARGET, 1);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onOpen(InventoryOpenEvent event) {
        // Only inventories backed by a block state count, tracked by that block's type.
        if (event.getPlayer() instanceof Player player && event.getInventory().getHolder() instanceof BlockState state) {
            missions.track(player, MissionObjectiveType.OPEN_CONTAINER, state.getType(), 1);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onMount(EntityMountEvent event) {
        if (event.getEntity() instanceof Player player) {
            missions.track(player, MissionObjectiveType.RIDE_ENTITY, 1);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onSleep(PlayerBedEnterEvent event) {
        // Only a successful bed entry counts.
        if (event.getBedEnterResult() == PlayerBedEnterEvent.BedEnterResult.OK) {
            missions.track(event.getPlayer(), MissionObjectiveType.SLEEP_IN_BED, 1);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPickup(EntityPickupItemEvent event) {
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }
        ItemStack stack = event.getItem().getItemStack();
        ItemMeta meta = stack.getItemMeta();
        // The display name is passed along for name-based objectives; it is null when the item has
        // none.
        String name = meta != null && meta.hasDisplayName() ? meta.getDisplayName() : null;
        missions.track(player, MissionObjectiveType.CUSTOM_ITEM_OBTAIN, stack.getType(), name, stack.getAmount());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // Discards the player's uncounted fractional distance.
        distance.remove(event.getPlayer().getUniqueId());
    }
}
