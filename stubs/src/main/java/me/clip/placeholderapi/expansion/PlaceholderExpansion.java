// Stand-in for PlaceholderAPI's me.clip.placeholderapi.expansion.PlaceholderExpansion.
package me.clip.placeholderapi.expansion;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.bukkit.OfflinePlayer;

public abstract class PlaceholderExpansion {
    /** The registered expansions by identifier, read by the stand-in PlaceholderAPI plug-in. */
    public static final Map<String, PlaceholderExpansion> REGISTERED = new ConcurrentHashMap<>();

    public abstract String getIdentifier();
    public abstract String getAuthor();
    public abstract String getVersion();

    public boolean persist() { return false; }

    public String onRequest(OfflinePlayer player, String params) { return null; }

    public boolean register() {
        // Only fills a static map, while PlaceholderAPI registers through its expansion manager.
        return REGISTERED.putIfAbsent(getIdentifier().toLowerCase(Locale.ROOT), this) == null;
    }
}
