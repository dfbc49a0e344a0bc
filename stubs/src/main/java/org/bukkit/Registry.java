// Stand-in for Bukkit's org.bukkit.Registry: lookup of keyed values.
package org.bukkit;

import java.util.Arrays;
import java.util.Iterator;
import org.bukkit.block.Biome;

public interface Registry<T extends Keyed> extends Iterable<T> {
    Registry<Biome> BIOME = new Registry<>() {
        @Override
        public Biome get(NamespacedKey key) {
            for (Biome b : Biome.values()) if (b.getKey().equals(key)) return b;
            return null;
        }

        @Override
        public Iterator<Biome> iterator() { return Arrays.asList(Biome.values()).iterator(); }
    };

    T get(NamespacedKey key);
}
