/*
 * Covers island chat, likes, leaderboards, the sidebar and level points by driving players through
 * commands. Each check reads the lines that a player or menu receives, prefixed with the player's
 * name in brackets. Each test makes its own island, and Premium is switched on only where a test
 * needs it, after its island already exists.
 */
package net.lorletix.oneblock;

import static net.lorletix.oneblock.StandIn.assertContains;
import static net.lorletix.oneblock.StandIn.islandOf;
import static net.lorletix.oneblock.StandIn.plugin;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.bukkit.Bukkit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** K: island chat, likes, leaderboards, the sidebar and level points. */
class SocialTest extends ServerTest {

    @BeforeAll
    static void start() throws Exception {
        s = new StandIn("Vault").start();
    }

    /** J42 */
    @Test
    void islandChat() {
        s.run("join Ch", "Ch /ob create", "join Cm", "Ch /ob invite Cm", "Cm /ob accept Ch", "join Cx");
        // An island chat message reaches the sender and the member Cm but not Cx, who has no tie
        // to the island.
        String out = s.run("Ch /ob chat ciao");
        assertContains(out, "[Cm] &b[Isola] &fCh&7: &fciao", "[Ch] &b[Isola] &fCh&7: &fciao");
        assertFalse(out.contains("[Cx]"));
        // /ob chat with no text toggles chat mode, so Ch's plain chat goes to the island until it
        // is toggled back.
        s.run("Ch /ob chat");
        out = s.run("Ch chat &csegreto");
        assertContains(out, "[Cm] &b[Isola] &fCh&7: &f");
        assertFalse(out.contains("[Cx]"));
        assertFalse(out.contains("&csegreto"), "colour codes are neutralised");
        s.run("Ch /ob chat");
        // After the second toggle, plain chat is public again and reaches Cx in the usual <name>
        // form.
        assertContains(s.run("Ch chat pubblico"), "[Cx] <Ch> pubblico");
        assertContains(s.run("Cx /ob chat ciao"), "Non hai un'isola");
    }

    /** J43: a like toggled by command, and none for one's own island. */
    @Test
    void likeAnIsland() {
        s.run("join Li", "Li /ob create", "join Lk");
        StandIn.premium();
        // The same command adds and then removes the like, and the count read from the like
        // service goes from 1 to 0.
        assertContains(s.run("Lk /ob like Li", "tick 1"), "[Lk] &aLike aggiunto!");
        assertEquals(1, plugin().getLikeService().countFor(islandOf("Li").getId()));
        assertContains(s.run("Lk /ob like Li", "tick 1"), "[Lk] &7Like rimosso.");
        assertEquals(0, plugin().getLikeService().countFor(islandOf("Li").getId()));
        assertContains(s.run("Li /ob like Li"), "Non puoi mettere like alla tua stessa isola.");
    }

    /** J44: the leaderboard menu by command, with its tabs. */
    @Test
    void leaderboards() {
        // The money line sets Lb's balance to 777 for the money tab, and setPoints gives the level
        // tab its value. The check only needs the shown value to begin with 123.
        s.run("join Lb", "Lb /ob create", "money Lb 777");
        islandOf("Lb").setPoints(12345);
        StandIn.premium();
        String out = s.run("Lb /ob top");
        assertContains(out, "[Lb menu] &8Classifiche", "0: GOLD_BLOCK \"&e#1 &fLb\" | &7Valore: &f123", "&eLivello Isola &a(attiva)");
        // Slot 48 switches to the money tab, where the balance shows as 777.00$.
        assertContains(s.run("Lb click 48"), "&e#1 &fLb\" | &7Valore: &f777.00$");
        // Passing likes opens the menu straight on the likes tab.
        assertContains(s.run("Lb close", "Lb /ob top likes"), "&dLike &a(attiva)");
    }

    /** J45, J46 and J69: the sidebar shows island data; the choice to hide it survives a rejoin. */
    @Test
    void sidebarShowHideAndRemember() {
        s.run("join Sb", "Sb /ob create", "money Sb 42");
        // Twenty ticks let the sidebar draw before it is read. The 42 set as money shows as
        // 42.00$.
        String board = s.run("tick 20", "board Sb");
        assertContains(board, "[Sb board] &b&lShadowOneBlock", "&7Soldi: &642.00$", "&7Isola: &fSb", "&7Fase: &e&aPianura &8(0%)");
        assertContains(s.run("Sb /ob scoreboard"), "Scoreboard disattivata.");
        assertFalse(s.run("board Sb").contains("ShadowOneBlock"));
        // The hidden choice is stored, so after a quit and a join the sidebar stays off.
        assertFalse(s.run("quit Sb", "join Sb", "tick 20", "board Sb").contains("ShadowOneBlock"));
        assertContains(s.run("Sb /ob scoreboard"), "Scoreboard attivata.");
        // Nx has no island yet and stands at the hub, so only the player lines appear.
        String noIsland = s.run("join Nx", "Nx tp oneblock_world -250 101 0", "tick 20", "board Nx");
        assertContains(noIsland, "&7Giocatore: &fNx");
        assertFalse(noIsland.contains("Isola:"), "island lines are dropped without an island");
        // Nx then gets an island, and switching the sidebar off must hand the player back the main
        // scoreboard.
        s.run("Nx /ob create", "tick 20", "Nx /ob scoreboard");
        assertSame(Bukkit.getScoreboardManager().getMainScoreboard(), Bukkit.getPlayer(Bukkit.getOfflinePlayer("Nx").getUniqueId()).getScoreboard(),
                "the board rebuilt for the island lines is released back to the main one");
    }

    /** J47: placing and breaking scoring blocks moves the island's points and level. */
    @Test
    void levelPointsFromBuilding() {
        s.run("join Lv", "Lv /ob create");
        int x = x("Lv");
        // Two diamond blocks give 100 points and the dirt adds none, so each diamond block is
        // worth 50. The 100 points reach level 1, and breaking one diamond block takes the total
        // back to 50.
        s.run("Lv place " + x + " 100 3 DIAMOND_BLOCK", "Lv place " + x + " 100 4 DIAMOND_BLOCK", "Lv place " + x + " 100 5 DIRT");
        assertEquals(100, islandOf("Lv").getPoints());
        assertEquals(1, plugin().getConfigManager().getIslandLevelConfig().levelFor(islandOf("Lv").getPoints()));
        s.run("Lv break " + x + " 100 3");
        assertEquals(50, islandOf("Lv").getPoints());
    }
}
