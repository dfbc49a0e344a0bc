// Stand-in for Bukkit's org.bukkit.event.server.ServiceEvent.
package org.bukkit.event.server;

import org.bukkit.event.Event;
import org.bukkit.plugin.RegisteredServiceProvider;

public abstract class ServiceEvent extends Event {
    private final RegisteredServiceProvider<?> provider;

    protected ServiceEvent(RegisteredServiceProvider<?> provider) { this.provider = provider; }

    public RegisteredServiceProvider<?> getProvider() { return provider; }
}
