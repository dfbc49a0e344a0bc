// Stand-in for Bukkit's org.bukkit.event.server.ServiceEvent.
package org.bukkit.event.server;

import org.bukkit.event.Event;

public abstract class ServiceEvent extends Event {
}
