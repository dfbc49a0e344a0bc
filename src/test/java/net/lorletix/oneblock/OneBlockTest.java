/*
 * Covers the one block itself, the phase draft vote and the block infusion by breaking blocks and
 * clicking menus as players. Breaking counts toward the current phase and rolls a new block.
 * Finishing a phase either pays and moves on or, in the premium tier, opens a vote among candidate
 * phases; that vote survives a restart and, with no ballots, times out to the first candidate. An
 * infusion of items changes the block weights until it runs out, and a cooldown follows.
 */
package net.lorletix.oneblock;

import static net.lorletix.oneblock.StandIn.assertContains;
import static net.lorletix.oneblock.StandIn.islandOf;
import static net.lorletix.oneblock.StandIn.plugin;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.lorletix.oneblock.infusion.InfusionState;
import net.lorletix.oneblock.island.Island;

import org.bukkit.Bukkit;
import org.bukkit.block.Biome;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** D, E, F: the one block, the phase draft and the infusion. */
class OneBlockTest extends ServerTest {

    @BeforeAll
    static void start() throws Exception {
        s = new StandIn("Vault").start();
    }

    /** J21: a break counts, drops the block and a new one is rolled from the phase. */
    @Test
    void breakingRegeneratesTheBlock() {
        s.run("join Bo", "Bo /ob create", "Bo tp oneblock_world 0 101 0");
        Island island = islandOf("Bo");
        int x = island.getSlot() * 250;
        String out = s.run("Bo break " + x + " 100 0");
        // The action bar shows the phase name and 1 of its 20 blocks, which is 5%.
        assertContains(out, "[Bo actionbar] Pianura - 1/20 (5%)");
        assertEquals("[console] AIR", s.run("block oneblock_world " + x + " 100 0"));
        // The block is air right after the break, and one tick later a new block from the phase
        // stands there.
        String block = s.run("tick 1", "block oneblock_world " + x + " 100 0");
        assertTrue(block.matches("(?s).*(GRASS_BLOCK|DIRT|OAK_LOG|CHEST|IRON_ORE)"), block);
        // The broken block drops as an item entity near the block.
        assertContains(s.run("entities oneblock_world " + x + " 100 0 2"), "ITEM ");
        assertEquals(1, island.getPhaseBlocks());
        assertEquals(1, island.getTotalBlocks());
    }

    /** J22 and J23: completing a phase grants its rewards and starts the next, with its biome. */
    @Test
    void completingAPhaseMovesOn() {
        s.run("join Cy", "Cy /ob create", "money Cy 0");
        // Twenty breaks complete the plains phase.
        String out = breaks("Cy", 20);
        assertContains(out, "Fase Pianura completata, Cy!", "Nuova fase: &e&7Sottosuolo", "[Cy sound] UI_TOAST_CHALLENGE_COMPLETE");
        Island island = islandOf("Cy");
        assertEquals("underground", island.getPhaseId());
        // The phase counter starts again at 0 in the new phase.
        assertEquals(0, island.getPhaseBlocks());
        assertContains(s.run("money Cy"), "Cy money 100.0");
        // The new phase's biome is applied around the island, checked at a point 3 along x and 2
        // along z from the slot's column.
        assertEquals(Biome.LUSH_CAVES, Bukkit.getWorld("oneblock_world").getBiome(island.getSlot() * 250 + 3, 100, 2));
        out = s.run("Cy /ob phases");
        // The phases menu shows 2 of 3, the current, completed and locked phases, and the current
        // phase's block list.
        assertContains(out, "Fase &e2&7/&e3", "&7Sottosuolo &eIn corso", "&aPianura &aCompletata", "&cNether &cBloccata", "&fStone&7: &e");
    }

    /** J24 to J26: behind the licence gate the completed phase opens a vote, and the vote picks the phase. */
    @Test
    void phaseDraftVote() {
        StandIn.premium();
        s.run("join Dee", "Dee /ob create", "join Eli", "Dee /ob invite Eli", "Eli /ob accept Dee");
        String out = breaks("Dee", 20);
        assertContains(out, "Votazione aperta!", "[Dee sound] BLOCK_BEACON_ACTIVATE", "[Dee menu] &8Votazione di fase");
        Island island = islandOf("Dee");
        // While the vote is open the island stays on plains.
        assertEquals("plains", plugin().getOneBlockService().phaseOf(island).id());
        assertTrue(plugin().getDraftService().hasOpenVote(island));
        assertTrue(island.getDraftCandidates().size() >= 2);
        String chosen = plugin().getDraftService().candidatesOf(island).get(1).phaseId();
        String name = plugin().getConfigManager().getOneBlockConfig().byId(chosen).displayName();
        assertContains(s.run("Dee click 11"), "&eDee &7ha votato &b" + name);
        out = s.run("Eli /ob draft", "Eli click 11");
        // Dee's owner ballot counts 2 and Eli's counts 1, 3 in all, and the vote closes as soon as
        // every member has voted.
        assertContains(out, "La prossima fase è &e" + name, "(3 voti, hanno votato tutti)");
        assertEquals(chosen, island.getPhaseId());
        assertFalse(plugin().getDraftService().hasOpenVote(island));
        assertContains(s.run("Dee /ob draft"), "Non c'è nessuna votazione aperta");
    }

    /** J27: an open vote is reopened after a restart. */
    @Test
    void openVotesComeBackAfterARestart() {
        s.run("join Fay", "Fay /ob create");
        StandIn.premium();
        breaks("Fay", 20);
        assertTrue(islandOf("Fay").getDraftCandidates().size() >= 2);
        s.restart();
        // After the restart premium is set again and pending votes are restored directly.
        StandIn.premium();
        plugin().getDraftService().restorePending();
        assertContains(s.log(), "Reopened");
        assertTrue(plugin().getDraftService().hasOpenVote(islandOf("Fay")));
        String first = plugin().getDraftService().candidatesOf(islandOf("Fay")).get(0).phaseId();
        // 1300 ticks let the open vote run out.
        s.run("tick 1300");
        assertFalse(plugin().getDraftService().hasOpenVote(islandOf("Fay")));
        assertEquals(first, islandOf("Fay").getPhaseId(), "no ballots: the first candidate wins");
    }

    /**
     * J28 and J29: infusing items steers the block, and the infusion runs out into a cooldown; in a
     * menu too small for the cards, the slot of the first card is filler and starts nothing.
     */
    @Test
    void infusionSteersThenExpires() throws Exception {
        StandIn.premium();
        s.run("join Ivy", "Ivy /ob create", "Ivy give IRON_INGOT 5");
        Path menus = StandIn.dataFile(s, "menus.yml").toPath();
        String sized = Files.readString(menus);
        // The infusion menu is cut from 54 to 27 slots and reloaded by an operator, so slot 19 is
        // filler and shows no card.
        Files.writeString(menus, sized.replace("Infusione del blocco\"\n    size: 54", "Infusione del blocco\"\n    size: 27"));
        s.run("join Mod op", "Mod /ob admin reload");
        assertContains(s.run("Ivy /ob infuse"), "[Ivy menu] &8Infusione del blocco");
        // With no card shown, the click starts nothing and gives no shortfall message.
        assertFalse(s.run("Ivy click 19").contains("Ti servono"), "no card is shown, so none is clicked");
        Files.writeString(menus, sized);
        s.run("Mod /ob admin reload");
        assertContains(s.run("Ivy /ob infuse"), "[Ivy menu] &8Infusione del blocco", "&bMinerale");
        // 5 iron ingots alone fall short of the minimum of 8.
        assertContains(s.run("Ivy click 19"), "Ti servono almeno &e8");
        s.run("Ivy give COAL 10");
        // With 10 coal added, 15 items in all are infused.
        assertContains(s.run("Ivy click 19"), "&dIvy &7ha infuso &e15 &7oggetti (&d&bMinerale&7): &e90 &7blocchi");
        Island island = islandOf("Ivy");
        InfusionState state = island.getInfusion();
        assertNotNull(state);
        // The infused items are taken from the inventory.
        assertFalse(s.run("Ivy inv").contains("IRON_INGOT"));
        assertTrue(plugin().getOneBlockService().effectiveWeights(island, plugin().getOneBlockService().phaseOf(island))
                .get(org.bukkit.Material.DIAMOND_ORE) > 0, "the infusion injects its boosted blocks");
        // A second infusion is refused while one is active.
        assertContains(s.run("Ivy click 19"), "C'è già un'infusione attiva");
        // Rebuilds the state with 1 as its second field so that the single break below ends the
        // infusion.
        island.setInfusion(new InfusionState(state.affinityId(), 1, state.bias(), state.items()));
        assertContains(breaks("Ivy", 1), "L'infusione del blocco è terminata");
        assertNull(island.getInfusion());
        // After the infusion ends, a new one must wait for the cooldown.
        assertContains(s.run("Ivy /ob infuse", "Ivy click 19"), "Devi aspettare ancora");
    }
}
