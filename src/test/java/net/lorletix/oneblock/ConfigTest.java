/*
 * Starts one server with deliberately faulty data files and checks three things: bad entries are
 * dropped with log warnings while the valid ones load; the migrator adds missing keys to older
 * config.yml and phases.yml without overwriting values or bringing back removed content; and
 * AdminConfigWriter keeps upgrade levels and prestiges numbered without gaps, with the loaded
 * config reflecting each edit. All tests share that server, so the writer test edits the files
 * written in start.
 */
package net.lorletix.oneblock;

import static net.lorletix.oneblock.StandIn.assertContains;
import static net.lorletix.oneblock.StandIn.dataFile;
import static net.lorletix.oneblock.StandIn.plugin;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.lorletix.oneblock.config.AdminConfigWriter;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Config parsing and defaults, the migrator of older files, and the editors' writer. */
class ConfigTest extends ServerTest {

    @BeforeAll
    static void start() throws Exception {
        // config.yml has only a spacing and a legacy database section; phase rock holds only
        // bedrock; phase fine mixes valid and invalid blocks and mobs with mob-chance 7; perk odd
        // has an unknown effect; prestige 0 has only a zero weight.
        s = new StandIn("Vault")
                .file("config.yml", "island:\n  spacing: 300\ndatabase:\n  host: 127.0.0.1\n")
                .file("phases.yml", """
                        phases:
                          rock: {blocks: {BEDROCK: 5}}
                          fine: {blocks: {DIRT: 5, NOT_A_BLOCK: 2, BARRIER: 1}, mobs: {ZOMBIE: 1, ITEM: 3}, mob-chance: 7}
                        """)
                .file("player_upgrades.yml", "perks:\n  odd: {effect: FLYING}\n  ok: {effect: SPEED}\n")
                .file("generators.yml", "prestiges:\n  \"0\": {materials: {STONE: 0}}\n  \"1\": {materials: {STONE: 4, COAL_ORE: 1}}\n")
                .start();
    }

    /** Entries that could break the game are dropped with a warning; the rest load. */
    @Test
    void invalidEntriesAreDroppedWithAWarning() {
        // Each warning names the entry and its phase; rock loses its only block, so fine is the
        // only phase left.
        assertContains(s.log(), "'BEDROCK' in phase 'rock' cannot be broken by a player", "phase 'rock' has no valid block, ignored",
                "'NOT_A_BLOCK' in phase 'fine' is not a placeable block", "'ITEM' in phase 'fine' is not a spawnable creature",
                "unknown effect for perk 'odd'", "prestige 0 has no valid material, ignored");
        var phase = plugin().getConfigManager().getOneBlockConfig().byId("fine");
        assertEquals(List.of("fine"), plugin().getConfigManager().getOneBlockConfig().phases().stream().map(p -> p.id()).toList());
        // mob-chance 7 is above 1 and comes out as 1.0.
        assertEquals(1.0, phase.mobChance(), "mob-chance is clamped to 1");
        // BARRIER is also left out of fine's weights.
        assertFalse(phase.blockWeights().containsKey(Material.BARRIER));
        assertEquals(List.of("ok"), List.copyOf(plugin().getConfigManager().getPlayerUpgrades().keySet()));
        // prestige(0) is null because STONE 0 leaves it with no valid material.
        assertNull(plugin().getConfigManager().getGeneratorConfig().prestige(0));
    }

    /** An older config.yml gains the new keys and keeps its values; a legacy MySQL config stays MySQL. */
    @Test
    void migratorAddsMissingKeysAndKeepsValues() {
        YamlConfiguration config = YamlConfiguration.loadConfiguration(dataFile(s, "config.yml"));
        // The file on disk keeps spacing 300 and gains biome-radius 10.
        assertEquals(300, config.getInt("island.spacing"));
        assertEquals(10, config.getInt("oneblock.biome-radius"));
        // No storage section is added while the legacy database section exists.
        assertFalse(config.isSet("storage"), "a legacy database: section is not switched to H2");
        assertContains(s.log(), "config.yml: added", "MySQL is part of the Premium version");
        YamlConfiguration phases = YamlConfiguration.loadConfiguration(dataFile(s, "phases.yml"));
        // Settings keys such as draft.candidates are added to phases.yml, but the plains phase is
        // not restored.
        assertTrue(phases.isSet("draft.candidates"), "settings keys are added");
        assertFalse(phases.isSet("phases.plains"), "content entries are not brought back");
        // The island manager uses the kept spacing of 300.
        assertEquals(300, plugin().getIslandManager().getSpacing());
    }

    /** Inserting and deleting keep levels 1..N and prestiges 0..N; the last weight stays. */
    @Test
    void writerKeepsNumberingWithoutGaps() {
        AdminConfigWriter writer = plugin().getAdminConfigWriter();
        // Inserting after level 1 makes the new level 2 and shifts the later one up; setting level
        // 2 to 99 then gives 10, 99, 10.
        writer.insertLevelAfter("radius", 1);
        writer.setLevelAmount("radius", 2, 99);
        assertEquals(List.of(10, 99, 10), amounts());
        // Deleting level 1 renumbers the rest down, so 99 becomes level 1.
        writer.deleteLevel("radius", 1);
        assertEquals(List.of(99, 10), amounts());
        // Cost items are addressed by their index in a level's list, and index 0 is the diamond
        // just added.
        writer.addLevelCostItem("radius", 1, Material.DIAMOND, 3);
        writer.setLevelCostItemAmount("radius", 1, 0, 4);
        assertEquals(4, plugin().getConfigManager().getUpgrade("radius").level(1).cost().items().get(0).amount());
        writer.removeLevelCostItem("radius", 1, 0);
        assertTrue(plugin().getConfigManager().getUpgrade("radius").level(1).cost().items().isEmpty());

        // The new prestige 2 moves down to 1 when prestige 1 is deleted, keeping the name "Due".
        writer.insertPrestigeAfter(1);
        writer.setPrestigeName(2, "Due");
        writer.deletePrestige(1);
        assertEquals("Due", plugin().getConfigManager().getGeneratorConfig().prestige(1).displayName());
        // Prestige 1 holds STONE and COAL_ORE; after removing both, one weight still remains, as
        // the last one is kept.
        writer.removePrestigeWeight(1, Material.STONE);
        writer.removePrestigeWeight(1, Material.COAL_ORE);
        assertEquals(1, plugin().getConfigManager().getGeneratorConfig().prestige(1).weights().size());

        // Only perk ok was loaded, so the appended perk sits at index 1.
        writer.addPerk("new_perk");
        assertEquals("new_perk", List.copyOf(plugin().getConfigManager().getPlayerUpgrades().keySet()).get(1));
        writer.deletePerk("new_perk");
        assertFalse(plugin().getConfigManager().getPlayerUpgrades().containsKey("new_perk"));
    }

    /**
     * Sorts the level numbers so amounts come out in level order whatever the map's own order.
     */
    static List<Integer> amounts() {
        var levels = plugin().getConfigManager().getUpgrade("radius").levels();
        return levels.keySet().stream().sorted().map(l -> levels.get(l).amount()).toList();
    }
}
