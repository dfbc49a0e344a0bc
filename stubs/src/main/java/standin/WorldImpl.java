// Stand-in server: a world is a map of positions to blocks, with entities. The default world is flat;
// a world with a ChunkGenerator gets it called for each new chunk. save() writes the changed blocks
// to <name>.world in the server folder and createWorld reads them back.
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.generator.BiomeProvider;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.generator.WorldInfo;
import org.bukkit.inventory.ItemStack;

/**
 * Keeps block types, biomes and containers in hash maps keyed by key's packed coordinates. Reads
 * fill in unset blocks from the flat layout and run the chunk generator first.
 */
public class WorldImpl implements World, WorldInfo {
    private final StandInServer server;
    private final String name;
    private final Environment environment;
    private final ChunkGenerator generator;
    private final boolean flat;
    private final Map<Long, Material> blocks = new HashMap<>();
    private final Map<Long, Biome> biomes = new HashMap<>();
    final Map<Long, InventoryImpl> containers = new HashMap<>();
    private final Set<Long> generated = new HashSet<>();
    final List<Entity> entities = new CopyOnWriteArrayList<>();
    private Location spawn;

    WorldImpl(StandInServer server, String name, Environment environment, ChunkGenerator generator) {
        this.server = server;
        this.name = name;
        this.environment = environment;
        this.generator = generator;
        this.flat = generator == null && environment == Environment.NORMAL;
        this.spawn = new Location(this, 0.5, flat ? 65 : 100, 0.5);
        load();
    }

    static long key(int x, int y, int z) {
        return ((long) (x & 0x3FFFFFF) << 38) | ((long) (z & 0x3FFFFFF) << 12) | (y & 0xFFF);
    }

    private static int[] unkey(long k) {
        int x = (int) (k >> 38), z = (int) (k << 26 >> 38), y = (int) (k & 0xFFF);
        if (y >= 2048) y -= 4096;
        return new int[] {x, y, z};
    }

    synchronized Material typeAt(int x, int y, int z) {
        if (y < getMinHeight() || y >= getMaxHeight()) return Material.AIR;
        generate(x >> 4, z >> 4);
        Material m = blocks.get(key(x, y, z));
        if (m != null) return m;
        if (!flat) return Material.AIR;
        if (y == 64) return Material.GRASS_BLOCK;
        if (y >= 61 && y < 64) return Material.DIRT;
        if (y == getMinHeight()) return Material.BEDROCK;
        return y < 61 ? Material.STONE : Material.AIR;
    }

    synchronized void setTypeAt(int x, int y, int z, Material m) {
        if (y < getMinHeight() || y >= getMaxHeight()) return;
        generate(x >> 4, z >> 4);
        long k = key(x, y, z);
        blocks.put(k, m);
        if (!BlockImpl.isContainer(m)) containers.remove(k);
    }

    synchronized InventoryImpl containerAt(int x, int y, int z, org.bukkit.inventory.InventoryHolder holder) {
        return containers.computeIfAbsent(key(x, y, z), k -> new InventoryImpl(holder, 27, "Container"));
    }

    private void generate(int cx, int cz) {
        // Each chunk runs only generateNoise and generateSurface once, unlike a Bukkit server,
        // which also runs generateBedrock, generateCaves and populators. The ChunkData here is an
        // empty anonymous object that is never read afterwards, so what the generator writes into
        // it does not show up in typeAt.
        if (generator == null || !generated.add(((long) cx << 32) ^ (cz & 0xFFFFFFFFL))) return;
        ChunkGenerator.ChunkData data = new ChunkGenerator.ChunkData() { };
        Random random = new Random(name.hashCode() * 31L + cx * 7919L + cz);
        generator.generateNoise(this, random, cx, cz, data);
        generator.generateSurface(this, random, cx, cz, data);
    }

    // ---- World ----

    @Override public String getName() { return name; }
    @Override public Location getSpawnLocation() { return spawn.clone(); }
    @Override public boolean setSpawnLocation(Location l) { spawn = new Location(this, l.getX(), l.getY(), l.getZ(), l.getYaw(), l.getPitch()); return true; }
    @Override public boolean setSpawnLocation(int x, int y, int z) { spawn = new Location(this, x, y, z); return true; }
    /** The stand-in spawns no mobs by itself, so there is no natural spawning for the flags to stop. */
    @Override public void setSpawnFlags(boolean monsters, boolean animals) { }
    @Override public Block getBlockAt(int x, int y, int z) { return new BlockImpl(this, x, y, z); }
    @Override public Block getBlockAt(Location l) { return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ()); }
    @Override public int getMinHeight() { return environment == Environment.NORMAL ? -64 : 0; }
    @Override public int getMaxHeight() { return environment == Environment.NORMAL ? 320 : 256; }

    @Override
    public synchronized Biome getBiome(int x, int y, int z) {
        Biome b = biomes.get(key(x, y, z));
        if (b != null) return b;
        BiomeProvider provider = generator == null ? null : generator.getDefaultBiomeProvider(this);
        if (provider != null) return provider.getBiome(this, x, y, z);
        return environment == Environment.NETHER ? Biome.NETHER_WASTES : environment == Environment.THE_END ? Biome.THE_END : Biome.PLAINS;
    }

    @Override public synchronized void setBiome(int x, int y, int z, Biome biome) { biomes.put(key(x, y, z), biome); }
    /**
     * Always returns true without resending anything, since no client is connected.
     */
    @Override public boolean refreshChunk(int x, int z) { return true; }
    @Override public Chunk getChunkAt(int x, int z) { return new ChunkImpl(this, x, z); }

    @Override
    public Entity spawnEntity(Location location, EntityType type) {
        Entity e = EntityImpl.create(type, location.clone());
        if (e instanceof LivingEntity living && !(e instanceof Player)) {
            CreatureSpawnEvent event = new CreatureSpawnEvent(living);
            Bukkit.getPluginManager().callEvent(event);
            if (event.isCancelled()) return e;
        }
        entities.add(e);
        return e;
    }

    @Override
    public Collection<Entity> getNearbyEntities(Location l, double dx, double dy, double dz) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : allEntities()) {
            Location p = e.getLocation();
            if (Math.abs(p.getX() - l.getX()) <= dx && Math.abs(p.getY() - l.getY()) <= dy && Math.abs(p.getZ() - l.getZ()) <= dz) out.add(e);
        }
        return out;
    }

    List<Entity> allEntities() {
        List<Entity> all = new ArrayList<>(entities);
        all.addAll(getPlayers());
        return all;
    }

    /**
     * Drops at exactly the given location, like dropItem, whereas Bukkit documents
     * dropItemNaturally as adding a random offset.
     */
    @Override public Item dropItemNaturally(Location l, ItemStack item) { return dropItem(l, item); }

    @Override
    public Item dropItem(Location l, ItemStack item) {
        EntityImpl.ItemImpl e = new EntityImpl.ItemImpl(l.clone(), item.clone());
        entities.add(e);
        return e;
    }

    @Override
    public List<Player> getPlayers() {
        List<Player> out = new ArrayList<>();
        for (Player p : server.getOnlinePlayers()) if (p.getWorld() == this) out.add(p);
        return out;
    }

    private Path file() { return server.folder().toPath().resolve(name + ".world"); }

    /**
     * Writes only the spawn coordinates and block types that were set explicitly. Biomes,
     * container contents and entities are not saved, unlike a server world save.
     */
    @Override
    public synchronized void save() {
        StringBuilder sb = new StringBuilder();
        sb.append("spawn ").append(spawn.getX()).append(' ').append(spawn.getY()).append(' ').append(spawn.getZ()).append('\n');
        for (Map.Entry<Long, Material> e : blocks.entrySet()) {
            int[] p = unkey(e.getKey());
            sb.append(p[0]).append(' ').append(p[1]).append(' ').append(p[2]).append(' ').append(e.getValue().name()).append('\n');
        }
        try {
            Files.writeString(file(), sb.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            server.getLogger().log(Level.WARNING, "Could not save world " + name, e);
        }
    }

    private void load() {
        if (!Files.isRegularFile(file())) return;
        try {
            for (String line : Files.readAllLines(file(), StandardCharsets.UTF_8)) {
                String[] f = line.split(" ");
                if (f[0].equals("spawn")) {
                    spawn = new Location(this, Double.parseDouble(f[1]), Double.parseDouble(f[2]), Double.parseDouble(f[3]));
                } else if (f.length == 4) {
                    blocks.put(key(Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2])), Material.valueOf(f[3]));
                }
            }
        } catch (IOException | RuntimeException e) {
            server.getLogger().log(Level.WARNING, "Could not read world " + name, e);
        }
    }

    @Override public String toString() { return "World{" + name + "}"; }

    record ChunkImpl(WorldImpl world, int x, int z) implements Chunk {

        @Override
        public Entity[] getEntities() {
            return world.allEntities().stream().filter(e -> e.getLocation().getBlockX() >> 4 == x && e.getLocation().getBlockZ() >> 4 == z).toArray(Entity[]::new);
        }
    }
}
