// Stand-in for Bukkit's org.bukkit.event.HandlerList: one per event class that declares getHandlerList(),
// as on Paper; the stand-in server hands an event to the listeners registered under the same one.
package org.bukkit.event;

public class HandlerList {
}
