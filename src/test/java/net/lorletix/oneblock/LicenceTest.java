package net.lorletix.oneblock;

import static net.lorletix.oneblock.StandIn.assertContains;
import static net.lorletix.oneblock.StandIn.plugin;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The free tier's limits and the gates. */
class LicenceTest extends ServerTest {

    @BeforeAll
    static void start() throws Exception {
        s = new StandIn("Vault").start();
    }

    /** Ten islands fit, the eleventh does not; ten players online may create, the eleventh may not. */
    @Test
    void freeTierCapsIslandsAndPlayers() {
        for (int i = 0; i < 10; i++) s.run("join P" + i, "P" + i + " /ob create");
        assertEquals(10, plugin().getIslandManager().getAllIslands().size());
        assertContains(s.run("join P10", "P10 /ob create"), "Altre isole o giocatori &cè disponibile solo nella versione Premium");
        s.run("P0 /ob delete confirm", "tick 400");
        assertContains(s.run("P10 /ob create"), "Altre isole o giocatori &cè disponibile");
        s.run("quit P10", "join P10");
        assertContains(s.run("quit P1", "P10 /ob create"), "La tua isola è pronta");
        assertNotNull(StandIn.islandOf("P10"));
    }

    /** A feature that is off is announced once in the console, whatever the number of checks. */
    @Test
    void featureNoticeOnce() {
        assertFalse(plugin().getLicense().feature("prova", false));
        assertFalse(plugin().getLicense().feature("prova", false));
        assertEquals(1, s.log().split("prova: disponibile solo nella versione Premium", -1).length - 1);
    }
}
