// Stand-in for the ShadowBasics teleport service, written from the calls HubBridge makes.
package net.lorletix.basics.module.teleport;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class TeleportService {
    public static final class Options {
        private Options() {}

        public static Options instant() { return new Options(); }
    }

    public boolean teleport(Player player, Location destination, Options options) {
        org.bukkit.Bukkit.getServer().getLogger().info("ShadowBasics teleport: " + player.getName());
        return player.teleport(destination);
    }
}
