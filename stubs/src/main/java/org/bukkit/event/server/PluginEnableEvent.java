// Stand-in for Bukkit's org.bukkit.event.server.PluginEnableEvent.
package org.bukkit.event.server;

import org.bukkit.event.HandlerList;
import org.bukkit.plugin.Plugin;

public class PluginEnableEvent extends PluginEvent {
    private static final HandlerList HANDLERS = new HandlerList();

    public PluginEnableEvent(Plugin plugin) { super(plugin); }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
