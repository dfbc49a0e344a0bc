// Stand-in for Bukkit's org.bukkit.NamespacedKey.
package org.bukkit;

import java.util.Locale;

public final class NamespacedKey {
    private final String namespace;
    private final String key;

    public NamespacedKey(String namespace, String key) { this.namespace = namespace; this.key = key; }

    public static NamespacedKey minecraft(String key) { return new NamespacedKey("minecraft", key); }

    /** "ns:key" or "key" (minecraft namespace); null when it is not a valid key. */
    public static NamespacedKey fromString(String text) {
        if (text == null || text.isEmpty()) return null;
        // Lower-cases the text first, whereas Bukkit returns null for upper-case keys and throws
        // on null or empty text.
        String s = text.toLowerCase(Locale.ROOT);
        int colon = s.indexOf(':');
        String ns = colon < 0 ? "minecraft" : s.substring(0, colon);
        String k = colon < 0 ? s : s.substring(colon + 1);
        if (ns.isEmpty() || k.isEmpty() || !ns.matches("[a-z0-9._-]+") || !k.matches("[a-z0-9/._-]+")) return null;
        return new NamespacedKey(ns, k);
    }

    @Override
    public boolean equals(Object o) { return o instanceof NamespacedKey n && n.namespace.equals(namespace) && n.key.equals(key); }

    @Override
    public int hashCode() { return namespace.hashCode() * 31 + key.hashCode(); }

    @Override
    public String toString() { return namespace + ":" + key; }
}
