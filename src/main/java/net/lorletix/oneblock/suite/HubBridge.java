package net.lorletix.oneblock.suite;

import java.lang.reflect.Method;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Reflection bridge to the ShadowBasics hub.
 * 
 * <p>The hub, when present, provides:
 * <ul>
 *   <li>{@code VipService} - VIP multipliers and flags per player (perk {@code oneblock.*})</li>
 *   <li>{@code TeleportService} - safe teleport</li>
 *   <li>ranks - prefix/suffix/group per player</li>
 * </ul>
 * 
 * <p>The hub is optional, so none of its types are imported directly. The bridge reads the
 * live core object from the {@code ShadowBasics} plugin through its {@code core()} method,
 * looks services up by class name and calls their methods by reflection. Every public method
 * falls back to a neutral value when the hub is absent or a call fails.
 */
public final class HubBridge {

    private static final String VIP_SERVICE = "net.lorletix.basics.module.vip.VipService";
    private static final String TELEPORT_SERVICE = "net.lorletix.basics.module.teleport.TeleportService";

    private final Logger logger;
    /** Reflection cache, keyed on class + method + parameter types. */
    private final ConcurrentHashMap<String, Method> methods = new ConcurrentHashMap<>();

    private Object hubCore;
    private String version = "";

    public HubBridge(Logger logger) {
        this.logger = logger;
    }

    /**
     * Checks whether the hub is present and, if so, reads its core object and version.
     * Safe to call repeatedly - logs only when the hub is attached or lost.
     */
    public void detect() {
        // Captured before the reset so the attach and lost messages fire only on a change; calling
        // detect again while the hub stays present logs nothing.
        boolean wasAvailable = hubCore != null;
        // Cache keys are class names, so entries from an earlier hub instance could match a new
        // one's classes by name; clearing drops them.
        methods.clear();
        hubCore = null;
        version = "";

        Plugin hub = Bukkit.getPluginManager().getPlugin("ShadowBasics");
        if (hub != null && hub.isEnabled()) {
            try {
                // Every service and rank call goes through this core object, so a failure here
                // leaves the whole bridge on its fallbacks.
                hubCore = hub.getClass().getMethod("core").invoke(hub);
                version = hub.getPluginMeta().getVersion();
                if (!wasAvailable) {
                    logger.info("Suite: agganciato a ShadowBasics " + version + ".");
                }
            } catch (Throwable ignored) {
                // Hub present but without a usable core. Fail soft.
                hubCore = null;
            }
            // Returns while the hub plugin is enabled even when core() failed, so the "lost"
            // message is not logged on that path.
            return;
        }

        if (wasAvailable) {
            logger.info("Suite: ShadowBasics non e' piu' disponibile; perk VIP, teleport sicuro " +
                    "e ranghi tornano ai valori di ripiego.");
        }
    }

    public boolean available() { return hubCore != null; }

    /** ShadowBasics version detected on the last {@link #detect()}, or "" when absent. */
    public String version() { return version; }

    public Object core() { return hubCore; }

    /**
     * Returns the hub VIP multiplier for the named perk.
     * Returns the default when the hub is absent or the call fails.
     */
    public double multiplier(UUID player, String perk, double defaultValue) {
        var vip = service(VIP_SERVICE);
        if (vip == null || player == null) return defaultValue;
        try {
            Method multiplier = method(vip.getClass(), "multiplier", UUID.class, String.class, double.class);
            Object result = multiplier.invoke(vip, player, perk, defaultValue);
            // A null or non-numeric result also yields the caller's default.
            return result instanceof Number number ? number.doubleValue() : defaultValue;
        } catch (Throwable ignored) {
            return defaultValue;
        }
    }

    /** True if the player holds the given VIP flag. */
    public boolean flag(UUID player, String flag) {
        var vip = service(VIP_SERVICE);
        if (vip == null || player == null) return false;
        try {
            Method flagMethod = method(vip.getClass(), "flag", UUID.class, String.class);
            // A null or non-Boolean result counts as false.
            return Boolean.TRUE.equals(flagMethod.invoke(vip, player, flag));
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Safe teleport through the hub. Returns true on success.
     * On any failure (hub absent, teleport refused) returns false so the caller
     * can fall back to a direct {@code Player#teleport}.
     */
    public boolean teleport(Player player, Location destination) {
        var teleport = service(TELEPORT_SERVICE);
        if (teleport == null || player == null || destination == null) return false;
        try {
            // Teleport with the hub's Options.instant().
            Class<?> optionsClass = Class.forName(
                    "net.lorletix.basics.module.teleport.TeleportService$Options",
                    false, teleport.getClass().getClassLoader());
            // The class is loaded through the service's own class loader without running its
            // static initializers; instant() is static, hence the null target.
            Object options = optionsClass.getMethod("instant").invoke(null);

            Method teleportMethod = teleport.getClass().getMethod("teleport", Player.class, Location.class, optionsClass);
            return Boolean.TRUE.equals(teleportMethod.invoke(teleport, player, destination, options));
        } catch (Throwable ignored) {
            return false;
        }
    }

    /** Returns the hub-resolved prefix for the player (or "" if hub absent). */
    public String rankPrefix(Player player) {
        return rank("prefix", player);
    }

    public String rankSuffix(Player player) {
        return rank("suffix", player);
    }

    public String rankGroup(Player player) {
        return rank("group", player);
    }

    private String rank(String method, Player player) {
        if (hubCore == null || player == null) return "";
        try {
            // ranks() is asked for on every call, so a hub without a rank service answers "" like
            // an absent hub.
            Object rankService = method(hubCore.getClass(), "ranks").invoke(hubCore);
            if (rankService == null) return "";
            // The method argument names the accessor (prefix, suffix or group); each takes the
            // player's UUID.
            Method accessor = method(rankService.getClass(), method, UUID.class);
            Object value = accessor.invoke(rankService, player.getUniqueId());
            return value == null ? "" : value.toString();
        } catch (Throwable ignored) {
            return "";
        }
    }

    /** Resolves the live service instance from the hub core, or null when absent. */
    private Object service(String className) {
        if (hubCore == null) return null;
        try {
            // Hub types resolve only through the hub's class loader; false loads the class without
            // initializing it.
            Class<?> type = Class.forName(className, false, hubCore.getClass().getClassLoader());
            var services = method(hubCore.getClass(), "serviceOrNull", Class.class);
            // A null result means the hub holds no such service, and callers then use their
            // fallbacks.
            return services.invoke(hubCore, type);
        } catch (Throwable ignored) {
            return null;
        }
    }

    private Method method(Class<?> type, String name, Class<?>... params) throws NoSuchMethodException {
        // Example: name "flag" with UUID and String gives
        // "<class>#flag:java.util.UUID:java.lang.String", so overloads of one name get separate
        // entries.
        var key = new StringBuilder(type.getName()).append('#').append(name);
        for (Class<?> p : params) key.append(':').append(p.getName());
        Method found = methods.get(key.toString());
        if (found != null) return found;
        // A NoSuchMethodException propagates into the caller's catch. Two threads may both miss
        // and both store an equivalent Method.
        found = type.getMethod(name, params);
        methods.put(key.toString(), found);
        return found;
    }
}
