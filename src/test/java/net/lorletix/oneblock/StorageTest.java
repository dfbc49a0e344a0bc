/*
 * Tests the SQL repositories against the plug-in's own Database, then the MySQL path by changing
 * the running plug-in's config and building a second Database. Repository tests use random UUIDs
 * and fresh islands, so their rows do not collide with other tests' rows. The MySQL tests switch
 * to Premium and then restore the config and the free tier in a finally block, because the server
 * and its config are shared by the whole class.
 */
package net.lorletix.oneblock;

import static net.lorletix.oneblock.StandIn.assertContains;
import static net.lorletix.oneblock.StandIn.plugin;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import net.lorletix.oneblock.bank.BankTransaction;
import net.lorletix.oneblock.db.Database;
import net.lorletix.oneblock.db.PlayerRepository;
import net.lorletix.oneblock.db.SqlBankRepository;
import net.lorletix.oneblock.db.SqlIslandRepository;
import net.lorletix.oneblock.db.SqlPlayerRepository;
import net.lorletix.oneblock.db.SqlUpgradeRepository;
import net.lorletix.oneblock.island.Island;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The repositories on H2 through the plug-in's own Database, and the MySQL path on MariaDB. */
class StorageTest extends ServerTest {

    @BeforeAll
    static void start() throws Exception {
        s = new StandIn("Vault").start();
    }

    /**
     * Saves a new island with random ids at a fixed location, so each test writes its rows under
     * an island stored in the given database.
     */
    static Island island(Database db) {
        Island island = new Island(UUID.randomUUID(), UUID.randomUUID(), new Location(Bukkit.getWorld("oneblock_world"), 7000.5, 100, 0.5), 20, 28);
        new SqlIslandRepository(db, plugin()).saveIsland(island);
        return island;
    }

    @Test
    void playerRowsKeepTheScoreboardChoiceAndDeletions() {
        SqlPlayerRepository players = new SqlPlayerRepository(plugin().getDatabase(), plugin());
        UUID id = UUID.randomUUID();
        // With no row, the passed default comes back and the delete history is NONE.
        assertTrue(players.loadScoreboardEnabled(id, true), "no row: the default");
        assertEquals(PlayerRepository.DeleteHistory.NONE, players.loadDeleteHistory(id));
        players.upsert(id, "Rowan");
        players.saveScoreboardEnabled(id, false);
        players.saveDeleteHistory(id, new PlayerRepository.DeleteHistory(3, 1234L));
        // A second upsert with a new name must keep the scoreboard choice and delete history saved
        // after the first.
        players.upsert(id, "Rowan2");
        assertFalse(players.loadScoreboardEnabled(id, true));
        assertEquals(new PlayerRepository.DeleteHistory(3, 1234L), players.loadDeleteHistory(id));
    }

    @Test
    void upgradeLevelsArePerIslandAndUpserted() {
        Island island = island(plugin().getDatabase());
        SqlUpgradeRepository upgrades = new SqlUpgradeRepository(plugin().getDatabase(), plugin());
        // The second radius purchase replaces the first, and level 0 for members is still stored
        // and returned.
        upgrades.savePurchase(island.getId(), "radius", 1);
        upgrades.savePurchase(island.getId(), "radius", 2);
        upgrades.savePurchase(island.getId(), "members", 0);
        assertEquals(java.util.Map.of("radius", 2, "members", 0), upgrades.loadLevels(island.getId()));
        // An island with no purchases yields an empty map.
        assertTrue(upgrades.loadLevels(UUID.randomUUID()).isEmpty());
    }

    @Test
    void bankLedgerReturnsTheNewestFirstUpToTheLimit() {
        Island island = island(plugin().getDatabase());
        SqlBankRepository bank = new SqlBankRepository(plugin().getDatabase(), plugin());
        UUID player = UUID.randomUUID();
        // Entries for i from 1 to 5 alternate DEPOSIT for odd i and WITHDRAW for even i, with
        // timestamps of 1000 times i.
        for (int i = 1; i <= 5; i++) {
            bank.log(new BankTransaction(island.getId(), player, "Ledger", i % 2 == 0 ? BankTransaction.Type.WITHDRAW : BankTransaction.Type.DEPOSIT,
                    i, i * 10, 1000L * i));
        }
        // With a limit of 3, the newest come first: 5000, 4000, 3000. The middle one is i = 4, a
        // WITHDRAW.
        List<BankTransaction> recent = bank.loadRecent(island.getId(), 3);
        assertEquals(List.of(5000L, 4000L, 3000L), recent.stream().map(BankTransaction::timestamp).toList());
        assertEquals(BankTransaction.Type.WITHDRAW, recent.get(1).type());
    }

    /** The MySQL path of a legacy config (database.* alone), behind the licence gate, on the MariaDB server that .ci/run starts. */
    @Test
    void mysqlPathOnMariaDb() {
        // The test is skipped unless the environment gives the MariaDB port.
        Assumptions.assumeTrue(System.getenv("SOB_MARIADB_PORT") != null, "MariaDB is started by .ci/run");
        StandIn.premium();
        // Clearing the storage section leaves only the legacy database.* keys for the new Database
        // to read.
        plugin().getConfig().set("storage", null);
        plugin().getConfig().set("database.port", Integer.parseInt(System.getenv("SOB_MARIADB_PORT")));
        plugin().getConfig().set("database.username", "sob");
        plugin().getConfig().set("database.password", "sob");
        plugin().getConfig().set("database.table-prefix", "ci_");
        // This is a second Database beside the plug-in's own, so it is closed in the finally
        // block.
        Database mysql = new Database(plugin());
        try {
            assertFalse(mysql.isUsingLocalFile());
            Island island = island(mysql);
            island.setPoints(77);
            island.setMaxMembers(6);
            // Points and max members are changed and saved again, then the island is found in
            // loadAll and compared field by field.
            new SqlIslandRepository(mysql, plugin()).saveIsland(island);
            Island back = new SqlIslandRepository(mysql, plugin()).loadAll().stream()
                    .filter(i -> i.getId().equals(island.getId())).findFirst().orElseThrow();
            assertEquals(77, back.getPoints());
            assertEquals(6, back.getMaxMembers());
            assertEquals(island.getOwner(), back.getOwner());
        } finally {
            mysql.close();
            // reloadConfig drops the in-memory changes by reading the config file again.
            plugin().reloadConfig();
            StandIn.free();
        }
    }

    /** An unreachable MySQL falls back to the local file, unless the config forbids it. */
    @Test
    void unreachableMysqlFallsBackToTheLocalFile() {
        StandIn.premium();
        plugin().getConfig().set("storage.mysql.enabled", true);
        // Port 1 with a 1000 ms timeout makes the connection fail quickly. With fallback allowed,
        // the Database switches to the local file and logs the failure.
        plugin().getConfig().set("storage.mysql.port", 1);
        plugin().getConfig().set("storage.pool.connection-timeout-ms", 1000);
        try {
            Database fallback = new Database(plugin());
            assertTrue(fallback.isUsingLocalFile());
            fallback.close();
            assertContains(s.log(), "MySQL unreachable");
            // With fallback forbidden, the same failure makes the constructor throw
            // IllegalStateException.
            plugin().getConfig().set("storage.fallback-to-local", false);
            org.junit.jupiter.api.Assertions.assertThrows(IllegalStateException.class, () -> new Database(plugin()));
        } finally {
            // The MySQL flag and the fallback flag are set back before the next test runs.
            plugin().getConfig().set("storage.mysql.enabled", false);
            plugin().getConfig().set("storage.fallback-to-local", true);
            StandIn.free();
        }
    }
}
