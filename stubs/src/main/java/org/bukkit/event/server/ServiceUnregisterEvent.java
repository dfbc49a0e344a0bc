// Stand-in for Bukkit's org.bukkit.event.server.ServiceUnregisterEvent.
package org.bukkit.event.server;

import org.bukkit.event.HandlerList;
import org.bukkit.plugin.RegisteredServiceProvider;

public class ServiceUnregisterEvent extends ServiceEvent {
    private static final HandlerList HANDLERS = new HandlerList();

    public ServiceUnregisterEvent(RegisteredServiceProvider<?> provider) { super(provider); }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
