/*
 * Drives the island rules through console lines on one shared server. Menus are opened and clicked
 * by slot, flags are toggled in the rules menu or set straight on the rules service, and
 * protection is checked by the cancel or success lines the server prints. Each test creates its
 * own players and island, so members and flags stay apart between tests. The one config change is
 * set back in a finally block. Tests that need more players than the free tier allows switch to
 * Premium first, because every test begins in the free tier.
 */
package net.lorletix.oneblock;

import static net.lorletix.oneblock.StandIn.assertContains;
import static net.lorletix.oneblock.StandIn.islandOf;
import static net.lorletix.oneblock.StandIn.plugin;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.lorletix.oneblock.island.IslandFlag;
import net.lorletix.oneblock.island.IslandTimeMode;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** C: panels, settings, rules and protection. */
class RulesTest extends ServerTest {

    @BeforeAll
    static void start() throws Exception {
        // Vault and ShadowRegions are passed to the server start, and the last test draws a
        // ShadowRegions region, so it relies on the second name.
        s = new StandIn("Vault", "ShadowRegions").start();
    }

    /** J15: the panel and the settings hub open their submenus; the vote button checks for an open vote. */
    @Test
    void controlPanelAndSettingsHub() {
        s.run("join Pan", "Pan /ob create");
        // Slot 13 of the panel holds the members head, which the next click opens.
        assertContains(s.run("Pan /ob panel"), "[Pan menu] &8Pannello dell'isola", "13: PLAYER_HEAD \"&eMembri\"");
        assertContains(s.run("Pan click 13"), "[Pan menu] &8Membri dell'isola");
        assertContains(s.run("Pan /ob settings"), "[Pan menu] &8Impostazioni dell'isola", "&eRegole");
        // In the settings hub, slot 14 leads to the rules menu.
        assertContains(s.run("Pan click 14"), "[Pan menu] &8Regole dell'isola");
        // The vote button at slot 11 is clicked only after the switch to Premium. With no vote
        // open, the player gets the no-vote line instead of a menu.
        StandIn.premium();
        assertContains(s.run("Pan /ob panel", "Pan click 11"), "Non c'è nessuna votazione aperta");
        assertContains(s.run("join Lone", "Lone /ob panel"), "Non hai un'isola");
    }

    /** J16: flags toggle for the owner, stay shut for a member without MANAGE_SETTINGS. */
    @Test
    void toggleRuleFlags() {
        StandIn.premium(); // many players: past the free tier's caps
        s.run("join Rui", "Rui /ob create", "join Mem", "Rui /ob invite Mem", "Mem /ob accept Rui");
        // Slot 13 of the rules menu toggles PvP, so the item then reads active and the island flag
        // reads true, with false only as the fallback default.
        assertContains(s.run("Rui /ob rules", "Rui click 13"), "&ePvP\" | &aATTIVO | &eClicca");
        assertTrue(islandOf("Rui").getFlag(IslandFlag.PVP, false));
        // Mem keeps the role given on accepting, without MANAGE_SETTINGS, so the same click is
        // refused and PvP stays as the owner set it.
        assertContains(s.run("Mem /ob rules", "Mem click 13"), "Non hai il permesso");
        assertTrue(islandOf("Rui").getFlag(IslandFlag.PVP, false));
        // With the keep-inventory choice off in the config, the item is missing from the menu, and
        // a click on slot 22 must not write an explicit KEEP_INVENTORY entry. The finally block
        // sets the key back to true for the tests that follow.
        plugin().getConfig().set("island.allow-keep-inventory-choice", false);
        try {
            // close shuts the menu left open by the previous step before the rules menu is opened
            // again.
            assertFalse(s.run("Rui close", "Rui /ob rules").contains("Mantieni l'inventario"));
            s.run("Rui click 22");
            assertFalse(islandOf("Rui").getExplicitFlags().containsKey(IslandFlag.KEEP_INVENTORY));
        } finally {
            plugin().getConfig().set("island.allow-keep-inventory-choice", true);
        }
    }

    /** J17: time and weather cycle in the menu and reach the players on the island. */
    @Test
    void timeAndWeather() {
        StandIn.premium(); // many players: past the free tier's caps
        s.run("join Tim", "Tim /ob create");
        // Slot 30 moves the time mode one step, from the first value to values()[1], which the
        // menu shows as Alba.
        assertContains(s.run("Tim /ob rules", "Tim click 30"), "&6Alba");
        assertEquals(IslandTimeMode.values()[1], islandOf("Tim").getTimeMode());
        // Slot 32 cycles the weather and shows its current value.
        assertContains(s.run("Tim click 32"), "Attuale: &f");
        // After 40 ticks, the player on the island gets the mode's own tick value and clear
        // weather. The expected time is read from the island, so the number is not written into
        // the test.
        assertContains(s.run("tick 40", "Tim time"), "Tim time " + islandOf("Tim").getTimeMode().ticks(), "weather CLEAR");
        // Once the player is in the main world, the output shows time -1 and weather null, so the
        // island's values are no longer reported for them.
        assertContains(s.run("Tim tp world 0 70 0", "tick 40", "Tim time"), "Tim time -1 weather null");
    }

    /** J18: each flag governs its action on the island. */
    @Test
    void ruleFlagsAreEnforced() {
        StandIn.premium(); // many players: past the free tier's caps
        s.run("join Fla", "Fla /ob create");
        // x is the island's one-block X, the slot times 250. For example, slot 2 gives 500, so the
        // spawns below land at 502 101 0, beside the block at y 100.
        int x = x("Fla");
        // Hostile spawning is on by default, so the zombie spawns before the flag is turned off.
        assertContains(s.run("spawn oneblock_world " + (x + 2) + " 101 0 ZOMBIE"), "spawned ZOMBIE");
        // Flags are set straight on the rules service here, not through the menu.
        plugin().getIslandRulesService().setFlag(islandOf("Fla"), IslandFlag.HOSTILE_SPAWNING, false);
        // With HOSTILE_SPAWNING off, the slime is cancelled while the cow, a passive mob, still
        // spawns.
        assertContains(s.run("spawn oneblock_world " + (x + 2) + " 101 0 SLIME"), "spawn cancelled");
        assertContains(s.run("spawn oneblock_world " + (x + 2) + " 101 0 COW"), "spawned COW");
        // With default flags, plain and TNT explosions, fire and mob griefing all leave the
        // island's blocks in place.
        assertContains(s.run("explode oneblock_world " + x + " 101 0"), "explosion destroyed 0 blocks");
        assertContains(s.run("explode oneblock_world " + x + " 101 0 tnt"), "explosion destroyed 0 blocks");
        assertContains(s.run("ignite oneblock_world " + x + " 101 0"), "fire stopped");
        assertContains(s.run("mobgrief oneblock_world " + x + " 100 0"), "block kept");
        plugin().getIslandRulesService().setFlag(islandOf("Fla"), IslandFlag.LEAF_DECAY, false);
        assertContains(s.run("decay oneblock_world " + x + " 100 0"), "leaves kept");
        // Turning TNT_DAMAGE on lets the same TNT blast destroy blocks, 2 of them here.
        plugin().getIslandRulesService().setFlag(islandOf("Fla"), IslandFlag.TNT_DAMAGE, true);
        assertContains(s.run("explode oneblock_world " + x + " 101 0 tnt"), "explosion destroyed 2 blocks");
        // Foe has no place on Fla's island, so an attack there is cancelled. Out and Out2 have no
        // island and stay where they joined, so their fight goes through.
        s.run("join Foe", "Foe tp oneblock_world " + x + " 101 0", "Fla tp oneblock_world " + x + " 101 0");
        assertContains(s.run("Foe attack Fla"), "attack cancelled");
        assertContains(s.run("join Out", "join Out2", "Out attack Out2"), "Out hit Out2");
    }

    /** J19: keep-inventory on the island, and the respawn at the island home. */
    @Test
    void deathKeepsInventoryAndRespawnsAtHome() {
        StandIn.premium(); // many players: past the free tier's caps
        s.run("join Ded", "Ded /ob create", "Ded give DIAMOND 3");
        int x = x("Ded");
        // Without KEEP_INVENTORY, the diamonds are lost and the owner respawns centred above the
        // one block, at x.5 101 0.5.
        assertContains(s.run("Ded die"), "Ded died", "Ded respawned at oneblock_world " + x + ".5 101 0.5");
        assertFalse(s.run("Ded inv").contains("DIAMOND"));
        plugin().getIslandRulesService().setFlag(islandOf("Ded"), IslandFlag.KEEP_INVENTORY, true);
        s.run("Ded give DIAMOND 3");
        assertContains(s.run("Ded die"), "(inventory kept)");
        assertContains(s.run("Ded inv"), "DIAMOND x3");
        // A player without an island respawns at the main world point 0.5 65 0.5 instead.
        assertContains(s.run("join Far", "Far die"), "Far respawned at world 0.5 65 0.5");
    }

    /** J20 and J66: roles guard the island; outsiders are refused; a ShadowRegions region decides first. */
    @Test
    void protectionByRoleAndRegions() {
        StandIn.premium(); // many players: past the free tier's caps
        s.run("join Own", "Own /ob create", "join Gue", "join Bui", "Own /ob invite Gue", "Gue /ob accept Own",
                "Own /ob invite Bui", "Bui /ob accept Own");
        int x = x("Own");
        // The role is changed on the island manager by UUID. Bui keeps the role given on
        // accepting, and the next place shows that role may build.
        plugin().getIslandManager().setMemberRole(islandOf("Own"), org.bukkit.Bukkit.getOfflinePlayer("Gue").getUniqueId(), "guest");
        // The guest both gets the permission message and sees the place event cancelled.
        assertContains(s.run("Gue tp oneblock_world " + x + " 101 3", "Gue place " + x + " 100 3 DIRT"), "Non hai il permesso", "place cancelled");
        assertContains(s.run("Bui place " + x + " 100 3 DIRT"), "placed DIRT");
        assertContains(s.run("Gue break " + x + " 100 3"), "break cancelled");
        // Str is not a member, so breaking inside the island is cancelled as well.
        assertContains(s.run("join Str", "Str tp oneblock_world " + x + " 101 3", "Str break " + x + " 100 3"), "break cancelled");
        // The block beside the one block opens as a container for the owner and is refused to the
        // outsider.
        assertContains(s.run("Own interact " + (x + 1) + " 100 0"), "[Own menu] Container");
        assertContains(s.run("Str interact " + (x + 1) + " 100 0"), "interact cancelled");
        // The plot from (x+2, 2) to (x+4, 4) belongs to Str and contains x+3, 3. Inside it the
        // region decides first, so Str may place and the island owner may not break. At x 100 3,
        // outside the plot, the owner breaks as usual.
        s.run("region plot oneblock_world " + (x + 2) + " 2 " + (x + 4) + " 4 Str");
        assertContains(s.run("Str place " + (x + 3) + " 100 3 DIRT"), "placed DIRT");
        assertContains(s.run("Own break " + (x + 3) + " 100 3"), "break cancelled");
        assertContains(s.run("Own break " + x + " 100 3"), "broke");
    }
}
