/*
 * Checks the void, portal and hub safeguards by moving players and reading the positions and
 * cancel lines the server prints. The portal test switches to Premium after start-up, then creates
 * the private worlds and registers the portal listener itself before using them.
 */
package net.lorletix.oneblock;

import static net.lorletix.oneblock.StandIn.assertContains;
import static net.lorletix.oneblock.StandIn.plugin;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.lang.reflect.Method;

import net.lorletix.oneblock.listeners.PortalGuardListener;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** L: the void, portals and the hub. */
class SafetyTest extends ServerTest {

    @BeforeAll
    static void start() throws Exception {
        s = new StandIn("Vault").start();
    }

    /** J48 */
    @Test
    void voidFallReturnsHome() {
        s.run("join Vo", "Vo /ob create");
        int x = x("Vo");
        // Breaking the one block and letting a tick pass leaves its drop as an ITEM entity near
        // the block.
        s.run("Vo break " + x + " 100 0", "tick 1");
        assertContains(s.run("entities oneblock_world " + x + " 100 0 2"), "ITEM");
        // Falling to y 30 sends the owner back above their one block and clears the island's
        // drops.
        assertContains(s.run("Vo move " + (x + 30) + " 30 0"), "Vo at oneblock_world " + x + ".5 101 0.5");
        assertFalse(s.run("entities oneblock_world " + x + " 100 0 2").contains("ITEM"), "island drops are cleared");
        // A player with no island who falls is sent to -250.5 101 0.5, the same point the hub test
        // returns players to.
        assertContains(s.run("join Vn", "Vn tp oneblock_world 5000 60 0", "Vn move 5000 30 0"), "Vn at oneblock_world -250.5 101 0.5");
    }

    /** J49: behind the licence gate, portals lead to the island's private Nether and End and back home. */
    @Test
    void portalsLeadToPrivateDimensions() throws Exception {
        StandIn.premium();
        // The private method is called by reflection to create the Nether and End worlds that the
        // portals below lead to.
        Method worlds = ShadowOneBlockPlugin.class.getDeclaredMethod("loadOrCreatePrivateDimensionWorlds");
        worlds.setAccessible(true);
        worlds.invoke(plugin());
        Bukkit.getPluginManager().registerEvents(new PortalGuardListener(plugin()), plugin());
        s.run("join Po", "Po /ob create");
        int x = x("Po");
        assertContains(s.run("Po portal nether"), "Po at oneblock_world_nether " + x + ".5 101 0.5");
        // Arriving in the Nether leaves obsidian at the island's X, y 100, under the arrival
        // point.
        assertEquals(Material.OBSIDIAN, Bukkit.getWorld("oneblock_world_nether").getBlockAt(x, 100, 0).getType());
        // A second Nether portal leads back to the island in the main world.
        assertContains(s.run("Po portal nether"), "Po at oneblock_world " + x + ".5 101 0.5");
        assertContains(s.run("Po portal end"), "Po at oneblock_world_the_end " + x + ".5 101 0.5");
        // An end gateway on the island is refused with a hint to use the command instead.
        assertContains(s.run("Po tp oneblock_world " + x + " 101 0", "Po portal gateway"), "Usa /ob end");
        assertContains(s.run("join Pn", "Pn tp oneblock_world 5000 70 0", "Pn portal nether"), "Ti serve un'isola per usare un portale.");
    }

    /** J50 */
    @Test
    void hubGuard() {
        s.run("join Hu", "Hu tp oneblock_world -250 101 0");
        // An ordinary player at the hub gets the permission message on breaking, and placing is
        // cancelled too.
        assertContains(s.run("Hu break -251 100 0"), "Non hai il permesso", "break cancelled");
        assertContains(s.run("Hu place -251 101 2 DIRT"), "place cancelled");
        // Falling to y 70 at the hub returns the player to its spawn point.
        assertContains(s.run("Hu move -250 70 10"), "Hu at oneblock_world -250.5 101 0.5");
        // Op joins as an operator and may build at the hub.
        assertContains(s.run("join Op op", "Op tp oneblock_world -250 101 0", "Op place -251 101 2 DIRT"), "placed DIRT");
    }
}
