// Stand-in for Bukkit's org.bukkit.event.server.ServiceRegisterEvent.
package org.bukkit.event.server;

import org.bukkit.plugin.RegisteredServiceProvider;

public class ServiceRegisterEvent extends ServiceEvent {
    public ServiceRegisterEvent(RegisteredServiceProvider<?> provider) { super(provider); }
}
