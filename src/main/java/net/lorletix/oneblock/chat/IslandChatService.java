/*
 * Keeps the set of players whose chat goes to their island and delivers those messages to every
 * online owner and member. The set is a concurrent key set, so the asynchronous chat event can
 * read it while toggles and quits update it.
 */
package net.lorletix.oneblock.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.lorletix.oneblock.ShadowOneBlockPlugin;
import net.lorletix.oneblock.island.Island;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class IslandChatService {

    private final ShadowOneBlockPlugin plugin;
    private final Set<UUID> enabled = ConcurrentHashMap.newKeySet();

    public IslandChatService(ShadowOneBlockPlugin plugin) {
        this.plugin = plugin;
    }

    public boolean isEnabled(UUID playerId) {
        return enabled.contains(playerId);
    }

    public void setEnabled(UUID playerId, boolean value) {
        if (value) {
            enabled.add(playerId);
        } else {
            enabled.remove(playerId);
        }
    }

    public void forget(UUID playerId) {
        enabled.remove(playerId);
    }

    /**
     * When the sender has no island, they get the no-island message and the method returns false.
     * Otherwise the line is formatted once and sent to each online member.
     */
    public boolean sendToIslandChat(Player sender, String message) {
        Island island = plugin.getIslandManager().getIslandOf(sender.getUniqueId());
        if (island == null) {
            plugin.getMessages().send(sender, "island.no-island");
            return false;
        }
        // Neutralizza i codici colore del messaggio libero digitato dal membro
        // (sostituisce & con *).
        String safeMessage = message.replace('&', '*');
        // Escaping happens before translate, so the fixed prefix keeps its colours, while a typed
        // "&cHi" arrives as "*cHi".
        String formatted = plugin.getMessages().translate("&b[Isola] &f" + sender.getName() + "&7: &f" + safeMessage);
        for (UUID memberId : allMembersOf(island)) {
            // Members who are offline are skipped silently.
            Player member = Bukkit.getPlayer(memberId);
            if (member != null) {
                member.sendMessage(formatted);
            }
        }
        return true;
    }

    /**
     * Returns a new mutable list with the members first and the owner added at the end.
     */
    private List<UUID> allMembersOf(Island island) {
        List<UUID> ids = new ArrayList<>(island.getMembers());
        ids.add(island.getOwner());
        return ids;
    }
}
