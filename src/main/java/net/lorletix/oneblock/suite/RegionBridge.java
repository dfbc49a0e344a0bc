package net.lorletix.oneblock.suite;

import java.lang.reflect.Method;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;

/**
 * Reflection bridge to ShadowRegions.
 * 
 * <p>ShadowRegions is optional, so the bridge resolves its {@code RegionProvider} through the
 * services manager and calls it by reflection - no compile-time link. With no provider
 * present every permission check answers "allowed" and no location counts as claimed.
 */
public final class RegionBridge {

    private static final String PROVIDER = "net.lorletix.regions.api.RegionProvider";

    private final Logger logger;

    private Object provider;
    private Method canBuild;
    private Method canEnter;
    private Method canTeleport;
    private Method regionsAt;
    private Method isMember;
    private int apiVersion;

    public RegionBridge(Logger logger) {
        this.logger = logger;
    }

    /** Looks the provider up; logs once on first attach / detach. Safe to call repeatedly. */
    public void detect() {
        boolean wasAvailable = provider != null;
        // The Method fields are not reset; every check tests provider first, so stale ones are
        // never invoked while it is null.
        provider = null;
        apiVersion = 0;

        Plugin plugin = Bukkit.getPluginManager().getPlugin("ShadowRegions");
        if (plugin == null || !plugin.isEnabled()) {
            if (wasAvailable) {
                logger.info("Suite: ShadowRegions non e' piu' disponibile; dentro il mondo " +
                        "oneblock decidono solo le regole delle isole.");
            }
            return;
        }
        try {
            Class<?> type = Class.forName(PROVIDER, false, plugin.getClass().getClassLoader());
            RegisteredServiceProvider<?> registration = Bukkit.getServicesManager().getRegistration(type);
            // The plugin is enabled but no provider is registered yet, so the bridge stays
            // detached; a later service registration re-runs detect.
            if (registration == null) return;
            // All methods are resolved before provider is set, so a missing one leaves provider
            // null and every check answers allowed.
            canBuild = type.getMethod("canBuild", Player.class, Location.class);
            canEnter = type.getMethod("canEnter", Player.class, Location.class);
            canTeleport = type.getMethod("canTeleport", Player.class, Location.class);
            regionsAt = type.getMethod("regionsAt", Location.class);
            isMember = type.getMethod("isMember", Player.class, Location.class);
            provider = registration.getProvider();
            // If this call fails, the catch detaches the whole bridge even though the methods
            // resolved.
            Object v = type.getMethod("apiVersion").invoke(provider);
            // A non-numeric result counts as version 1.
            apiVersion = v instanceof Number n ? n.intValue() : 1;
            if (!wasAvailable) {
                logger.info("Suite: agganciato a ShadowRegions (RegionProvider v" + apiVersion + ").");
            }
        } catch (Throwable ignored) {
            provider = null; // fail soft - no region control
        }
    }

    public boolean available() { return provider != null; }

    public int apiVersion() { return apiVersion; }

    /** True when any Region covers the point. */
    public boolean claims(Location location) {
        if (provider == null || location == null) return false;
        try {
            Object result = regionsAt.invoke(provider, location);
            // Anything but a non-empty List, null included, means unclaimed.
            return result instanceof List<?> list && !list.isEmpty();
        } catch (Throwable ignored) {
            return false;
        }
    }

    /** True when the player may change blocks there. Always true with no plugin present. */
    public boolean canBuild(Player player, Location location) {
        return ask(canBuild, player, location);
    }

    public boolean canEnter(Player player, Location location) {
        return ask(canEnter, player, location);
    }

    public boolean canTeleport(Player player, Location location) {
        return ask(canTeleport, player, location);
    }

    public boolean isMember(Player player, Location location) {
        return ask(isMember, player, location);
    }

    private boolean ask(Method method, Player player, Location location) {
        // Absent provider or missing arguments answer allowed, leaving the decision to the island
        // rules.
        if (provider == null || method == null || player == null || location == null) return true;
        try {
            return Boolean.TRUE.equals(method.invoke(provider, player, location));
        } catch (Throwable ignored) {
            return false; // provider present but unable to answer: deny
        }
    }
}
