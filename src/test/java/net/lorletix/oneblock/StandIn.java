package net.lorletix.oneblock;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import net.lorletix.oneblock.island.Island;
import net.lorletix.oneblock.license.LicenseService;

import org.bukkit.Bukkit;

import standin.StandInServer;

/**
 * Test helper: the stand-in server in this JVM, with the packaged plug-in jar in its plugins/
 * folder, driven by console lines as a person drives it.
 */
final class StandIn {

    final Path folder;
    private final List<String> output = new ArrayList<>();
    private StandInServer server;
    private final List<String> with;

    StandIn(String... with) throws IOException {
        this.folder = Files.createTempDirectory("standin");
        this.with = List.of(with);
        Path plugins = folder.resolve("plugins");
        Files.createDirectories(plugins);
        Files.copy(Path.of("target/ShadowOneBlock-1.0.0.jar"), plugins.resolve("ShadowOneBlock.jar"), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Writes a file in the plug-in's data folder before the start. */
    StandIn file(String name, String content) throws IOException {
        Path path = folder.resolve("plugins/ShadowOneBlock").resolve(name);
        Files.createDirectories(path.getParent());
        Files.writeString(path, content);
        return this;
    }

    StandIn start() {
        server = StandInServer.start(folder.toFile(), with, output::add);
        return this;
    }

    /** Runs the lines and returns what they printed. */
    String run(String... lines) {
        int from = output.size();
        for (String line : lines) {
            server.run(line);
            drainWrites();
        }
        return String.join("\n", output.subList(from, output.size()));
    }

    /** The plug-in's database writes run on its own thread: wait for them, as time would pass on a server. */
    private static void drainWrites() {
        ShadowOneBlockPlugin plugin = plugin();
        while (plugin != null && plugin.isEnabled() && plugin.getDatabaseWriter() != null && plugin.getDatabaseWriter().pending() > 0) {
            Thread.onSpinWait();
        }
    }

    void stop() {
        server.stop();
    }

    /** Stops the server and deletes its folder. */
    void close() throws IOException {
        stop();
        try (var files = Files.walk(folder)) {
            files.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }

    /** Stops the server and starts it again on the same folder. */
    void restart() {
        stop();
        start();
    }

    String log() {
        return String.join("\n", output);
    }

    static ShadowOneBlockPlugin plugin() {
        return (ShadowOneBlockPlugin) Bukkit.getPluginManager().getPlugin("ShadowOneBlock");
    }

    static Island islandOf(String player) {
        return plugin().getIslandManager().getIslandOf(Bukkit.getOfflinePlayer(player).getUniqueId());
    }

    /**
     * Each test starts in the free tier (ServerTest.freeTier); a test that needs Premium calls
     * this, which sets the running plug-in's own LicenseService to the Premium tier, so the gated
     * code is entered behind the licence check as a Premium server enters it.
     */
    static void premium() {
        tier(LicenseService.Tier.PREMIUM);
    }

    /** Puts the running plug-in's own LicenseService back in the free tier. */
    static void free() {
        tier(LicenseService.Tier.FREE);
    }

    private static void tier(LicenseService.Tier tier) {
        try {
            Field field = LicenseService.class.getDeclaredField("tier");
            field.setAccessible(true);
            field.set(plugin().getLicense(), tier);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void assertContains(String text, String... parts) {
        for (String part : parts) {
            assertTrue(text.contains(part), "expected <" + part + "> in:\n" + text);
        }
    }

    static File dataFile(StandIn s, String name) {
        return s.folder.resolve("plugins/ShadowOneBlock").resolve(name).toFile();
    }
}
