// Stand-in for Bukkit's org.bukkit.event.server.PluginDisableEvent.
package org.bukkit.event.server;

import org.bukkit.event.HandlerList;
import org.bukkit.plugin.Plugin;

public class PluginDisableEvent extends PluginEvent {
    private static final HandlerList HANDLERS = new HandlerList();

    public PluginDisableEvent(Plugin plugin) { super(plugin); }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
