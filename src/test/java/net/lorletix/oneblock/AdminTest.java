/*
 * Drives the admin commands end to end through scripted lines such as "Ad /ob home", "Ad click 9"
 * or "console …", and checks both the chat text and the stored state: reload and usage messages,
 * the island inspector with click and typed edits, phase changes and centre block resets,
 * schematic pasting, the config editors writing their YAML files, licence activation against a
 * refusing server, and suite diagnostics. The players are set up once for the class, so every test
 * works on the same island and sees the changes earlier tests made.
 */
package net.lorletix.oneblock;

import static net.lorletix.oneblock.StandIn.assertContains;
import static net.lorletix.oneblock.StandIn.dataFile;
import static net.lorletix.oneblock.StandIn.islandOf;
import static net.lorletix.oneblock.StandIn.plugin;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;

import com.sun.net.httpserver.HttpServer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.LicenseServer;

/** M: admin and operations. */
class AdminTest extends ServerTest {

    /**
     * Runs once for the class: Vault and WorldEdit are present, Ad joins with op and creates an
     * island, and Us joins without one, serving as the player with no permission.
     */
    @BeforeAll
    static void start() throws Exception {
        s = new StandIn("Vault", "WorldEdit").start();
        s.run("join Ad op", "Ad /ob create", "join Us");
    }

    /**
     * Reloads the file from disk on each call, so assertions see what the editors last wrote
     * rather than a cached copy.
     */
    static YamlConfiguration yaml(String file) {
        return YamlConfiguration.loadConfiguration(dataFile(s, file));
    }

    /** J51 */
    @Test
    void reload() {
        // Us lacks the permission, and bare /ob admin prints the usage line.
        assertContains(s.run("Ad /ob admin reload"), "Configurazione ricaricata (roles/upgrades/missions/menus/messages/config).");
        assertContains(s.run("Ad /ob admin"), "Uso: /ob admin reload|panel|inspect|setphase|resetblock");
        assertContains(s.run("Us /ob admin reload"), "Non hai il permesso");
    }

    /** J52 and J53: the inspector, +1 by click and a typed level confirmed with /ob admin confirm. */
    @Test
    void inspectAndSetLevels() {
        // The inspector acts on the island under the admin, so Ad goes home first; from spawn it
        // refuses.
        s.run("Ad /ob home");
        assertContains(s.run("Ad /ob admin inspect"), "[Ad menu] &8Ispezione isola", "&bIsola di &eAd", "&bGeneratore");
        // A click on slot 9 raises the radius upgrade by one, and level 1 gives radius 30.
        s.run("Ad click 9");
        assertEquals(1, islandOf("Ad").getUpgradeLevel("radius"));
        assertEquals(30, islandOf("Ad").getRadius());
        // A click on slot 10 raises the member places to 6.
        s.run("Ad click 10");
        assertEquals(6, islandOf("Ad").getMaxMembers());
        // A right click on slot 20 asks for a generator level in chat; a non-number is refused
        // with the text echoed back.
        assertContains(s.run("Ad click 20 right"), "Nuovo livello per");
        assertContains(s.run("Ad chat uno"), "Numero non valido: &euno");
        // The rejected answer used up the prompt, so the click is repeated before typing a valid
        // number.
        s.run("Ad click 20 right");
        assertContains(s.run("Ad chat 1"), "Numero: &e1 &7Confermi?", "{/ob admin confirm}");
        // The typed level is applied only on confirm, taking the generator to level 1.
        s.run("Ad /ob admin confirm");
        assertEquals(1, islandOf("Ad").getGeneratorLevel());
        // A typed 0 followed by cancel leaves the level at 1.
        s.run("Ad click 20 right", "Ad chat 0");
        assertContains(s.run("Ad /ob admin cancel"), "Modifica annullata.");
        assertEquals(1, islandOf("Ad").getGeneratorLevel());
        // Slot 13 of the admin panel opens the same inspector for the island.
        assertContains(s.run("Ad close", "Ad /ob admin panel", "Ad click 13"), "&bIsola di &eAd");
        assertContains(s.run("Ad close", "Ad /ob spawn", "Ad /ob admin inspect"), "Non sei sopra a nessuna isola");
        // The players are joined again after the restart, and the 6 member places must be read
        // back from storage.
        s.restart();
        s.run("join Ad op", "join Us");
        assertEquals(6, islandOf("Ad").getMaxMembers(), "the member places set are kept over a restart");
    }

    /** J54 and J55 */
    @Test
    void setPhaseAndResetBlock() {
        // Without an argument the phases are listed; an unknown id is echoed; nether sets the
        // phase id to "nether".
        s.run("Ad /ob home");
        assertContains(s.run("Ad /ob admin setphase"), "Fasi disponibili: &fplains, underground, nether");
        assertContains(s.run("Ad /ob admin setphase moon"), "Fase sconosciuta: &fmoon");
        assertContains(s.run("Ad /ob admin setphase nether"), "Isola portata alla fase &f&cNether");
        assertEquals("nether", islandOf("Ad").getPhaseId());
        int x = x("Ad");
        // The block at height 100 and z 0 is cleared so that resetblock has something to restore.
        Bukkit.getWorld("oneblock_world").getBlockAt(x, 100, 0).setType(Material.AIR);
        assertContains(s.run("Ad /ob admin resetblock"), "Blocco centrale rimesso a posto.");
        assertFalse(Bukkit.getWorld("oneblock_world").getBlockAt(x, 100, 0).getType().isAir());
        // From spawn there is no island under the admin, so resetblock refuses.
        assertContains(s.run("Ad /ob spawn", "Ad /ob admin resetblock"), "Non sei sopra a nessuna isola");
    }

    /** J56: from the console too. */
    @Test
    void pasteSchematicAtCoordinates() throws Exception {
        // The schematic is written into WorldEdit's own schematics folder, where pasteschem looks
        // it up by file name.
        Path dir = s.folder.resolve("plugins/WorldEdit/schematics");
        IslandTest.writeSchematic(dir.resolve("tower.schem"));
        // Works from the console because world and coordinates are all given as arguments.
        assertContains(s.run("console /ob admin pasteschem tower.schem oneblock_world 9000 100 0"), "Fatto");
        assertEquals(Material.STONE, Bukkit.getWorld("oneblock_world").getBlockAt(9000, 100, 0).getType());
        // Each bad argument gets its own message: missing file, unknown world, non-numeric
        // coordinates, too few arguments, and a player without permission.
        assertContains(s.run("console /ob admin pasteschem nope.schem oneblock_world 9000 100 0"), "File non trovato");
        assertContains(s.run("console /ob admin pasteschem tower.schem mars 0 0 0"), "Mondo sconosciuto");
        assertContains(s.run("console /ob admin pasteschem tower.schem oneblock_world a b c"), "Coordinate non valide.");
        assertContains(s.run("console /ob admin pasteschem tower.schem"), "Uso: /ob admin pasteschem");
        assertContains(s.run("Us /ob admin pasteschem tower.schem oneblock_world 0 0 0"), "Non hai il permesso per farlo.");
    }

    /** J57 to J59: each editor opens from the admin panel and writes its file. */
    @Test
    void configEditors() {
        // From the panel, slot 22 then slot 19 take a typed display name for prestige 0, written
        // to generators.yml on confirm.
        s.run("Ad /ob admin panel", "Ad click 22", "Ad click 19", "Ad chat &bPietra", "Ad /ob admin confirm");
        assertEquals("&bPietra", yaml("generators.yml").getString("prestiges.0.display-name"));
        // A typed "IRON_ORE 5" is stored as weight 5 under prestige 0 and shown with its readable
        // name.
        assertContains(s.run("Ad click 11", "Ad click 35", "Ad chat IRON_ORE 5", "Ad /ob admin confirm"), "&fIron ore");
        assertEquals(5.0, yaml("generators.yml").getDouble("prestiges.0.materials.IRON_ORE"));
        // Slot 28 adds a prestige, bringing the count to 3, and prestige 1 then also carries
        // IRON_ORE 5.
        s.run("Ad close", "Ad /ob admin panel", "Ad click 22", "Ad click 28");
        assertEquals(3, plugin().getConfigManager().getGeneratorConfig().prestiges().size());
        assertEquals(5.0, yaml("generators.yml").getDouble("prestiges.1.materials.IRON_ORE"), "the new prestige copies the weights");

        // From the panel, slot 11 then slot 28 set the amount of radius level 1 to 15 in
        // upgrades.yml.
        s.run("Ad close", "Ad /ob admin panel", "Ad click 11", "Ad click 28", "Ad chat 15", "Ad /ob admin confirm");
        assertEquals(15, yaml("upgrades.yml").getInt("upgrades.radius.levels.1.amount"));
        // An unknown type name is refused with the name echoed.
        assertContains(s.run("Ad click 21", "Ad chat SPEED", "Ad /ob admin confirm"), "Tipo sconosciuto: &eSPEED");
        // Slot 23 adds a level, so radius now reaches level 3.
        s.run("Ad close", "Ad /ob admin panel", "Ad click 11", "Ad click 23");
        assertEquals(3, plugin().getConfigManager().getUpgrade("radius").maxLevel());

        // From the panel, slot 15 then slot 13 set the speed perk's amplifier to 3 in
        // player_upgrades.yml.
        s.run("Ad close", "Ad /ob admin panel", "Ad click 15", "Ad click 13", "Ad chat 3", "Ad /ob admin confirm");
        assertEquals(3, yaml("player_upgrades.yml").getInt("perks.speed.amplifier"));
        // A bad effect name is refused, and the loaded amplifier stays 3.
        assertContains(s.run("Ad click 12", "Ad chat FLYING", "Ad /ob admin confirm"), "Effetto sconosciuto: &eFLYING");
        assertEquals(3, plugin().getConfigManager().getPlayerUpgrade("speed").amplifier());
    }

    /** J60: against the refusing licence server the plug-in stays in the free tier and says why. */
    @Test
    void licenceStatusAndRefusals() throws Exception {
        // Us is refused; Ad sees the free tier and its limits.
        assertContains(s.run("Us /ob license"), "Non hai il permesso");
        assertContains(s.run("Ad /ob license"), "Versione: &fFREE &8(UNLICENSED)", "Limiti: &f10 isole&7, &f10 online&7, &f3 membri");
        // With no licence server configured, activation fails with NO_SERVER.
        assertContains(s.run("Ad /ob license activate SOB-AAAAA-BBBBB-CCCCC-DDDDD"), "Attivazione non riuscita: &eNO_SERVER");
        HttpServer refusing = LicenseServer.start(0);
        try {
            // The URL uses the port the local server actually bound.
            plugin().getConfig().set("license.server", "http://127.0.0.1:" + refusing.getAddress().getPort());
            // A malformed key is rejected as INVALID_FORMAT, while a well-formed one comes back
            // REFUSED.
            assertContains(s.run("Ad /ob license activate nonsense"), "Attivazione non riuscita: &eINVALID_FORMAT");
            assertContains(s.run("Ad /ob license activate SOB-AAAAA-BBBBB-CCCCC-DDDDD"), "Attivazione non riuscita: &eREFUSED");
            assertContains(s.run("Ad /ob license claim CODE-123"), "il server delle licenze ha rifiutato la richiesta");
            assertContains(s.run("Ad /ob license claim"), "Uso: &f/ob license claim <codice d'acquisto>");
            // Refresh keeps the free tier, and isPremium stays false.
            assertContains(s.run("Ad /ob license refresh"), "Versione: &eFREE");
            assertFalse(plugin().getLicense().isPremium());
        } finally {
            refusing.stop(0);
            plugin().getConfig().set("license.server", "");
        }
    }

    /** J61 */
    @Test
    void suiteDiagnostics() {
        // Us lacks the permission for /ob suite.
        assertContains(s.run("Ad /ob suite"), "Suite Shadow", "ShadowBasics &8(hub) &7assente", "Storage: &ffile locale H2");
        assertContains(s.run("Us /ob suite"), "Non hai il permesso");
    }
}
