/*
 * Exercises the plug-in from the outside: the IslandProvider service as other plug-ins reach it,
 * registration with the hub plug-in, hub ranks, perks, economy and teleports, PlaceholderAPI
 * placeholders, and the database row written when a player joins. The @BeforeAll method starts the
 * server with the economy, placeholder, hub and region plug-ins. It also builds the shared fixture
 * every test reads: Ow owns an island, Mb is its member and Ot has none.
 */
package net.lorletix.oneblock;

import static net.lorletix.oneblock.StandIn.assertContains;
import static net.lorletix.oneblock.StandIn.islandOf;
import static net.lorletix.oneblock.StandIn.plugin;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import net.lorletix.oneblock.api.IslandProvider;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInPlugins;

/** N and O: the public API, the suite, hub perks, regions, placeholders and join bookkeeping. */
class IntegrationTest extends ServerTest {

    @BeforeAll
    static void start() throws Exception {
        s = new StandIn("Vault", "PlaceholderAPI", "ShadowBasics", "ShadowRegions").start();
        s.run("join Ow", "Ow /ob create", "join Mb", "Ow /ob invite Mb", "Mb /ob accept Ow", "join Ot");
    }

    /**
     * Class name under which every service command below looks the provider up.
     */
    static final String API = IslandProvider.class.getName();

    /** J62: lookups as another plug-in makes them, through the ServicesManager. */
    @Test
    void providerLookups() {
        String id = islandOf("Ow").getId().toString();
        int x = x("Ow");
        assertContains(s.run("service " + API + " apiVersion"), "apiVersion = 1");
        // A member resolves to the island he belongs to, not only an owner.
        assertContains(s.run("service " + API + " islandOf Mb"), "islandOf = " + id);
        // A point inside Ow's island resolves to its id by location alone.
        assertContains(s.run("service " + API + " islandAt oneblock_world," + x + ",100,3"), "islandAt = " + id);
        assertContains(s.run("service " + API + " hasIsland Ot"), "hasIsland = false");
        assertContains(s.run("service " + API + " membersOf " + id), "membersOf = [" + Bukkit.getOfflinePlayer("Ow").getUniqueId());
        assertContains(s.run("service " + API + " radiusOf " + id), "radiusOf = 20");
        // An id that is not a valid island id yields 0 here and null for the owner, and a top list
        // of size 0 is empty.
        assertContains(s.run("service " + API + " radiusOf nonsense"), "radiusOf = 0");
        assertContains(s.run("service " + API + " ownerOf nonsense"), "ownerOf = null");
        assertContains(s.run("service " + API + " top points 0"), "top = []");
        // Only Ow's island is created in this class, hence 1.
        assertContains(s.run("service " + API + " islandCount"), "islandCount = 1");
    }

    /** J63 */
    @Test
    void providerPermissionChecks() {
        int x = x("Ow");
        String loc = "oneblock_world," + x + ",100,3";
        assertContains(s.run("service " + API + " canBuild Mb " + loc), "canBuild = true");
        assertContains(s.run("service " + API + " canBuild Ot " + loc), "canBuild = false");
        // Outside the oneblock world building is allowed for an outsider, and also when no player
        // is given.
        assertContains(s.run("service " + API + " canBuild Ot world,0,64,0"), "canBuild = true");
        assertContains(s.run("service " + API + " canBuild null world,0,64,0"), "canBuild = true");
        assertContains(s.run("service " + API + " isOwner Ow " + loc), "isOwner = true");
        assertContains(s.run("service " + API + " isMember Mb world,0,64,0"), "isMember = false");
    }

    /** J64: the plug-in announces itself to the suite and publishes its provider. */
    @Test
    void suiteRegistration() {
        StandInPlugins.ShadowBasics hub = (StandInPlugins.ShadowBasics) Bukkit.getPluginManager().getPlugin("ShadowBasics");
        assertTrue(hub.core().suite().announced.containsKey("shadowoneblock"));
        // The announcement lists IslandProvider first among what the plug-in provides.
        assertEquals(IslandProvider.class, hub.core().suite().announced.get("shadowoneblock").provides().get(0));
        assertTrue(hub.core().published.get(IslandProvider.class) instanceof IslandProvider);
        // Ow is made operator only for the suite command and loses it right after.
        assertContains(s.run("op Ow", "Ow /ob suite", "deop Ow"), "ShadowBasics &8(hub) &7attivo", "ShadowRegions &8(regioni) &7attivo");
    }

    /** J65: hub VIP perks scale caps and prices, ranks and money come from the hub, teleports go through it. */
    @Test
    void hubPerksRanksAndEconomy() {
        s.run("rank Ow [VIP] ! gold", "vip Ow oneblock.member-limit-bonus 5");
        // Twenty ticks pass before the scoreboard is read; the money line shows the hub balance
        // with two decimals.
        String board = s.run("tick 20", "board Ow");
        assertContains(board, "&7Soldi: &60.00 monete");
        assertContains(s.run("papi Ow %sob_player_money%"), "0.00 monete");
        // The visit is carried out by the hub's teleport, as its printed output shows.
        assertContains(s.run("Mb /ob visit Ow"), "ShadowBasics teleport: Mb");
        StandIn.premium();
        // With the 0.5 cost multiplier the level costs exactly the 500 given, so the balance drops
        // to 0.
        s.run("vip Ow oneblock.upgrade-cost-multiplier 0.5", "money Ow 500", "Ow /ob panel", "Ow click 14");
        assertContains(s.run("Ow click 0"), "Livello acquistato!");
        assertContains(s.run("money Ow"), "Ow money 0.0");
        // Back to the free tier so the other tests in this class don't run with premium on.
        StandIn.free();
    }

    /** J67 */
    @Test
    void placeholders() {
        assertContains(s.run("papi Ow %shadowoneblock_has_island% %sob_island_owner% %sob_island_members% %sob_island_phase_total%"),
                "si Ow 2 3");
        // For a player with no island, has_island gives no and the level gives an empty string.
        assertContains(s.run("papi Ot [%sob_has_island%] [%sob_island_level%]"), "[no] []");
        // An unknown key is left in the text unchanged.
        assertContains(s.run("papi Ow %sob_unknown_key%"), "%sob_unknown_key%");
    }

    /** J69: joining writes the player's row. */
    @Test
    void joinWritesThePlayerRow() throws Exception {
        // The tick lets work scheduled by the join run before the table is read.
        s.run("join Newbie", "tick 1");
        try (Connection c = plugin().getDatabase().getConnection();
             PreparedStatement st = c.prepareStatement("SELECT username FROM " + plugin().getDatabase().playersTable + " WHERE uuid = ?")) {
            st.setString(1, Bukkit.getOfflinePlayer("Newbie").getUniqueId().toString());
            try (ResultSet rs = st.executeQuery()) {
                assertTrue(rs.next());
                assertEquals("Newbie", rs.getString(1));
            }
        }
        // Joining records the player but does not create an island.
        assertFalse(islandOf("Newbie") != null);
    }
}
