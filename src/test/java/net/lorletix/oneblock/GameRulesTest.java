/*
 * Checks three game rules against a small custom setup: a last phase that pays once and keeps
 * counting without looping, the weighted phase vote with its tie rule, and an item cost that
 * accepts only items with an exact custom name. The @BeforeAll method writes phases.yml and
 * upgrades.yml before start-up, so every test here runs against three two-block phases and a
 * single relic upgrade level. Each test creates its own players and islands.
 */
package net.lorletix.oneblock;

import static net.lorletix.oneblock.StandIn.assertContains;
import static net.lorletix.oneblock.StandIn.islandOf;
import static net.lorletix.oneblock.StandIn.plugin;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import net.lorletix.oneblock.island.Island;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The rules the jobs rest on: phase progression to the end, the vote tally, item costs. */
class GameRulesTest extends ServerTest {

    @BeforeAll
    static void start() throws Exception {
        // Phases a, b and c each need 2 blocks, and c alone carries a MONEY reward of 10, so the
        // reward test can watch exactly one payout. The draft offers 2 candidates, which the vote
        // test reads with get(0) and get(1).
        s = new StandIn("Vault")
                .file("phases.yml", """
                        loop-at-end: false
                        regen-delay-ticks: 0
                        phases:
                          a: {blocks-required: 2, blocks: {DIRT: 1}}
                          b: {blocks-required: 2, blocks: {STONE: 1}}
                          c: {blocks-required: 2, blocks: {SAND: 1}, rewards: [{type: MONEY, amount: 10}]}
                        draft: {enabled: true, candidates: 2, look-ahead: 2, mutations: false}
                        """)
                .file("upgrades.yml", """
                        upgrades:
                          relic:
                            type: MEMBER_LIMIT
                            levels:
                              "1": {amount: 1, cost: {items: [{material: EMERALD, amount: 2, custom-name: "&dReliquia"}]}}
                        """)
                .start();
    }

    /** Without loop-at-end the last phase rewards once and keeps counting. */
    @Test
    void finalPhaseRewardsOnce() {
        s.run("join Fi", "Fi /ob create", "money Fi 0");
        // Four breaks clear a and b at two blocks each, leaving the island in c.
        breaks("Fi", 4);
        assertEquals("c", islandOf("Fi").getPhaseId());
        assertContains(breaks("Fi", 2), "Hai completato l'ultima fase, &e");
        assertContains(s.run("money Fi"), "Fi money 10.0");
        // Three more breaks after c is done bring no second completion message and, as the next
        // line checks, no second reward of 10.
        assertFalse(breaks("Fi", 3).contains("ultima fase"));
        assertContains(s.run("money Fi"), "Fi money 10.0");
        // The phase counter keeps running past blocks-required: the 2 breaks that completed c plus
        // 3 more give 5.
        assertEquals(5, islandOf("Fi").getPhaseBlocks());
    }

    /** The owner's ballot weighs owner-vote-weight; a tie goes to the lower candidate. */
    @Test
    void voteTally() {
        StandIn.premium();
        s.run("join Ov", "Ov /ob create", "join Ma", "Ov /ob invite Ma", "Ma /ob accept Ov");
        breaks("Ov", 2);
        Island island = islandOf("Ov");
        String second = plugin().getDraftService().candidatesOf(island).get(1).phaseId();
        // The owner and the member click different slots, so the owner's candidate winning on its
        // own shows that one owner ballot outweighs one member ballot.
        s.run("Ov click 11", "Ma /ob draft", "Ma click 10");
        assertEquals(second, island.getPhaseId(), "2 owner votes beat 1");

        s.run("join Tw", "Tw /ob create", "join Ta", "join Tb", "Tw /ob invite Ta", "Ta /ob accept Tw");
        // Tb is added directly through the island manager instead of by invite, giving Tw two
        // members.
        plugin().getIslandManager().addMember(islandOf("Tw"), org.bukkit.Bukkit.getOfflinePlayer("Tb").getUniqueId(), "member");
        breaks("Tw", 2);
        String first = plugin().getDraftService().candidatesOf(islandOf("Tw")).get(0).phaseId();
        // Tw's weighted ballot against the single ballots of Ta and Tb makes 2 against 2, so the
        // tie rule decides.
        s.run("Tw click 11", "Ta /ob draft", "Ta click 10", "Tb /ob draft", "Tb click 10");
        assertEquals(first, islandOf("Tw").getPhaseId(), "2 against 2: the lower candidate");
    }

    /** A custom-named item cost takes only items with that exact name. */
    @Test
    void customNamedItemCost() {
        StandIn.premium();
        // Five plain emeralds and one named emerald: the plain ones don't count toward the cost of
        // two named emeralds, so the first purchase fails.
        s.run("join Cu", "Cu /ob create", "Cu give EMERALD 5", "Cu give EMERALD 1 &dReliquia", "Cu /ob panel", "Cu click 14");
        assertContains(s.run("Cu click 0"), "Non hai abbastanza risorse.");
        s.run("Cu give EMERALD 1 &dReliquia");
        assertContains(s.run("Cu click 0"), "Livello acquistato!");
        // The purchase took both named emeralds and left all 5 plain ones.
        assertContains(s.run("Cu inv"), "EMERALD x5");
        assertFalse(s.run("Cu inv").contains("Reliquia"));
    }
}
