// Stand-in for Bukkit's org.bukkit.event.server.ServiceRegisterEvent.
package org.bukkit.event.server;

import org.bukkit.event.HandlerList;

/**
 * Carries no service provider, unlike Bukkit's event.
 */
public class ServiceRegisterEvent extends ServiceEvent {
    private static final HandlerList HANDLERS = new HandlerList();

    public static HandlerList getHandlerList() { return HANDLERS; }
}
