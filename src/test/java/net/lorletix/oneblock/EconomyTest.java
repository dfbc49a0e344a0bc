/*
 * Exercises the economy features through scripted player lines: island upgrades paid with money
 * and items, personal perks for oneself, the team or a named player, the island bank with
 * deposits, withdrawals and history, and the ore generator's prestige and the ores it forms. Each
 * test uses its own players and switches to premium before the paid features, since the upgrades
 * test first shows the free version refusing them.
 */
package net.lorletix.oneblock;

import static net.lorletix.oneblock.StandIn.assertContains;
import static net.lorletix.oneblock.StandIn.islandOf;
import static net.lorletix.oneblock.StandIn.plugin;
import static org.junit.jupiter.api.Assertions.assertEquals;

import net.lorletix.oneblock.island.Island;
import net.lorletix.oneblock.listeners.GeneratorListener;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** H, I, J: upgrades, perks, the island bank and the ore generator. */
class EconomyTest extends ServerTest {

    @BeforeAll
    static void start() throws Exception {
        s = new StandIn("Vault").start();
    }

    /** J32: buying the next level charges the cost and grows the island. */
    @Test
    void buyIslandUpgrades() {
        // Without premium the upgrades command is refused; slot 14 of the panel then opens the
        // upgrade menu.
        s.run("join Up", "Up /ob create", "money Up 500");
        Island island = islandOf("Up");
        assertContains(s.run("Up /ob upgrades"), "I potenziamenti dell'isola &cè disponibile solo nella versione Premium");
        StandIn.premium();
        assertContains(s.run("Up /ob panel", "Up click 14"), "[Up menu] &8Potenziamenti dell'isola", "&aRaggio dell'isola");
        // 500 is not enough; with the balance at 3000 the purchase leaves 2000, so radius level 1
        // costs 1000 and gives radius 30.
        assertContains(s.run("Up click 0"), "Non hai abbastanza risorse.");
        s.run("money Up 3000");
        assertContains(s.run("Up click 0"), "Livello acquistato!");
        assertEquals(30, island.getRadius());
        assertContains(s.run("money Up"), "Up money 2000.0");
        // Slot 1 buys a member level, and the next radius level needs more money plus 16 iron
        // ingots, ending at radius 40 with 6 members.
        s.run("Up click 1", "money Up 100000", "Up give IRON_INGOT 16", "Up click 0");
        assertEquals(40, island.getRadius());
        assertEquals(6, island.getMaxMembers());
        assertContains(s.run("Up click 0"), "È già al livello massimo.");
        s.restart();
        assertEquals(6, islandOf("Up").getMaxMembers(), "the member places bought are kept over a restart");
    }

    /** J33 to J35: a perk for oneself and for the team, a gift, and the perks re-applied at login. */
    @Test
    void personalPerks() {
        s.run("join Pe", "Pe /ob create", "join Te", "Pe /ob invite Te", "Te /ob accept Pe", "join Gi", "money Pe 5000");
        StandIn.premium();
        // Slot 15 opens the perks menu; a left click applies speed for 72000 ticks at x2, and
        // shift-left gives night vision to team member Te.
        assertContains(s.run("Pe /ob panel", "Pe click 15"), "&bVelocità", "&9Visione notturna");
        assertContains(s.run("Pe click 0", "Pe effects"), "Potenziamento attivato!", "Pe effects [SPEED:72000t x2]");
        assertContains(s.run("Pe click 1 shift_left", "Te effects"), "Te effects [NIGHT_VISION:72000t x1]");
        // The two purchases take the balance from 5000 to 3600.
        assertContains(s.run("money Pe"), "Pe money 3600.0");
        // A right click gifts the perk to the player named in chat; an unknown name is refused and
        // uses up the prompt, so the click is repeated.
        assertContains(s.run("Pe click 0 right"), "Scrivi in chat il nome del giocatore");
        assertContains(s.run("Pe chat Nessuno"), "Giocatore non valido: 'Nessuno'");
        s.run("Pe click 0 right");
        assertContains(s.run("Pe chat Gi"), "Potenziamento regalato a Gi", "[Gi]");
        // After Gi leaves and joins again, the gifted speed effect is applied once more.
        assertContains(s.run("quit Gi", "join Gi", "Gi effects"), "SPEED:");
        // With the balance at 0 the same purchase is refused.
        s.run("money Pe 0", "Pe /ob panel", "Pe click 15");
        assertContains(s.run("Pe click 0"), "Non hai abbastanza risorse.");
    }

    /** J36 to J38: balance and history, a deposit by command, deposit and withdraw through the menu. */
    @Test
    void islandBank() {
        s.run("join Ba", "Ba /ob create", "money Ba 1000");
        StandIn.premium();
        // 250 moves from the player's 1000 into the bank, leaving 750 shown as the player's own.
        assertContains(s.run("Ba /ob bank deposit 250"), "Operazione completata", "Saldo banca isola: &e250.00$");
        assertEquals(250, islandOf("Ba").getBankBalance(), 1e-9);
        assertContains(s.run("Ba /ob panel", "Ba click 19"), "[Ba menu] &8Banca dell'isola", "&7Banca: &e250.00$", "&7Tuoi: &e750.00$");
        // Slot 29 asks for a deposit amount and slot 31 for a withdrawal; a non-number, more than
        // the player holds and more than the bank holds are each refused.
        assertContains(s.run("Ba click 29"), "Scrivi in chat quanto vuoi &adepositare");
        assertContains(s.run("Ba chat abc"), "Importo non valido.");
        assertContains(s.run("Ba click 29", "Ba chat 5000"), "Non hai abbastanza soldi.");
        assertContains(s.run("Ba click 31", "Ba chat 900"), "non ha abbastanza fondi");
        // Withdrawing 50 brings the player from 750 to 800.
        s.run("Ba click 31");
        assertContains(s.run("Ba chat 50"), "Operazione completata");
        assertContains(s.run("money Ba"), "Ba money 800.0");
        assertContains(s.run("Ba click 33"), "[Ba menu] &8Movimenti della banca", "Ba");
        // Only the command deposit and the menu withdrawal succeeded, giving two history entries.
        assertEquals(2, plugin().getBankService() == null ? 0 : historySize("Ba"));
    }

    /**
     * The history arrives through a callback, so "tick 1" is run before reading it; the result
     * stays -1 if the callback never ran.
     */
    static int historySize(String owner) {
        int[] size = {-1};
        plugin().getBankService().loadHistoryAsync(islandOf(owner).getId(), 50, list -> size[0] = list.size());
        s.run("tick 1");
        return size[0];
    }

    /** J39 to J41: the generator menu, a prestige bought, and the ores it makes. */
    @Test
    void oreGenerator() {
        s.run("join Ge", "Ge /ob create", "money Ge 6000");
        StandIn.premium();
        // At prestige 0 of 1, cobblestone has a 90% chance.
        assertContains(s.run("Ge /ob generator"), "&7Livello: &e0&7/&e1", "COBBLESTONE \"&fCobblestone\" | &7Probabilità: &e90.00%");
        assertContains(s.run("Ge click 22"), "Non hai abbastanza risorse.");
        // 32 iron ingots cover the prestige cost, reaching level 1 of 1; a further click is
        // refused.
        s.run("Ge give IRON_INGOT 32");
        assertContains(s.run("Ge click 22"), "Prestigio del generatore aumentato!", "&7Livello: &e1&7/&e1");
        assertEquals(1, islandOf("Ge").getGeneratorLevel());
        assertContains(s.run("Ge click 22"), "Hai già il prestigio massimo.");
        // GeneratorListener is registered here so the form lines below reach it.
        Bukkit.getPluginManager().registerEvents(new GeneratorListener(plugin()), plugin());
        // Removing cobblestone and coal leaves iron ore as prestige 1's only weight, so the formed
        // block is certain.
        plugin().getAdminConfigWriter().removePrestigeWeight(1, Material.COBBLESTONE);
        plugin().getAdminConfigWriter().removePrestigeWeight(1, Material.COAL_ORE);
        int x = x("Ge");
        assertContains(s.run("form oneblock_world " + (x + 3) + " 100 3"), "formed IRON_ORE");
        // A block 120 further along x forms plain cobblestone, so the prestige weights do not
        // apply there.
        assertContains(s.run("form oneblock_world " + (x + 120) + " 100 3"), "formed COBBLESTONE");
    }
}
