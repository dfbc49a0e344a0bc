package net.lorletix.oneblock.suite;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.lorletix.oneblock.ShadowOneBlockPlugin;
import net.lorletix.oneblock.api.IslandProvider;
import net.lorletix.oneblock.api.IslandProviderImpl;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.event.server.ServiceRegisterEvent;
import org.bukkit.event.server.ServiceUnregisterEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.ServicePriority;

/**
 * Owns the hub and region bridges, keeps them and the economy in sync with the live
 * plugin set, registers the {@link IslandProvider} capability, and reports status.
 */
public final class SuiteBridge implements Listener {

    /** Role each Shadow plugin plays in the suite - used by the status line and diagnostics. */
    private static final Map<String, String> ROLES = new LinkedHashMap<>();
    static {
        ROLES.put("ShadowBasics", "hub");
        ROLES.put("ShadowEconomy", "economia");
        ROLES.put("ShadowPermissions", "permessi");
        ROLES.put("ShadowRegions", "regioni");
        ROLES.put("ShadowCrazyChest", "casse");
        ROLES.put("ShadowMinions", "minion");
        ROLES.put("ShadowOneBlock", "isole");
    }

    private static final String PLUGIN_INFO = "net.lorletix.basics.api.suite.SuiteRegistry$PluginInfo";

    private final ShadowOneBlockPlugin plugin;
    private final HubBridge hub;
    private final RegionBridge regions;
    private final IslandProviderImpl provider;

    /**
     * announced is cleared only when ShadowBasics is disabled; registered tracks the
     * ServicesManager registration.
     */
    private boolean announced;
    private boolean registered;

    public SuiteBridge(ShadowOneBlockPlugin plugin) {
        this.plugin = plugin;
        this.hub = new HubBridge(plugin.getLogger());
        this.regions = new RegionBridge(plugin.getLogger());
        this.provider = new IslandProviderImpl(plugin);
    }

    public HubBridge hub() { return hub; }

    public RegionBridge regions() { return regions; }

    public IslandProvider provider() { return provider; }

    /** Registers the IslandProvider capability, starts listening and runs a first scan. */
    public void enable() {
        if (!registered) {
            // The guard keeps repeated enable() calls from registering the provider twice.
            Bukkit.getServicesManager().register(IslandProvider.class, provider, plugin, ServicePriority.Normal);
            registered = true;
            plugin.getLogger().info("Suite: IslandProvider v" + provider.apiVersion() + " registered with the ServicesManager.");
        }
        Bukkit.getPluginManager().registerEvents(this, plugin);
        // The first scan runs now; later plugin and service changes arrive through the handlers
        // below.
        refresh();
    }

    public void disable() {
        if (registered) {
            Bukkit.getServicesManager().unregister(IslandProvider.class, provider);
            registered = false;
        }
    }

    /** Re-scans hub, regions and economy, then announces to the hub if not done yet. */
    public void refresh() {
        // The hub is detected first because announceToHub needs hub.available().
        hub.detect();
        regions.detect();
        plugin.getEconomyService().detect();
        announceToHub();
    }

    /**
     * Announces this module to the hub SuiteRegistry and publishes the IslandProvider. Reflective on
     * the hub (compiled against no ShadowBasics jar); a hub without the SuiteRegistry simply fails
     * soft with a fine log.
     */
    private void announceToHub() {
        // At most one announcement per hub attachment; with no hub, the next refresh tries again.
        if (announced || !hub.available()) return;
        Object core = hub.core();
        try {
            Object registry = core.getClass().getMethod("suite").invoke(core);
            Class<?> pluginInfo = Class.forName(PLUGIN_INFO, false, core.getClass().getClassLoader());
            Object builder = pluginInfo.getMethod("builder", String.class).invoke(null, "shadowoneblock");
            // Builder methods are resolved on the first builder's class and reused at each step,
            // while builder takes each returned object.
            Class<?> builderType = builder.getClass();
            builder = builderType.getMethod("displayName", String.class).invoke(builder, plugin.getName());
            builder = builderType.getMethod("version", String.class).invoke(builder, plugin.getPluginMeta().getVersion());
            builder = builderType.getMethod("apiVersion", int.class).invoke(builder, provider.apiVersion());
            // The cast passes the array as the single varargs argument instead of spreading it
            // into the argument list.
            builder = builderType.getMethod("provides", Class[].class).invoke(builder, (Object) new Class[]{IslandProvider.class});
            Object info = builderType.getMethod("build").invoke(builder);
            registry.getClass().getMethod("announce", pluginInfo).invoke(registry, info);
            // Publish the island provider on the hub as well.
            Method publish = core.getClass().getMethod("publish", Class.class, Object.class);
            publish.invoke(core, IslandProvider.class, provider);
            // Set only after both announce and publish succeed; if publish fails, the next refresh
            // repeats the whole sequence, announce included.
            announced = true;
            plugin.getLogger().info("Suite: announced to ShadowBasics.");
        } catch (Throwable t) {
            // Logged at fine level because a hub without SuiteRegistry would otherwise log on
            // every refresh.
            plugin.getLogger().fine("Suite: could not announce to the hub (" + t.getClass().getSimpleName() + ").");
        }
    }

    /** Which Shadow plugins are present, for diagnostics. Keyed on the plugin name. */
    public Map<String, Boolean> installed() {
        Map<String, Boolean> out = new LinkedHashMap<>();
        for (String name : ROLES.keySet()) {
            Plugin p = Bukkit.getPluginManager().getPlugin(name);
            // Known plugins come first, in ROLES order, and count as present only when enabled.
            out.put(name, p != null && p.isEnabled());
        }
        // Anche i plugin "shadow*" non censiti in ROLES vengono elencati, col ruolo "?".
        for (Plugin p : Bukkit.getPluginManager().getPlugins()) {
            String name = p.getName();
            // The prefix match ignores case, and names already listed from ROLES are not added
            // twice.
            if (name.toLowerCase(Locale.ROOT).startsWith("shadow") && !out.containsKey(name)) {
                out.put(name, p.isEnabled());
            }
        }
        return out;
    }

    /** Ruolo nella suite di un plugin della famiglia ecosistema, per il pannello presenze. */
    public String role(String pluginName) {
        // Unknown names get "?", the same role installed() implies for its extra shadow* entries.
        return ROLES.getOrDefault(pluginName, "?");
    }

    /**
     * Human-readable bridge status: one line per integration.
     */
    public Map<String, String> status() {
        Map<String, String> out = new LinkedHashMap<>();
        out.put("Hub (ShadowBasics)", hub.available()
                ? "agganciato " + hub.version() + " - perk VIP oneblock.*, teleport sicuro, ranghi"
                : "assente - perk VIP ignorati, teleport diretto, ranghi vuoti");
        out.put("Economia", plugin.getEconomyService().sourceName());
        out.put("Regioni (ShadowRegions)", regions.available()
                ? "agganciato v" + regions.apiVersion() + " - le regioni hanno la precedenza sulle isole"
                : "assente - nessun controllo regioni, decidono solo le isole");
        out.put("IslandProvider", registered
                ? "registrato v" + provider.apiVersion() + (announced ? " + annunciato all'hub" : "")
                : "non registrato");
        return out;
    }

    @EventHandler
    public void onPluginEnable(PluginEnableEvent event) {
        // A plugin appeared (possibly the hub, or the economy). Re-scan.
        refresh();
    }

    @EventHandler
    public void onPluginDisable(PluginDisableEvent event) {
        String name = event.getPlugin().getName();
        // Only the hub's departure resets announced; other plugins just trigger a re-scan.
        if (name.equals("ShadowBasics")) {
            // Mark for re-announcement if the hub comes back.
            announced = false;
        }
        refresh();
    }

    /**
     * Re-scans regions and economy only; does not re-announce to the hub here.
     */
    @EventHandler
    public void onServiceRegister(ServiceRegisterEvent event) {
        // RegionBridge.detect attaches only once a RegionProvider registration exists, so a
        // registration after the plugin's enable is picked up here.
        regions.detect();
        plugin.getEconomyService().detect();
    }

    @EventHandler
    public void onServiceUnregister(ServiceUnregisterEvent event) {
        // Once the registration is gone, detect leaves the bridge detached and region checks fall
        // back to allowed.
        regions.detect();
        plugin.getEconomyService().detect();
    }
}
