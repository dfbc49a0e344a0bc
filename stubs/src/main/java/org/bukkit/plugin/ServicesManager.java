// Stand-in for Bukkit's org.bukkit.plugin.ServicesManager: implemented by the stand-in server.
package org.bukkit.plugin;

public interface ServicesManager {
    <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority);
    void unregister(Class<?> service, Object provider);
    <T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
    <T> T load(Class<T> service);
}
