package net.lorletix.oneblock;

import static net.lorletix.oneblock.StandIn.assertContains;
import static net.lorletix.oneblock.StandIn.islandOf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** B: team and roles. */
class TeamTest extends ServerTest {

    @BeforeAll
    static void start() throws Exception {
        s = new StandIn("Vault").start();
    }

    static UUID id(String name) {
        return Bukkit.getOfflinePlayer(name).getUniqueId();
    }

    /** J11 and J12, with the free tier's member cap (owner included). */
    @Test
    void inviteAndAcceptUpToTheCap() {
        s.run("join Olga", "Olga /ob create", "join Pia", "join Quin", "join Ros");
        String out = s.run("Olga /ob invite Pia");
        assertContains(out, "[Olga] &8[&bOneBlock&8] &7&aInvito inviato a &ePia", "[Pia] &8[&bOneBlock&8] &7&eOlga &7ti ha invitato");
        // Quin never invited Pia, so accepting from Quin finds no invite.
        assertContains(s.run("Pia /ob accept Quin"), "Non hai inviti da quel giocatore");
        assertContains(s.run("Pia /ob accept Olga"), "Sei entrato nell'isola di &eOlga");
        assertEquals("member", islandOf("Olga").getRoleId(id("Pia")));
        // With no name the line is not matched as an invite at all, so the unknown-command reply
        // comes back.
        assertContains(s.run("Olga /ob invite"), "Comando sconosciuto");
        assertContains(s.run("Olga /ob invite Zed"), "Giocatore non trovato");
        // Pia is now a member, not the owner, so she cannot invite.
        assertContains(s.run("Pia /ob invite Quin"), "Solo il proprietario");
        s.run("Olga /ob invite Quin", "Quin /ob accept Olga");
        // Olga, Pia and Quin already make three with the owner counted, so a fourth member is
        // refused at the cap.
        assertContains(s.run("Olga /ob invite Ros"), "L'isola è piena (massimo &e3");
    }

    /** J13: by command, and by shift-click in the member list. */
    @Test
    void kickByCommandAndFromTheMemberList() {
        s.run("join Tom", "Tom /ob create", "join Uma", "join Val", "Tom /ob invite Uma", "Uma /ob accept Tom");
        assertContains(s.run("Tom /ob kick Val"), "non è un membro");
        // Kicking oneself gets the same reply as kicking a non-member.
        assertContains(s.run("Tom /ob kick Tom"), "non è un membro");
        assertContains(s.run("Tom /ob kick Uma"), "&eUma &7è stato espulso");
        assertFalse(islandOf("Tom").isMember(id("Uma")));

        s.run("Tom /ob invite Uma", "Uma /ob accept Tom", "Tom /ob invite Val", "Val /ob accept Tom");
        // In the member list Tom is in slot 0, Uma in 1 and Val in 2, and Uma, a plain member, has
        // no right to kick Val.
        assertContains(s.run("Uma /ob members", "Uma click 2 shift_left"), "Non hai il permesso");
        s.run("Uma close");
        // Tom's shift-click on slot 1 removes Uma and redraws his menu; the asserts below confirm
        // that Uma left and Val stayed.
        assertContains(s.run("Tom /ob members", "Tom click 1 shift_left"), "[Tom menu]");
        assertFalse(islandOf("Tom").isMember(id("Uma")));
        assertTrue(islandOf("Tom").isMember(id("Val")));
    }

    /** J14: the member list opens the role editor; the chosen role is stored. */
    @Test
    void changeAMembersRole() {
        s.run("join Wes", "Wes /ob create", "join Xia", "Wes /ob invite Xia", "Xia /ob accept Wes");
        String out = s.run("Wes /ob members");
        // The owner's head is in slot 0 and Xia's in slot 1, and Xia's role shows as member.
        assertContains(out, "0: PLAYER_HEAD \"&fWes\"", "1: PLAYER_HEAD \"&fXia\"", "&aMembro");
        out = s.run("Wes click 1");
        // Clicking Xia's head opens the role editor with the three roles co-owner, member and
        // guest.
        assertContains(out, "&6Co-proprietario", "&aMembro", "&7Ospite");
        // Slot 0 of the editor is co-owner, and the choice is stored as the role id coowner.
        assertContains(s.run("Wes click 0"), "Ruolo di &eXia &aaggiornato", "&6Co-proprietario");
        assertEquals("coowner", islandOf("Wes").getRoleId(id("Xia")));
        // As co-owner Xia may open the role editor, while Yan, a plain member, is refused below.
        assertContains(s.run("Xia /ob members", "Xia click 1"), "Ruolo");
        assertContains(s.run("Xia close", "join Yan", "Wes /ob invite Yan", "Yan /ob accept Wes", "Yan /ob members", "Yan click 1"),
                "Non hai il permesso");
    }
}
