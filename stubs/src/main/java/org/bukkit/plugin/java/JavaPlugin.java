// Stand-in for Bukkit's org.bukkit.plugin.java.JavaPlugin: set up by the stand-in server's plug-in loader.
package org.bukkit.plugin.java;

import io.papermc.paper.plugin.configuration.PluginMeta;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    /** Set by the stand-in server: looks a plugin.yml command up by name. */
    public interface CommandLookup {
        PluginCommand find(JavaPlugin plugin, String name);
    }

    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private File file;
    private Logger logger;
    private CommandLookup commands;
    private boolean enabled;
    private FileConfiguration config;

    public JavaPlugin() {}

    /** Called once by the stand-in server's loader before onEnable. */
    public final void init(Server server, PluginDescriptionFile description, File dataFolder, File file, Logger logger, CommandLookup commands) {
        this.server = server; this.description = description; this.dataFolder = dataFolder;
        this.file = file; this.logger = logger; this.commands = commands;
    }

    @Override public void onEnable() {}
    @Override public void onDisable() {}

    @Override public final String getName() { return description.getName(); }
    @Override public Logger getLogger() { return logger; }
    @Override public File getDataFolder() { return dataFolder; }
    protected File getFile() { return file; }
    @Override public PluginDescriptionFile getDescription() { return description; }
    @Override public PluginMeta getPluginMeta() { return description; }
    @Override public Server getServer() { return server; }
    @Override public final boolean isEnabled() { return enabled; }

    public final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable(); else onDisable();
    }

    public PluginCommand getCommand(String name) { return commands == null ? null : commands.find(this, name); }

    @Override
    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    /** As on Paper: the jar's config.yml becomes the defaults that getConfig()'s getters fall back to. */
    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        InputStreamReader defaults = getTextResource("config.yml");
        if (defaults != null) config.setDefaults(YamlConfiguration.loadConfiguration(defaults));
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save config.yml", e);
        }
    }

    public void saveDefaultConfig() {
        if (!new File(dataFolder, "config.yml").exists()) saveResource("config.yml", false);
    }

    /** A file packed in the plug-in's jar (or its classes folder); null when absent. */
    public InputStream getResource(String name) {
        try {
            if (file.isDirectory()) {
                File f = new File(file, name);
                return f.isFile() ? Files.newInputStream(f.toPath()) : null;
            }
            ZipFile zip = new ZipFile(file);
            ZipEntry e = zip.getEntry(name);
            if (e == null) {
                zip.close();
                return null;
            }
            return new java.io.FilterInputStream(zip.getInputStream(e)) {
                @Override
                public void close() throws IOException { super.close(); zip.close(); }
            };
        } catch (IOException e) {
            return null;
        }
    }

    public void saveResource(String name, boolean replace) {
        File out = new File(dataFolder, name);
        if (out.exists() && !replace) return;
        try (InputStream in = getResource(name)) {
            if (in == null) throw new IllegalArgumentException("The embedded resource '" + name + "' cannot be found in " + file);
            out.getParentFile().mkdirs();
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save " + name, e);
        }
    }

    protected InputStreamReader getTextResource(String name) {
        InputStream in = getResource(name);
        return in == null ? null : new InputStreamReader(in, StandardCharsets.UTF_8);
    }

    @Override
    public String toString() { return description == null ? getClass().getName() : description.getName() + " v" + description.getVersion(); }
}
