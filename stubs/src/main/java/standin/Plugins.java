// Stand-in server: the plug-in manager (event dispatch by priority) and the services manager.
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.server.ServiceRegisterEvent;
import org.bukkit.event.server.ServiceUnregisterEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Plugins implements PluginManager, ServicesManager {
    private record Handler(Plugin plugin, Listener listener, Method method, Class<?> type, Object handlerList, EventPriority priority, boolean ignoreCancelled, int order) {}

    private final StandInServer server;
    final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final Map<Class<?>, List<RegisteredServiceProvider<?>>> services = new LinkedHashMap<>();

    Plugins(StandInServer server) { this.server = server; }

    @Override
    public synchronized void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are scanned, and a plug-in that is not enabled may still register.
        // Bukkit also reads declared (private) methods and throws IllegalPluginAccessException for
        // a disabled plug-in.
        for (Method m : listener.getClass().getMethods()) {
            EventHandler h = m.getAnnotation(EventHandler.class);
            if (h == null || m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) continue;
            Class<?> type = m.getParameterTypes()[0];
            handlers.add(new Handler(plugin, listener, m, type, HANDLER_LISTS.get(type), h.priority(), h.ignoreCancelled(), handlers.size()));
        }
    }

    /**
     * As on Paper: the handler list of the nearest class, the type itself or a parent, that declares
     * getHandlerList(); looked up once per event class.
     */
    private static final ClassValue<Object> HANDLER_LISTS = new ClassValue<>() {
        @Override
        protected Object computeValue(Class<?> type) {
            for (Class<?> c = type; c != null; c = c.getSuperclass()) {
                try {
                    // This is invoked without setAccessible, so a non-public getHandlerList ends
                    // in IllegalStateException, and an event with no list throws
                    // IllegalArgumentException. Bukkit makes the method accessible and throws
                    // IllegalPluginAccessException.
                    return c.getDeclaredMethod("getHandlerList").invoke(null);
                } catch (NoSuchMethodException e) {
                    // this class shares its parent's list
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
            throw new IllegalArgumentException("No handler list for " + type.getName());
        }
    };

    @Override public Plugin getPlugin(String name) { return plugins.get(name); }
    @Override public Plugin[] getPlugins() { return plugins.values().toArray(new Plugin[0]); }

    @Override
    public void callEvent(Event event) {
        List<Handler> matching;
        // No thread check is made here, whereas Paper throws IllegalStateException for an async
        // event fired on the main thread or a sync one fired on another thread.
        synchronized (this) {
            Object list = HANDLER_LISTS.get(event.getClass());
            matching = handlers.stream().filter(h -> h.handlerList == list && h.type.isInstance(event))
                    .sorted(Comparator.comparing(Handler::priority).thenComparingInt(Handler::order)).toList();
        }
        for (Handler h : matching) {
            if (!h.plugin.isEnabled()) continue;
            if (h.ignoreCancelled && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException e) {
                server.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + h.plugin.getName(), e.getCause());
            } catch (IllegalAccessException e) {
                server.getLogger().log(Level.SEVERE, "Cannot call " + h.method, e);
            }
        }
    }

    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) return;
        try {
            ((JavaPlugin) plugin).setEnabled(false);
        } catch (Throwable e) {
            server.getLogger().log(Level.SEVERE, "Error disabling " + plugin.getName(), e);
        }
        // This fires after setEnabled(false), so callEvent skips the disabling plug-in's own
        // handlers. Bukkit fires PluginDisableEvent before disabling the plug-in.
        callEvent(new org.bukkit.event.server.PluginDisableEvent(plugin));
        server.getScheduler().cancelTasks(plugin);
        unregisterAll(plugin);
        synchronized (this) { handlers.removeIf(h -> h.plugin == plugin); }
    }

    // ---- services ----

    @Override
    public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        RegisteredServiceProvider<T> reg = new RegisteredServiceProvider<>(service, provider, priority, plugin);
        synchronized (this) {
            List<RegisteredServiceProvider<?>> list = services.computeIfAbsent(service, k -> new ArrayList<>());
            list.add(reg);
            list.sort(Comparator.comparing((RegisteredServiceProvider<?> r) -> r.getPriority()).reversed());
        }
        callEvent(new ServiceRegisterEvent());
    }

    @Override
    public void unregister(Class<?> service, Object provider) {
        List<RegisteredServiceProvider<?>> removed = new ArrayList<>();
        synchronized (this) {
            List<RegisteredServiceProvider<?>> list = services.get(service);
            if (list != null) list.removeIf(r -> r.getProvider() == provider && removed.add(r));
        }
        removed.forEach(r -> callEvent(new ServiceUnregisterEvent()));
    }

    public void unregisterAll(Plugin plugin) {
        List<RegisteredServiceProvider<?>> removed = new ArrayList<>();
        synchronized (this) {
            for (List<RegisteredServiceProvider<?>> list : services.values()) list.removeIf(r -> r.getPlugin() == plugin && removed.add(r));
        }
        removed.forEach(r -> callEvent(new ServiceUnregisterEvent()));
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        List<RegisteredServiceProvider<?>> list = services.get(service);
        return list == null || list.isEmpty() ? null : (RegisteredServiceProvider<T>) list.get(0);
    }

    @Override
    public <T> T load(Class<T> service) {
        RegisteredServiceProvider<T> reg = getRegistration(service);
        return reg == null ? null : reg.getProvider();
    }
}
