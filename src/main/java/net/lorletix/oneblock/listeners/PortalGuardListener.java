/*
 * Reroutes nether and end portal travel for island worlds. A portal used in the main island world
 * sends the player to their island's private Nether or End platform, and a portal used inside a
 * private dimension sends them back to their island home. End gateways are cancelled unless global
 * end portals are allowed in config. onPortal sorts each event by cause and source world, then
 * hands off to one of two redirect helpers, which look up the player's island through the plugin's
 * island manager. If the private platform's future is already done, the event's destination is
 * rewritten in place; otherwise the portal is cancelled and the player is teleported when the
 * future completes.
 */
package net.lorletix.oneblock.listeners;

import java.util.concurrent.CompletableFuture;

import net.lorletix.oneblock.ShadowOneBlockPlugin;
import net.lorletix.oneblock.island.Island;
import net.lorletix.oneblock.island.ItemCleaner;
import net.lorletix.oneblock.island.PrivateDimensionService;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

/**
 * Intercetta i portali del mondo principale e reindirizza i giocatori alle
 * dimensioni private della propria isola; dalle dimensioni private li riporta
 * alla home dell'isola.
 */
public class PortalGuardListener implements Listener {

    private final ShadowOneBlockPlugin plugin;

    public PortalGuardListener(ShadowOneBlockPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPortal(PlayerPortalEvent event) {
        // Without a source world there is no name to compare against the configured worlds, so the
        // event is left untouched.
        if (event.getFrom().getWorld() == null) return;
        String fromWorldName = event.getFrom().getWorld().getName();
        PlayerTeleportEvent.TeleportCause cause = event.getCause();

        boolean isNether = cause == PlayerTeleportEvent.TeleportCause.NETHER_PORTAL;
        boolean isEnd = cause == PlayerTeleportEvent.TeleportCause.END_PORTAL
                || cause == PlayerTeleportEvent.TeleportCause.END_GATEWAY;
        // Any teleport cause other than the three portal causes returns here, before any config is
        // read.
        if (!isNether && !isEnd) return;

        PrivateDimensionService dimensions = plugin.getPrivateDimensionService();
        // The name falls back to oneblock_world when island.world-name is missing.
        // VoidFallCatchListener reads the same key with the same default.
        String oneblockWorldName = plugin.getConfig().getString("island.world-name", "oneblock_world");

        // Portali globali abilitati nel config: non intervenire mai.
        if (isNether && plugin.getConfig().getBoolean("island.portals.allow-nether", false)) return;
        // Both flags default to false, so redirection is active unless the config opts out for
        // that portal type.
        if (isEnd && plugin.getConfig().getBoolean("island.portals.allow-end", false)) return;

        // End Gateway: sempre bloccato, l'End privato si raggiunge con /ob end.
        if (isEnd && cause == PlayerTeleportEvent.TeleportCause.END_GATEWAY) {
            // This check comes after allow-end, so with global end portals enabled, gateways pass
            // through untouched. Otherwise a gateway is cancelled in every world, including the
            // private End, so it never takes a player home.
            event.setCancelled(true);
            event.getPlayer().sendMessage(plugin.getMessages()
                    .translate("&cUsa /ob end per raggiungere l'End privato della tua isola."));
            return;
        }

        Player player = event.getPlayer();

        // Portale nel mondo principale: reindirizza alla dimensione privata.
        if (fromWorldName.equals(oneblockWorldName)) {
            // The main world is checked first, so a portal there always goes to a private
            // dimension and never home.
            redirectToPrivateDimension(event, player, isEnd);
            return;
        }

        // Portale nel Nether privato: riporta alla home dell'isola.
        if (!isEnd && fromWorldName.equals(dimensions.netherWorldName())) {
            redirectHome(event, player);
            return;
        }

        // Stesso per l'End privato.
        if (isEnd && fromWorldName.equals(dimensions.endWorldName())) {
            redirectHome(event, player);
            return;
        }
        // Altrimenti: ignora.
    }

    /**
     * A player without an island has the portal cancelled rather than getting vanilla travel.
     * isEnd chooses which platform the dimension service prepares for that island.
     */
    private void redirectToPrivateDimension(PlayerPortalEvent event, Player player, boolean isEnd) {
        Island island = plugin.getIslandManager().getIslandOf(player.getUniqueId());
        if (island == null) {
            event.setCancelled(true);
            player.sendMessage(plugin.getMessages().translate("&cTi serve un'isola per usare un portale."));
            return;
        }
        CompletableFuture<Location> future = isEnd
                ? plugin.getPrivateDimensionService().ensureEndPlatform(island)
                : plugin.getPrivateDimensionService().ensureNetherPlatform(island);

        // For a completed future, join returns at once, and the event itself carries the player to
        // the platform.
        if (future.isDone()) {
            Location dest = future.join();
            // A null location means the service has no destination to offer, so the portal is
            // cancelled instead of letting vanilla travel go ahead.
            if (dest == null) {
                event.setCancelled(true);
                player.sendMessage(plugin.getMessages().translate("&cLa dimensione privata non è disponibile in questo momento."));
                return;
            }
            // Copying the entry yaw keeps the player facing the way they walked into the portal.
            dest.setYaw(event.getFrom().getYaw());
            event.setTo(dest);
        } else {
            // Cancella il portale e attendi la piattaforma asincrona, poi teleporta.
            event.setCancelled(true);
            final float yaw = event.getFrom().getYaw();
            player.sendMessage(plugin.getMessages().translate("&7Sto preparando la dimensione privata, attendi un istante..."));
            future.thenAccept(arrived -> {
                // A null result is reported with the same message as the synchronous path, and no
                // teleport follows.
                if (arrived == null) {
                    player.sendMessage(plugin.getMessages().translate("&cLa dimensione privata non è disponibile in questo momento."));
                    return;
                }
                arrived.setYaw(yaw);
                player.teleport(arrived);
            });
        }
    }

    /**
     * With no island, the method returns without touching the event, so the portal keeps its
     * vanilla destination.
     */
    private void redirectHome(PlayerPortalEvent event, Player player) {
        Island island = plugin.getIslandManager().getIslandOf(player.getUniqueId());
        if (island == null) {
            // Niente isola: il portale prosegue senza modifiche.
            return;
        }
        Location home = island.getHome();
        // A custom home keeps its own facing; only the default home takes the yaw the player had
        // when entering the portal.
        if (!island.hasCustomHome()) {
            home.setYaw(event.getFrom().getYaw());
        }
        event.setTo(home);
        // Defaults to true; VoidFallCatchListener uses the same key to clear the island's dropped
        // items on its home teleport.
        if (plugin.getConfig().getBoolean("island.clear-drops-on-home-teleport", true)) {
            ItemCleaner.clearDroppedItems(island);
        }
    }
}
