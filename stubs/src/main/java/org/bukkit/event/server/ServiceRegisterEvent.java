// Stand-in for Bukkit's org.bukkit.event.server.ServiceRegisterEvent.
package org.bukkit.event.server;

import org.bukkit.event.HandlerList;
import org.bukkit.plugin.RegisteredServiceProvider;

public class ServiceRegisterEvent extends ServiceEvent {
    private static final HandlerList HANDLERS = new HandlerList();

    public ServiceRegisterEvent(RegisteredServiceProvider<?> provider) { super(provider); }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
