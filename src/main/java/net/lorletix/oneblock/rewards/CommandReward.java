/*
 * Grants a reward by running a command line from the console: every %player% becomes the
 * recipient's name, one leading slash is dropped, and a dispatch that returns false is only logged
 * as a warning.
 */
package net.lorletix.oneblock.rewards;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/** Esegue un comando dalla console, sostituendo {@code %player%} con il nome del destinatario. */
public class CommandReward implements Reward {

    private final Plugin plugin;
    private final String command;

    public CommandReward(Plugin plugin, String command) {
        this.plugin = plugin;
        this.command = command;
    }

    @Override
    public void grant(Player player) {
        String line = command.replace("%player%", player.getName());
        if (line.startsWith("/")) {
            // Only one slash is removed, so a line starting with two slashes still dispatches with
            // one.
            line = line.substring(1);
        }
        if (!Bukkit.dispatchCommand(Bukkit.getConsoleSender(), line)) {
            plugin.getLogger().warning("Reward command failed: " + line);
        }
    }
}
