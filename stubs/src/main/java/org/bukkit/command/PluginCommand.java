// Stand-in for Bukkit's org.bukkit.command.PluginCommand: a plugin.yml command with its executor.
package org.bukkit.command;

import java.util.List;
import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {
    private final Plugin owner;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(Plugin owner) { this.owner = owner; }

    public Plugin getPlugin() { return owner; }
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }

    public boolean execute(CommandSender sender, String label, String[] args) {
        // With no executor set this returns false; in Bukkit the owning plugin is the default
        // executor.
        return executor != null && executor.onCommand(sender, this, label, args);
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        if (completer != null) return completer.onTabComplete(sender, this, alias, args);
        if (executor instanceof TabCompleter t) return t.onTabComplete(sender, this, alias, args);
        return List.of();
    }
}
