/*
 * Checks that every mission objective type advances from its own in-game event, that cancelled
 * fishing and shearing don't count, and that an island-scoped mission is shared by its members and
 * pays once. The @BeforeAll method writes a missions.yml with one player mission per objective
 * type plus one island mission, starts the server and registers a MissionListener. ACTIONS then
 * pairs each type with the console lines that should raise it, and progress(...) reads the result
 * through the mission service.
 */
package net.lorletix.oneblock;

import static net.lorletix.oneblock.StandIn.assertContains;
import static net.lorletix.oneblock.StandIn.islandOf;
import static net.lorletix.oneblock.StandIn.plugin;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;

import net.lorletix.oneblock.config.MissionDefinition;
import net.lorletix.oneblock.island.MissionObjectiveType;
import net.lorletix.oneblock.missions.MissionListener;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerShearEntityEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** G: missions, one per objective type, each driven by its own event. */
class MissionTest extends ServerTest {

    /** Objective type, then the console lines that should advance it by the given amount. */
    static final Map<MissionObjectiveType, Object[]> ACTIONS = new LinkedHashMap<>();

    static {
        // Each array holds the expected gain first and the console lines after it; X is replaced
        // in the loop by the x read for Mo, and X1 by one more.
        ACTIONS.put(MissionObjectiveType.PLACE_BLOCK, new Object[] {1, "Mo place X 100 2 DIRT"});
        ACTIONS.put(MissionObjectiveType.BREAK_BLOCK, new Object[] {1, "Mo break X 100 2"});
        // The seed is planted at z 4 and broken at the same spot by the harvest entry.
        ACTIONS.put(MissionObjectiveType.PLANT_SEED, new Object[] {1, "Mo place X 100 4 WHEAT"});
        ACTIONS.put(MissionObjectiveType.HARVEST_CROP, new Object[] {1, "Mo break X 100 4"});
        ACTIONS.put(MissionObjectiveType.FISH_CATCH, new Object[] {1, "Mo fish COD"});
        // One craft of 4 sticks must add 4, so progress counts items made rather than craft
        // actions.
        ACTIONS.put(MissionObjectiveType.CRAFT_ITEM, new Object[] {4, "Mo craft STICK 4"});
        ACTIONS.put(MissionObjectiveType.SMELT_ITEM, new Object[] {3, "Mo smelt IRON_INGOT 3"});
        ACTIONS.put(MissionObjectiveType.ENCHANT_ITEM, new Object[] {1, "Mo enchant BOOK"});
        // Taming, shearing and killing each spawn their animal or mob beside the player first.
        ACTIONS.put(MissionObjectiveType.TAME_ANIMAL, new Object[] {1, "spawn oneblock_world X 101 3 WOLF", "Mo tame WOLF"});
        ACTIONS.put(MissionObjectiveType.BREED_ANIMAL, new Object[] {1, "Mo breed COW"});
        ACTIONS.put(MissionObjectiveType.SHEAR_SHEEP, new Object[] {1, "spawn oneblock_world X 101 3 SHEEP", "Mo shear"});
        ACTIONS.put(MissionObjectiveType.FILL_BUCKET, new Object[] {1, "Mo fill X 100 0"});
        ACTIONS.put(MissionObjectiveType.EMPTY_BUCKET, new Object[] {1, "Mo empty X 101 5"});
        ACTIONS.put(MissionObjectiveType.EAT_FOOD, new Object[] {1, "Mo eat BREAD"});
        ACTIONS.put(MissionObjectiveType.KILL_MOB, new Object[] {1, "spawn oneblock_world X 101 3 ZOMBIE", "Mo kill ZOMBIE"});
        // One attack must add 4, so damage dealt counts damage rather than hits.
        ACTIONS.put(MissionObjectiveType.DEAL_DAMAGE, new Object[] {4, "Mo attack Foe"});
        ACTIONS.put(MissionObjectiveType.TAKE_DAMAGE, new Object[] {3, "Mo hurt 3"});
        // Four attacks on Foe must add exactly one player kill.
        ACTIONS.put(MissionObjectiveType.KILL_PLAYER, new Object[] {1, "Mo attack Foe", "Mo attack Foe", "Mo attack Foe", "Mo attack Foe"});
        // After dying, Mo is teleported back to the island so the following actions happen there.
        ACTIONS.put(MissionObjectiveType.DIE, new Object[] {1, "Mo die", "Mo tp oneblock_world X 101 0"});
        ACTIONS.put(MissionObjectiveType.JUMP, new Object[] {1, "Mo jump"});
        ACTIONS.put(MissionObjectiveType.WALK_DISTANCE, new Object[] {3, "Mo move X.5 101 3.5"});
        // Swimming moves z from 3.5 to 5.5 for 2, and gliding moves it back to 4.5 for 1; each
        // mode is switched on only around its own move.
        ACTIONS.put(MissionObjectiveType.SWIM_DISTANCE, new Object[] {2, "Mo swim on", "Mo move X.5 101 5.5", "Mo swim off"});
        ACTIONS.put(MissionObjectiveType.ELYTRA_DISTANCE, new Object[] {1, "Mo glide on", "Mo move X.5 101 4.5", "Mo glide off"});
        ACTIONS.put(MissionObjectiveType.GAIN_EXPERIENCE, new Object[] {7, "Mo exp 7"});
        ACTIONS.put(MissionObjectiveType.LEVEL_UP, new Object[] {2, "Mo levelup 2"});
        ACTIONS.put(MissionObjectiveType.SHOOT_ARROW, new Object[] {1, "Mo shoot"});
        // The target block is placed before it is hit.
        ACTIONS.put(MissionObjectiveType.HIT_ARROW_TARGET, new Object[] {1, "Mo place X 101 9 TARGET", "Mo hittarget X 101 9"});
        // X1 is the block beside the one block, where creation puts a chest; the container is
        // closed again afterwards.
        ACTIONS.put(MissionObjectiveType.OPEN_CONTAINER, new Object[] {1, "Mo interact X1 100 0", "Mo close"});
        ACTIONS.put(MissionObjectiveType.RIDE_ENTITY, new Object[] {1, "Mo ride"});
        ACTIONS.put(MissionObjectiveType.SLEEP_IN_BED, new Object[] {1, "Mo sleep"});
        // Two named emeralds are given, dropped and picked up, for a total gain of 2.
        ACTIONS.put(MissionObjectiveType.CUSTOM_ITEM_OBTAIN, new Object[] {2, "Mo give EMERALD 2 &dGemma antica", "Mo drop EMERALD", "Mo pickup"});
    }

    @BeforeAll
    static void start() throws Exception {
        StringBuilder yml = new StringBuilder("missions:\n");
        for (MissionObjectiveType type : MissionObjectiveType.values()) {
            // Every type gets a mission with amount 1000, far above what the loop adds, so none
            // completes mid-test; only CUSTOM_ITEM_OBTAIN also needs the name carried by the
            // emeralds the actions give.
            yml.append("  m-").append(type.name().toLowerCase()).append(":\n    objective: {type: ").append(type.name())
                    .append(type == MissionObjectiveType.CUSTOM_ITEM_OBTAIN ? ", custom-name: \"&dGemma antica\"" : "")
                    .append(", amount: 1000}\n");
        }
        // island-miner is shared by the whole island, completes after 2 breaks and pays money,
        // sends a message and runs a command.
        yml.append("  island-miner:\n    scope: ISLAND\n    objective: {type: BREAK_BLOCK, amount: 2}\n"
                + "    rewards: [{type: MONEY, amount: 50}, {type: MESSAGE, text: \"&aFatto, %player%!\"}, {type: COMMAND, command: \"ob help\"}]\n");
        s = new StandIn("Vault").file("missions.yml", yml.toString()).start();
        // Registers a MissionListener on the plug-in's mission service so the events raised by the
        // actions reach it.
        Bukkit.getPluginManager().registerEvents(new MissionListener(plugin().getMissionService()), plugin());
    }

    /**
     * Looks the mission up by its id and returns the given online player's progress from the
     * mission service.
     */
    static int progress(String player, String missionId) {
        Player p = Bukkit.getPlayerExact(player);
        MissionDefinition def = plugin().getConfigManager().getMissions().get(missionId);
        return plugin().getMissionService().getProgress(p, def).progress();
    }

    /** J31: every objective type the listener tracks advances from its own event. */
    @Test
    void eachObjectiveTypeAdvancesFromItsEvent() {
        s.run("join Mo", "Mo /ob create", "join Foe");
        int x = x("Mo");
        s.run("Mo tp oneblock_world " + x + " 101 0", "Foe tp oneblock_world " + (x + 1) + " 101 0");
        // PvP is turned on and Foe is made a member, so the attack entries have a target on the
        // island with PvP allowed.
        plugin().getIslandRulesService().setFlag(islandOf("Mo"), net.lorletix.oneblock.island.IslandFlag.PVP, true);
        plugin().getIslandManager().addMember(islandOf("Mo"), Bukkit.getOfflinePlayer("Foe").getUniqueId(), "member");
        for (Map.Entry<MissionObjectiveType, Object[]> e : ACTIONS.entrySet()) {
            String id = "m-" + e.getKey().name().toLowerCase();
            int before = progress("Mo", id);
            Object[] action = e.getValue();
            for (int i = 1; i < action.length; i++) {
                // X1 is replaced before X; the other order would turn X1 into the number followed
                // by 1, e.g. 2501 for x 250.
                s.run(((String) action[i]).replace("X1", String.valueOf(x + 1)).replace("X", String.valueOf(x)));
            }
            // Comparing against the value read before each entry makes the check independent of
            // earlier entries.
            assertEquals(before + (int) action[0], progress("Mo", id), e.getKey() + " advances");
        }
        // The Canceller is registered only after the loop, so the counts above come from events
        // that were not cancelled.
        Bukkit.getPluginManager().registerEvents(new Canceller(), plugin());
        int fish = progress("Mo", "m-fish_catch");
        int shear = progress("Mo", "m-shear_sheep");
        s.run("Mo fish COD", "spawn oneblock_world " + x + " 101 3 SHEEP", "Mo shear");
        assertEquals(fish, progress("Mo", "m-fish_catch"), "a cancelled catch does not count");
        assertEquals(shear, progress("Mo", "m-shear_sheep"), "a cancelled shear does not count");
    }

    /** Another plug-in that cancels fishing and shearing. */
    public static class Canceller implements Listener {
        @EventHandler
        public void onFish(PlayerFishEvent event) {
            event.setCancelled(true);
        }

        @EventHandler
        public void onShear(PlayerShearEntityEvent event) {
            event.setCancelled(true);
        }
    }

    /** J30 and J31: the island mission is shared, completes at its target, and pays its rewards once. */
    @Test
    void islandMissionCompletesAndRewards() {
        s.run("join Is", "Is /ob create", "join Me", "Is /ob invite Me", "Me /ob accept Is", "money Is 0");
        int x = x("Is");
        s.run("Is tp oneblock_world " + x + " 101 0", "Me tp oneblock_world " + x + " 101 0");
        s.run("Is place " + x + " 100 3 DIRT", "Is break " + x + " 100 3");
        // A break by Is advances the shared mission, so Me reads 1 as well.
        assertEquals(1, progress("Me", "island-miner"));
        String out = s.run("Me place " + x + " 100 3 DIRT", "Me break " + x + " 100 3");
        // Me's break reaches 2: the message goes to Me with %player% filled in, and the command
        // reward runs from the console, where ob help is refused.
        assertContains(out, "[Me] &aFatto, Me!", "[console] &8[&bOneBlock&8] &7&cQuesto comando è solo per i giocatori.");
        // The money reward goes to Me, who completed the mission.
        assertContains(s.run("money Me"), "Me money 50.0");
        s.run("Is place " + x + " 100 3 DIRT", "Is break " + x + " 100 3");
        assertEquals(2, progress("Is", "island-miner"));
        // A further break by Is leaves progress at 2 and pays Is nothing, so the rewards come only
        // once.
        assertContains(s.run("money Is"), "Is money 0.0");
        assertContains(s.run("Is /ob missions"), "[Is menu] &8Missioni", "Progresso: &f2&7/&f2");
        assertTrue(s.run("join Solo", "Solo /ob missions").contains("Non hai un'isola"));
    }
}
