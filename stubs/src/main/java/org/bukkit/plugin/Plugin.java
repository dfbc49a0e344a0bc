// Stand-in for Paper's org.bukkit.plugin.Plugin.
package org.bukkit.plugin;

import io.papermc.paper.plugin.configuration.PluginMeta;
import java.io.File;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {
    String getName();
    Logger getLogger();
    FileConfiguration getConfig();
    File getDataFolder();
    boolean isEnabled();
    PluginDescriptionFile getDescription();
    PluginMeta getPluginMeta();
    Server getServer();
    void onEnable();
    void onDisable();
}
