/*
 * Sends the chat of players who have island chat turned on to their island instead of public chat,
 * and clears that setting when they quit.
 */
package net.lorletix.oneblock.chat;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class IslandChatListener implements Listener {

    private final IslandChatService chatService;

    public IslandChatListener(IslandChatService chatService) {
        this.chatService = chatService;
    }

    // LOW: l'evento viene cancellato prima dei gestori con priorita' piu' alta.
    @EventHandler(priority = EventPriority.LOW)
    public void onChat(AsyncPlayerChatEvent event) {
        if (!chatService.isEnabled(event.getPlayer().getUniqueId())) {
            return;
        }
        // Cancelling stops the normal public broadcast, so the text reaches only the island
        // through the service.
        event.setCancelled(true);
        chatService.sendToIslandChat(event.getPlayer(), event.getMessage());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // Because the toggle is cleared on quit, island chat is off again when the player next
        // joins.
        chatService.forget(event.getPlayer().getUniqueId());
    }
}
