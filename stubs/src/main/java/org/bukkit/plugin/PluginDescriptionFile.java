// Stand-in for Bukkit's org.bukkit.plugin.PluginDescriptionFile: what plugin.yml says.
package org.bukkit.plugin;

import io.papermc.paper.plugin.configuration.PluginMeta;
import java.util.List;
import java.util.Map;

public class PluginDescriptionFile implements PluginMeta {
    private final String name, main, version;
    private final List<String> softDepend;
    private final Map<String, Map<String, Object>> commands;
    private final Map<String, Map<String, Object>> permissions;

    public PluginDescriptionFile(String name, String main, String version, List<String> softDepend,
                                 Map<String, Map<String, Object>> commands, Map<String, Map<String, Object>> permissions) {
        this.name = name; this.main = main; this.version = version; this.softDepend = softDepend;
        this.commands = commands; this.permissions = permissions;
    }

    @Override public String getName() { return name; }
    public String getMain() { return main; }
    @Override public String getVersion() { return version; }
    public List<String> getSoftDepend() { return softDepend; }
    public Map<String, Map<String, Object>> getCommands() { return commands; }
    public Map<String, Map<String, Object>> getPermissions() { return permissions; }
}
