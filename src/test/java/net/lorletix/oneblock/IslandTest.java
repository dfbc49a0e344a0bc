/*
 * Drives island life end to end through player commands: creation, optionally from a starter
 * schematic, home and spawn teleports, the private End, deletion with its confirmation and
 * cooldown, visits and the visit toggle, and the help text and tab completion. The server runs
 * with WorldEdit so schematics can be pasted. Each test makes its own players, switches to the
 * premium tier where a feature needs it, and puts back any configuration it changes.
 */
package net.lorletix.oneblock;

import static net.lorletix.oneblock.StandIn.assertContains;
import static net.lorletix.oneblock.StandIn.islandOf;
import static net.lorletix.oneblock.StandIn.plugin;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;

import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.lorletix.oneblock.island.Island;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A: island lifecycle and travel. */
class IslandTest extends ServerTest {

    @BeforeAll
    static void start() throws Exception {
        s = new StandIn("Vault", "WorldEdit").start();
    }

    /**
     * The island world that the block assertions read from.
     */
    static World world() {
        return Bukkit.getWorld("oneblock_world");
    }

    /** J01 */
    @Test
    void createBuildsTheIslandAndTeleports() {
        String out = s.run("join Ann", "Ann /ob create", "Ann where");
        assertContains(out, "Creazione dell'isola in corso", "La tua isola è pronta", "Ann at oneblock_world ");
        Island island = islandOf("Ann");
        assertNotNull(island);
        assertFalse(world().getBlockAt(island.getOneBlockLocation()).getType().isAir());
        // The arrival point is the slot's column times 250 at z 0, one above y 100 and shifted
        // half a block; for slot 2 that reads 500.5 101 0.5.
        assertContains(out, "at oneblock_world " + (island.getSlot() * 250) + ".5 101 0.5");
        // A chest stands on the +x side of the one block.
        assertEquals(Material.CHEST, world().getBlockAt(island.getOneBlockLocation().add(1, 0, 0)).getType());
        // A second create by an owner is refused.
        assertContains(s.run("Ann /ob create"), "Hai già un'isola");
    }

    /** J02: the starter-schematic picker pastes the chosen schematic, clears its signs and chests. */
    @Test
    void createFromStarterSchematic() throws Exception {
        // The schematic goes into the plug-in's schematics folder, which the picker lists.
        Path dir = s.folder.resolve("plugins/ShadowOneBlock/schematics");
        Files.createDirectories(dir);
        writeSchematic(dir.resolve("tower.schem"));
        // With the config flag and premium both on, create opens the picker menu instead of
        // building straight away.
        plugin().getConfig().set("oneblock.starter-schematic", true);
        StandIn.premium();
        try {
            String out = s.run("join Sam", "Sam /ob create");
            assertContains(out, "[Sam menu]", "tower");
            out = s.run("Sam click 0");
            assertContains(out, "La tua isola è pronta");
            Island island = islandOf("Sam");
            // The island remembers the file name of the schematic it was built from.
            assertEquals("tower.schem", island.getSchematicId());
            int x = island.getSlot() * 250;
            assertEquals(Material.STONE, world().getBlockAt(x - 1, 100, -1).getType());
            // The pasted sign comes out as air while the stone layer stays.
            assertEquals(Material.AIR, world().getBlockAt(x, 102, -1).getType(), "signs are removed");
            assertFalse(world().getBlockAt(x, 100, 0).getType().isAir(), "the one block sits on the centre");
        } finally {
            // Put back in finally so later creations in this class skip the picker even when an
            // assertion fails.
            plugin().getConfig().set("oneblock.starter-schematic", false);
        }
    }

    /** A 3x3x3 Sponge v2 schematic: a stone floor and an oak sign above it. */
    static void writeSchematic(Path file) throws Exception {
        // BlockData holds one palette index per block, 27 for 3 by 3 by 3; under the Palette
        // below, 0 is air, 1 stone and 2 the sign.
        byte[] data = new byte[27];
        // The first 9 entries fill one whole layer with stone.
        for (int i = 0; i < 9; i++) data[i] = 1;
        data[9 + 3] = 2;
        CompoundBinaryTag tag = CompoundBinaryTag.builder()
                .putInt("Version", 2).putShort("Width", (short) 3).putShort("Height", (short) 3).putShort("Length", (short) 3)
                .put("Palette", CompoundBinaryTag.builder().putInt("minecraft:air", 0).putInt("minecraft:stone", 1)
                        .putInt("minecraft:oak_sign[rotation=0]", 2).build())
                .putByteArray("BlockData", data).putIntArray("Offset", new int[] {0, 0, 0}).build();
        // Written gzip-compressed, as Sponge schematic files are.
        BinaryTagIO.writer().write(tag, file, BinaryTagIO.Compression.GZIP);
    }

    /** J03 and J04 */
    @Test
    void homeAndSetHome() {
        s.run("join Bea", "Bea /ob create");
        Island island = islandOf("Bea");
        int x = island.getSlot() * 250;
        // Sethome saves the point where the player stands, here 3 along x and 2 along z from the
        // slot's column.
        assertContains(s.run("Bea tp oneblock_world " + (x + 3) + " 101 2", "Bea /ob sethome"), "Home dell'isola impostata qui.");
        // Going to spawn first proves that home teleports back to the saved point rather than
        // leaving the player where he is.
        assertContains(s.run("Bea /ob spawn", "Bea /ob home", "Bea where"), "Bea at oneblock_world " + (x + 3) + " 101 2");
        // Sethome is refused away from the player's own island, here in the main world.
        assertContains(s.run("Bea tp world 5000 70 0", "Bea /ob sethome"), "Devi essere sulla tua isola");
        assertContains(s.run("join Nobody", "Nobody /ob home"), "Non hai un'isola");
    }

    /** J05 */
    @Test
    void spawnGoesToTheHub() {
        // Spawn is the hub, with a smooth quartz block under the landing point.
        assertContains(s.run("join Sid", "Sid /ob spawn", "Sid where"), "Teletrasporto in corso", "Sid at oneblock_world -250.5 101 0.5");
        assertEquals(Material.SMOOTH_QUARTZ, world().getBlockAt(-251, 100, 0).getType());
    }

    /** J06: behind the licence gate the private End exists and /ob end reaches its platform. */
    @Test
    void endReachesThePrivateEndPlatform() throws Exception {
        s.run("join Eve", "Eve /ob create");
        assertContains(s.run("Eve /ob end"), "L'End privato non è disponibile");
        StandIn.premium();
        // The private dimension worlds are loaded by a private method, which the test calls by
        // reflection after switching premium on.
        Method worlds = ShadowOneBlockPlugin.class.getDeclaredMethod("loadOrCreatePrivateDimensionWorlds");
        worlds.setAccessible(true);
        worlds.invoke(plugin());
        int x = x("Eve");
        // The End arrival lands at y 101 above an end stone block at y 100 in the End world.
        assertContains(s.run("Eve /ob end", "Eve where"), "Eve at oneblock_world_the_end " + x + ".5 101 0.5");
        assertEquals(Material.END_STONE, Bukkit.getWorld("oneblock_world_the_end").getBlockAt(x, 100, 0).getType());
    }

    /** J07: confirm, deletion, cooldown for a repeat deleter. */
    @Test
    void deleteWithConfirmationAndCooldown() {
        s.run("join Dan", "Dan /ob create");
        int x = x("Dan");
        // Delete without confirm only asks, offering clickable confirm and cancel commands.
        assertContains(s.run("Dan /ob delete"), "Vuoi davvero eliminare", "{/ob delete confirm}", "{/ob delete cancel}");
        assertContains(s.run("Dan /ob delete cancel"), "Eliminazione annullata");
        // Deletion completes once the 400 ticks have run, after which the island and its block are
        // gone.
        assertContains(s.run("Dan /ob delete confirm", "tick 400"), "La tua isola è stata eliminata");
        assertNull(islandOf("Dan"));
        assertEquals(Material.AIR, world().getBlockAt(x, 100, 0).getType());
        // A second create and delete cycle, then another create; the following deletion falls
        // inside the cooldown for repeat deleters.
        s.run("Dan /ob create", "Dan /ob delete confirm", "Dan /ob create");
        assertContains(s.run("Dan /ob delete confirm"), "Hai eliminato un'isola da poco");
        // A player with no island gets the owner-only message.
        assertContains(s.run("join Kim", "Kim /ob delete"), "Solo il proprietario");
    }

    /** J08 and J09: visits, then the owner closes the island from the settings menu. */
    @Test
    void visitAndCloseToVisitors() {
        s.run("join Vic", "Vic /ob create", "join Gus");
        int x = x("Vic");
        // A visitor lands at x+1, 101, 1 rather than on the one block itself.
        assertContains(s.run("Gus /ob visit Vic", "Gus where"), "Sei in visita all'isola di Vic", "Gus at oneblock_world " + (x + 1) + " 101 1");
        assertContains(s.run("Gus /ob visit"), "Uso: /ob visit <giocatore>");
        // Visiting a player who has no island, here Gus himself, reports the player as not found.
        assertContains(s.run("Gus /ob visit Gus"), "Giocatore non trovato");
        assertContains(s.run("Gus /ob settings"), "Non hai un'isola");
        // The settings click turns visits off, and the menu then shows Disattivo.
        assertContains(s.run("Vic /ob settings", "Vic click 12"), "&cDisattivo");
        assertFalse(islandOf("Vic").isVisitsAllowed());
        assertContains(s.run("Gus /ob visit Vic"), "disattivato le visite");
    }

    /** J10 */
    @Test
    void helpAndTabCompletion() {
        assertContains(s.run("join Hal", "Hal /ob"), "Comandi disponibili", "/ob create");
        // An unknown subcommand falls back to the help text.
        assertContains(s.run("Hal /ob foo"), "Comandi disponibili");
        assertContains(s.run("Hal tab /ob cr"), "[Hal tab] create");
        // top completes with its ranking kinds.
        assertContains(s.run("Hal tab /ob top "), "level", "likes");
        // admin setphase completes with the phase ids.
        assertContains(s.run("Hal tab /ob admin setphase "), "plains, underground, nether");
        assertContains(s.run("console /ob home"), "Questo comando è solo per i giocatori");
        s.run("join Hul");
        // Visit completion lists online names that start with H; Hul quits afterwards so later
        // tests don't see him.
        assertContains(s.run("Hal tab /ob visit H"), "[Hal tab] Hal, Hul");
        s.run("quit Hul");
    }
}
