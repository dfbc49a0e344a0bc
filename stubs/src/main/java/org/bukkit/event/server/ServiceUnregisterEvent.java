// Stand-in for Bukkit's org.bukkit.event.server.ServiceUnregisterEvent.
package org.bukkit.event.server;

import org.bukkit.plugin.RegisteredServiceProvider;

public class ServiceUnregisterEvent extends ServiceEvent {
    public ServiceUnregisterEvent(RegisteredServiceProvider<?> provider) { super(provider); }
}
