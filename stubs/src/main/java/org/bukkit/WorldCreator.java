// Stand-in for Bukkit's org.bukkit.WorldCreator.
package org.bukkit;

import org.bukkit.generator.ChunkGenerator;

public class WorldCreator {
    private final String name;
    private ChunkGenerator generator;
    private World.Environment environment = World.Environment.NORMAL;

    /**
     * A null name is kept, unlike Bukkit, which throws.
     */
    public WorldCreator(String name) { this.name = name; }

    public String name() { return name; }
    public WorldCreator generator(ChunkGenerator generator) { this.generator = generator; return this; }
    public ChunkGenerator generator() { return generator; }
    public WorldCreator environment(World.Environment environment) { this.environment = environment; return this; }
    public World.Environment environment() { return environment; }
}
