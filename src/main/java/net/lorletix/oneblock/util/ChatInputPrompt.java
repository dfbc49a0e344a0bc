package net.lorletix.oneblock.util;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;

/**
 * Prende la prossima riga di chat di un giocatore come risposta a una domanda: la riga non va in
 * chat e la risposta arriva sul thread principale.
 */
public class ChatInputPrompt implements Listener {

    private final Plugin plugin;
    private final Map<UUID, Consumer<String>> pending = new ConcurrentHashMap<>();

    public ChatInputPrompt(Plugin plugin) {
        this.plugin = plugin;
    }

    /** Una nuova domanda sostituisce quella in attesa. */
    public void await(Player player, Consumer<String> onInput) {
        pending.put(player.getUniqueId(), onInput);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onChat(AsyncPlayerChatEvent event) {
        Consumer<String> callback = pending.remove(event.getPlayer().getUniqueId());
        if (callback == null) {
            return;
        }
        event.setCancelled(true);
        String text = event.getMessage();
        Bukkit.getScheduler().runTask(plugin, () -> callback.accept(text));
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        pending.remove(event.getPlayer().getUniqueId());
    }
}
