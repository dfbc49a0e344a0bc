// Stand-in for Bukkit's org.bukkit.event.Event.
package org.bukkit.event;

public abstract class Event {
    private final boolean async;

    protected Event() { this(false); }

    protected Event(boolean async) { this.async = async; }

    public boolean isAsynchronous() { return async; }
    public String getEventName() { return getClass().getSimpleName(); }
}
