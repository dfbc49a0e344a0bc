/*
 * Keeps one regenerating block per island: each break counts toward the island's current phase,
 * spends one block of any active infusion, applies mutation effects to the breaker and schedules a
 * refill. The refill material comes from the phase's weight table, scaled first by the mutation's
 * rare bias and then by the infusion boost, and sampled through OneBlockWeights. When the phase's
 * block count is met, rewards go to online members, then either a draft opens or startPhase moves
 * the island on, resetting counters, setting the biome, saving and placing a fresh block. Island
 * state is saved on phase changes and every SAVE_EVERY breaks.
 */
package net.lorletix.oneblock.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import net.lorletix.oneblock.ShadowOneBlockPlugin;
import net.lorletix.oneblock.config.AffinityDefinition;
import net.lorletix.oneblock.config.InfusionConfig;
import net.lorletix.oneblock.config.MutationDefinition;
import net.lorletix.oneblock.config.OneBlockConfig;
import net.lorletix.oneblock.config.OneBlockPhase;
import net.lorletix.oneblock.infusion.InfusionState;
import net.lorletix.oneblock.island.Island;
import net.lorletix.oneblock.rewards.RewardExecutor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Container;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class OneBlockService {

    /**
     * The island is saved whenever its phase block count is a multiple of this, e.g. after break
     * 20, 40, 60, even when no phase change happened.
     */
    private static final int SAVE_EVERY = 20;

    /**
     * A rolled block of one of these types is filled with the phase's chest loot right after
     * placement.
     */
    private static final Set<Material> LOOT_CONTAINERS = Set.of(
            Material.CHEST, Material.TRAPPED_CHEST, Material.BARREL);

    private final ShadowOneBlockPlugin plugin;
    /**
     * Island ids with a refill task pending; while an id is present, further breaks schedule no
     * second task, so several breaks inside the delay still lead to one placement.
     */
    private final Set<UUID> regenerating = ConcurrentHashMap.newKeySet();

    public OneBlockService(ShadowOneBlockPlugin plugin) {
        this.plugin = plugin;
    }

    public OneBlockConfig config() {
        return plugin.getConfigManager().getOneBlockConfig();
    }

    public boolean isEnabled() {
        OneBlockConfig config = config();
        return config != null && config.usable();
    }

    /**
     * An island whose stored phase id matches no configured phase is treated as being in the first
     * phase; null comes back only while the feature is disabled.
     */
    public OneBlockPhase phaseOf(Island island) {
        if (!isEnabled()) {
            return null;
        }
        OneBlockPhase phase = config().byId(island.getPhaseId());
        return phase != null ? phase : config().first();
    }

    /**
     * Position counted from 1, e.g. the phase at index 2 reports 3; 0 means disabled.
     */
    public int phaseNumberOf(Island island) {
        OneBlockPhase phase = phaseOf(island);
        return phase == null ? 0 : config().indexOf(phase.id()) + 1;
    }

    /**
     * Mutations take effect only while the phaseDraft limit is on; otherwise the neutral NONE
     * definition is used.
     */
    public MutationDefinition mutationOf(Island island) {
        if (!plugin.limits().phaseDraft()) {
            return MutationDefinition.NONE;
        }
        return plugin.getConfigManager().getDraftConfig().mutation(island.getMutationId());
    }

    /**
     * Example: 500 required with a 0.75 multiplier gives round(375.0) = 375; the floor of 1 stops
     * a tiny multiplier from completing a phase without breaks.
     */
    public int blocksRequired(Island island) {
        OneBlockPhase phase = phaseOf(island);
        if (phase == null) {
            return 0;
        }
        double multiplier = mutationOf(island).blocksRequiredMultiplier();
        return Math.max(1, (int) Math.round(phase.blocksRequired() * multiplier));
    }

    /**
     * Capped at 1.0 because the count can pass the requirement, as in the final phase or while a
     * draft is pending; e.g. 150 of 500 gives 0.3.
     */
    public double progressOf(Island island) {
        int required = blocksRequired(island);
        if (required <= 0) {
            return 0.0;
        }
        return Math.min(1.0, (double) island.getPhaseBlocks() / required);
    }

    public void placeInitialBlock(Island island) {
        if (!isEnabled()) {
            return;
        }
        Location location = island.getOneBlockLocation();
        World world = location.getWorld();
        if (world == null) {
            return;
        }
        placeRolled(island, world.getBlockAt(location), phaseOf(island));
    }

    public void handleBreak(Island island, Player breaker, Block block) {
        if (!isEnabled()) {
            return;
        }

        OneBlockPhase phase = phaseOf(island);
        if (phase == null) {
            return;
        }
        MutationDefinition mutation = mutationOf(island);

        // The count goes up before the completion check below, so the break that reaches the
        // requirement completes the phase in this same call.
        island.countBlockBreak();
        consumeInfusion(island);
        applyMutationOnBreak(island, breaker, block, mutation);

        // add returns false while a refill is already queued for this island.
        if (regenerating.add(island.getId())) {
            int delay = Math.max(0, config().regenDelayTicks());
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                regenerating.remove(island.getId());
                // The task runs later; if the owner's registered island is no longer this object,
                // the refill is dropped.
                if (plugin.getIslandManager().getIslandByOwner(island.getOwner()) != island) {
                    return;
                }
                Location location = island.getOneBlockLocation();
                World world = location.getWorld();
                if (world != null) {
                    // The phase is read again when the task runs, so a phase change during the
                    // delay makes the refill use the new phase.
                    placeRolled(island, world.getBlockAt(location), phaseOf(island));
                }
            }, delay);
        }

        showProgress(breaker, island);

        boolean phaseChanged = checkPhaseCompletion(island, breaker);
        // A phase change always saves; otherwise only at the SAVE_EVERY interval.
        if (phaseChanged || island.getPhaseBlocks() % SAVE_EVERY == 0) {
            plugin.getIslandManager().save(island);
        }
    }

    private void placeRolled(Island island, Block block, OneBlockPhase phase) {
        if (phase == null) {
            // Without a phase the block becomes the configured fallback material.
            block.setType(config().fallbackMaterial(), false);
            return;
        }

        Material material = rollMaterial(island, phase);
        // The false flag places the block without triggering physics updates.
        block.setType(material, false);

        // The state is checked as a Container after the type change, and update(true, false)
        // forces the filled inventory back into the world without physics.
        if (LOOT_CONTAINERS.contains(material) && !phase.chestLoot().isEmpty()
                && block.getState() instanceof Container container) {
            for (ItemStack item : phase.freshChestLoot()) {
                container.getInventory().addItem(item);
            }
            container.update(true, false);
        }

        maybeSpawnMob(island, block, phase);
    }

    public Material rollMaterial(Island island, OneBlockPhase phase) {
        Map<Material, Double> weights = effectiveWeights(island, phase);
        double total = OneBlockWeights.total(weights);
        if (total <= 0) {
            return config().fallbackMaterial();
        }
        // The roll is uniform in [0, total), and pick walks the weights until it goes below zero.
        Material picked = OneBlockWeights.pick(weights, ThreadLocalRandom.current().nextDouble(total));
        // pick can return null if the roll passes every positive weight, so the fallback covers
        // that too.
        return picked != null ? picked : config().fallbackMaterial();
    }

    /**
     * Works on a copy so the phase's own table is never changed; the rare bias is applied before
     * the infusion, so infusion boosts scale already-biased weights.
     */
    public Map<Material, Double> effectiveWeights(Island island, OneBlockPhase phase) {
        Map<Material, Double> weights = OneBlockWeights.copyOf(phase.blockWeights());
        OneBlockWeights.applyRareBias(weights, mutationOf(island).rareBias(), phase.rareThreshold());
        applyInfusion(island, weights);
        return weights;
    }

    /**
     * Does nothing unless an infusion is active, the blockInfusion limit is on and the affinity id
     * resolves.
     */
    private void applyInfusion(Island island, Map<Material, Double> weights) {
        InfusionState state = island.getInfusion();
        if (state == null || !state.active() || !plugin.limits().blockInfusion()) {
            return;
        }
        InfusionConfig config = plugin.getConfigManager().getInfusionConfig();
        AffinityDefinition affinity = config.affinity(state.affinityId());
        if (affinity == null) {
            return;
        }
        OneBlockWeights.applyInfusion(weights, affinity.boosts(), state.bias(), config.injectWeightBase());
    }

    private void maybeSpawnMob(Island island, Block block, OneBlockPhase phase) {
        // E.g. a 0.1 phase chance with a 1.5 mutation multiplier gives 0.15; anything above 1 is
        // clamped to a sure spawn below.
        double chance = phase.mobChance() * mutationOf(island).mobChanceMultiplier();
        if (chance <= 0 || phase.mobWeights().isEmpty()) {
            return;
        }
        if (ThreadLocalRandom.current().nextDouble() >= Math.min(1.0, chance)) {
            return;
        }
        double total = phase.totalMobWeight();
        if (total <= 0) {
            return;
        }
        double roll = ThreadLocalRandom.current().nextDouble(total);
        EntityType chosen = null;
        for (Map.Entry<EntityType, Double> entry : phase.mobWeights().entrySet()) {
            roll -= entry.getValue();
            if (roll < 0) {
                chosen = entry.getKey();
                break;
            }
        }
        if (chosen == null) {
            return;
        }

        World world = block.getWorld();
        // Spawns centred on top of the block.
        Location spawn = block.getLocation().add(0.5, 1, 0.5);
        if (tooManyMobsAround(spawn)) {
            return;
        }
        try {
            world.spawnEntity(spawn, chosen);
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("phases.yml: '" + chosen
                    + "' cannot be spawned, check the 'mobs' section of phase '" + phase.id() + "'.");
        }
    }

    /**
     * Counts living non-player entities within an 8-block box and stops at the cap, read from
     * config (default 12, at least 1); with cap 12 the twelfth mob found returns true.
     */
    private boolean tooManyMobsAround(Location spawn) {
        int cap = Math.max(1, plugin.getConfig().getInt("oneblock.mob-cap-near-block", 12));
        int radius = 8;
        int seen = 0;
        for (Entity nearby : spawn.getWorld()
                .getNearbyEntities(spawn, radius, radius, radius)) {
            if (nearby instanceof LivingEntity && !(nearby instanceof Player) && ++seen >= cap) {
                return true;
            }
        }
        return false;
    }

    private void applyMutationOnBreak(Island island, Player breaker, Block block, MutationDefinition mutation) {
        if (mutation.isNone()) {
            return;
        }
        if (mutation.dropMultiplier() > 1.0) {
            dropExtra(breaker, block, mutation.dropMultiplier());
        }
        if (mutation.moneyPerBlock() > 0 && plugin.getEconomyService().isAvailable()) {
            plugin.getEconomyService().deposit(breaker, mutation.moneyPerBlock());
        }
        if (mutation.hasteLevel() > 0) {
            // The amplifier is level minus one because amplifier 0 is Haste I; 200 ticks lasts ten
            // seconds, ambient and without particles but with an icon.
            breaker.addPotionEffect(new PotionEffect(PotionEffectType.HASTE, 200,
                    mutation.hasteLevel() - 1, true, false, true));
        }
    }

    /**
     * Example: multiplier 2.4 gives 1 extra set of drops plus a 40% chance of a second; the drops
     * are computed for the main-hand item and cloned per copy.
     */
    private void dropExtra(Player breaker, Block block, double multiplier) {
        int extra = (int) Math.floor(multiplier) - 1;
        double remainder = multiplier - Math.floor(multiplier);
        if (remainder > 0 && ThreadLocalRandom.current().nextDouble() < remainder) {
            extra++;
        }
        if (extra <= 0) {
            return;
        }
        Collection<ItemStack> drops = block.getDrops(breaker.getInventory().getItemInMainHand(), breaker);
        if (drops.isEmpty()) {
            return;
        }
        Location where = block.getLocation().add(0.5, 0.5, 0.5);
        for (int i = 0; i < extra; i++) {
            for (ItemStack drop : drops) {
                block.getWorld().dropItemNaturally(where, drop.clone());
            }
        }
    }

    /**
     * One infusion block is spent per break; at zero the infusion is cleared and a cooldown set in
     * milliseconds, e.g. 300 seconds means now plus 300000.
     */
    private void consumeInfusion(Island island) {
        InfusionState state = island.getInfusion();
        if (state == null || !state.active()) {
            return;
        }
        InfusionState next = state.consumeOne();
        if (next.remainingBlocks() <= 0) {
            island.setInfusion(null);
            island.setInfusionCooldownUntil(System.currentTimeMillis()
                    + plugin.getConfigManager().getInfusionConfig().cooldownSeconds() * 1000L);
            plugin.getOneBlockMessenger().infusionEnded(island);
            plugin.getOneBlockMessenger().persistInfusion(island);
        } else {
            island.setInfusion(next);
            // Persisted only every 25 remaining blocks, plus at the end, to limit writes.
            if (next.remainingBlocks() % 25 == 0) {
                plugin.getOneBlockMessenger().persistInfusion(island);
            }
        }
    }

    /**
     * Returns true when the island's phase state changed and must be saved.
     */
    private boolean checkPhaseCompletion(Island island, Player breaker) {
        OneBlockPhase phase = phaseOf(island);
        if (phase == null) {
            return false;
        }
        int required = blocksRequired(island);
        if (island.getPhaseBlocks() < required) {
            return false;
        }
        if (island.hasPendingDraft()) {
            return false; // Wait until the player has chosen
        }

        OneBlockPhase next = config().next(phase.id());
        if (next == null) {
            // In the final phase rewards fire only on the exact break that reaches the
            // requirement, so later breaks past it don't grant them again.
            if (island.getPhaseBlocks() == required) {
                grantPhaseRewards(island, phase);
                plugin.getOneBlockMessenger().finalPhaseReached(island, phase);
                return true;
            }
            return false;
        }

        grantPhaseRewards(island, phase);
        // When a draft opens, startPhase is not called here and the island stays in the finished
        // phase.
        if (plugin.getDraftService().canOpenFor(island)) {
            plugin.getDraftService().open(island, phase, breaker);
            return true; // The phase holds until the player has chosen
        }
        startPhase(island, next, null);
        return true;
    }

    /**
     * Clears the block count, sets the mutation (null for none) and clears draft candidates; the
     * new block is placed last so it is rolled from the new phase and mutation.
     */
    public void startPhase(Island island, OneBlockPhase phase, String mutationId) {
        if (phase == null) {
            return;
        }
        island.setPhaseId(phase.id());
        island.setPhaseBlocks(0);
        island.setMutationId(mutationId);
        island.setDraftCandidates(List.of());
        applyBiome(island, phase);
        plugin.getOneBlockMessenger().persistPhaseState(island);
        plugin.getIslandManager().save(island);
        plugin.getOneBlockMessenger().phaseStarted(island, phase, mutationId);
        placeInitialBlock(island);
    }

    private void grantPhaseRewards(Island island, OneBlockPhase phase) {
        if (phase.rewards().isEmpty()) {
            return;
        }
        for (Player member : onlineMembers(island)) {
            RewardExecutor.grantAll(member, phase.rewards());
        }
    }

    /**
     * The radius comes from config, default 10, clamped to 0..32; with 10 it covers a 21 by 21
     * column area over up to 21 heights.
     */
    private void applyBiome(Island island, OneBlockPhase phase) {
        if (phase.biome() == null) {
            return;
        }
        Location center = island.getOneBlockLocation();
        World world = center.getWorld();
        if (world == null) {
            return;
        }
        // Sets the biome in a radius around the block, the height clamped to the world limits
        int radius = Math.max(0, Math.min(32, plugin.getConfig().getInt("oneblock.biome-radius", 10)));
        int minY = Math.max(world.getMinHeight(), center.getBlockY() - radius);
        int maxY = Math.min(world.getMaxHeight() - 1, center.getBlockY() + radius);
        for (int x = center.getBlockX() - radius; x <= center.getBlockX() + radius; x++) {
            for (int z = center.getBlockZ() - radius; z <= center.getBlockZ() + radius; z++) {
                for (int y = minY; y <= maxY; y++) {
                    world.setBiome(x, y, z, phase.biome());
                }
            }
        }
        // Refreshes the chunks around the centre so clients see the new biome; with radius 10, 10
        // >> 4 is 0, plus 1 gives a 3 by 3 chunk square, covering an area that spills into
        // neighbouring chunks.
        int chunkRadius = (radius >> 4) + 1;
        int baseChunkX = center.getBlockX() >> 4;
        int baseChunkZ = center.getBlockZ() >> 4;
        for (int cx = baseChunkX - chunkRadius; cx <= baseChunkX + chunkRadius; cx++) {
            for (int cz = baseChunkZ - chunkRadius; cz <= baseChunkZ + chunkRadius; cz++) {
                world.refreshChunk(cx, cz);
            }
        }
    }

    /**
     * The owner comes first, then members; offline players are skipped.
     */
    public List<Player> onlineMembers(Island island) {
        List<Player> players = new ArrayList<>();
        Player owner = Bukkit.getPlayer(island.getOwner());
        if (owner != null) {
            players.add(owner);
        }
        for (UUID member : island.getMembers()) {
            Player player = Bukkit.getPlayer(member);
            if (player != null) {
                players.add(player);
            }
        }
        return players;
    }

    private void showProgress(Player breaker, Island island) {
        if (!config().actionBarProgress()) {
            return;
        }
        plugin.getOneBlockMessenger().progressBar(breaker, island);
    }

    /**
     * Each member hears the sound at their own location.
     */
    public void playPhaseSound(Island island) {
        for (Player member : onlineMembers(island)) {
            member.playSound(member.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1f, 1f);
        }
    }
}
