package net.lorletix.oneblock;

import static net.lorletix.oneblock.StandIn.assertContains;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class LifecycleTest {

    /**
     * J68: start-up, shutdown with the data flushed, and a restart that loads the islands back; a
     * hub schematic that cannot be pasted (no WorldEdit) leaves the quartz platform under the spawn.
     */
    @Test
    void startStopAndRestartKeepTheIslands() throws Exception {
        String config = Files.readString(Path.of("src/main/resources/config.yml")).replace("schematic: \"\"", "schematic: hub.schem");
        StandIn s = new StandIn("Vault", "PlaceholderAPI").file("config.yml", config).start();
        assertContains(s.log(), "ShadowOneBlock enabled. Oneblock world: oneblock_world", "Storage: local H2");
        assertEquals("[console] SMOOTH_QUARTZ", s.run("block oneblock_world -251 100 0"));
        s.run("join Steve", "Steve /ob create", "Steve break 0 100 0", "tick 2");
        assertNotNull(StandIn.islandOf("Steve"));
        s.restart();
        assertContains(s.log(), "ShadowOneBlock disabled.", "Loaded 1 islands from the database.");
        assertEquals(1, StandIn.islandOf("Steve").getTotalBlocks());
        assertFalse(s.run("block oneblock_world 0 100 0").endsWith("AIR"), "the world's blocks come back");
        s.close();
    }
}
