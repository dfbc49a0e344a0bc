package net.lorletix.oneblock;

import static net.lorletix.oneblock.StandIn.islandOf;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;

/** One stand-in server per test class; each test starts in the free tier. */
abstract class ServerTest {

    static StandIn s;

    @AfterAll
    static void stop() throws Exception {
        s.close();
    }

    @BeforeEach
    void freeTier() {
        StandIn.free();
    }

    /** X of the owner's island centre and one block: the islands lie 250 blocks apart on Z 0. */
    static int x(String owner) {
        return islandOf(owner).getSlot() * 250;
    }

    /** Breaks the player's one block n times, a tick after each so it regenerates. */
    static String breaks(String player, int n) {
        int x = x(player);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) out.append(s.run(player + " break " + x + " 100 0", "tick 1")).append('\n');
        return out.toString();
    }
}
