package net.lorletix.oneblock;

import static net.lorletix.oneblock.StandIn.assertContains;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

class LifecycleTest {

    /** J68: start-up, shutdown with the data flushed, and a restart that loads the islands back. */
    @Test
    void startStopAndRestartKeepTheIslands() throws Exception {
        StandIn s = new StandIn("Vault", "PlaceholderAPI").start();
        assertContains(s.log(), "ShadowOneBlock enabled. Oneblock world: oneblock_world", "Storage: local H2");
        s.run("join Steve", "Steve /ob create", "Steve break 0 100 0", "tick 2");
        assertNotNull(StandIn.islandOf("Steve"));
        s.restart();
        assertContains(s.log(), "ShadowOneBlock disabled.", "Loaded 1 islands from the database.");
        assertEquals(1, StandIn.islandOf("Steve").getTotalBlocks());
        assertFalse(s.run("block oneblock_world 0 100 0").endsWith("AIR"), "the world's blocks come back");
        s.close();
    }
}
