// Stand-in for Bukkit's org.bukkit.plugin.PluginManager: implemented by the stand-in server.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {
    void registerEvents(Listener listener, Plugin plugin);
    Plugin getPlugin(String name);
    Plugin[] getPlugins();
    void callEvent(Event event);
}
