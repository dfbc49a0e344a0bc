// Stand-in plug-ins loaded with --with: Vault, PlaceholderAPI, WorldEdit, ShadowBasics and ShadowRegions,
// each doing the plain work the plug-in asks of it; any other name is an empty plug-in of that name.
package standin;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import net.lorletix.basics.api.economy.EconomyProvider;
import net.lorletix.basics.api.suite.SuiteRegistry;
import net.lorletix.basics.module.teleport.TeleportService;
import net.lorletix.basics.module.vip.VipService;
import net.lorletix.regions.api.RegionProvider;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

public final class StandInPlugins {
    private StandInPlugins() {}

    static JavaPlugin create(String name) {
        return switch (name) {
            case "Vault" -> new Vault();
            case "PlaceholderAPI" -> new PlaceholderApi();
            case "WorldEdit" -> new WorldEdit();
            case "ShadowBasics" -> new ShadowBasics();
            case "ShadowRegions" -> new ShadowRegions();
            default -> new Empty();
        };
    }

    /** An empty plug-in, present for presence checks (TAB, FeatherBoard, ...). */
    public static final class Empty extends JavaPlugin {}

    /**
     * This plug-in is itself the Economy and keeps balances in memory, cleared on disable, whereas
     * Vault only registers economies backed by other plug-ins.
     */
    public static final class Vault extends JavaPlugin implements Economy {
        static final Map<UUID, Double> BALANCES = new ConcurrentHashMap<>();

        @Override public void onEnable() { getServer().getServicesManager().register(Economy.class, this, this, ServicePriority.Normal); }
        @Override public void onDisable() { BALANCES.clear(); }
        @Override public String format(double amount) { return String.format(Locale.ROOT, "%.2f$", amount); }
        @Override public boolean has(OfflinePlayer p, double amount) { return getBalance(p) >= amount; }
        @Override public double getBalance(OfflinePlayer p) { return BALANCES.getOrDefault(p.getUniqueId(), 0.0); }

        @Override
        public synchronized EconomyResponse withdrawPlayer(OfflinePlayer p, double amount) {
            double balance = getBalance(p);
            if (amount < 0 || balance < amount) return new EconomyResponse(amount, balance, false);
            BALANCES.put(p.getUniqueId(), balance - amount);
            return new EconomyResponse(amount, balance - amount, true);
        }

        @Override
        public synchronized EconomyResponse depositPlayer(OfflinePlayer p, double amount) {
            if (amount < 0) return new EconomyResponse(amount, getBalance(p), false);
            BALANCES.merge(p.getUniqueId(), amount, Double::sum);
            return new EconomyResponse(amount, getBalance(p), true);
        }
    }

    public static final class PlaceholderApi extends JavaPlugin {
        private static final Pattern PLACEHOLDER = Pattern.compile("%([a-zA-Z0-9]+)_([^%]+)%");

        /** Replaces each %id_key% that a registered expansion answers. */
        static String resolve(OfflinePlayer player, String text) {
            Matcher m = PLACEHOLDER.matcher(text);
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
                PlaceholderExpansion e = PlaceholderExpansion.REGISTERED.get(m.group(1).toLowerCase(Locale.ROOT));
                String value = e == null ? null : e.onRequest(player, m.group(2));
                m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? m.group() : value));
            }
            m.appendTail(sb);
            return PlayerImpl.legacy(sb.toString());
        }

        @Override public void onDisable() { PlaceholderExpansion.REGISTERED.clear(); }
    }

    /** WorldEdit: its API classes are in the server; the plug-in holds the schematics/ folder. */
    public static final class WorldEdit extends JavaPlugin {
        @Override public void onEnable() { new File(getDataFolder(), "schematics").mkdirs(); }
    }

    public static final class ShadowBasics extends JavaPlugin {
        static final Map<String, Double> VIP = new ConcurrentHashMap<>();
        static final Map<UUID, String[]> RANKS = new ConcurrentHashMap<>();
        private final Core core = new Core();

        public Core core() { return core; }

        @Override
        public void onDisable() {
            VIP.clear();
            RANKS.clear();
        }

        @Override
        public void onEnable() {
            getServer().getServicesManager().register(EconomyProvider.class, new EconomyProvider() {
                @Override public boolean available() { return true; }
                @Override public String id() { return "shadowbasics"; }
                @Override public String defaultCurrency() { return "monete"; }

                @Override
                public String format(BigDecimal amount, String currency, Locale locale) {
                    return amount.setScale(2, RoundingMode.HALF_UP).toPlainString() + " " + currency;
                }
            }, this, ServicePriority.Normal);
        }

        public static final class Core {
            private final SuiteRegistry suite = new SuiteRegistry();
            private final Map<Class<?>, Object> services = new ConcurrentHashMap<>(Map.of(
                    VipService.class, new VipService(VIP), TeleportService.class, new TeleportService()));
            public final Map<Class<?>, Object> published = new ConcurrentHashMap<>();

            public Object serviceOrNull(Class<?> type) { return services.get(type); }
            public Ranks ranks() { return new Ranks(); }
            public SuiteRegistry suite() { return suite; }
            public void publish(Class<?> type, Object provider) { published.put(type, provider); }
        }

        public static final class Ranks {
            private static String part(UUID id, int i) { String[] r = RANKS.get(id); return r == null ? "" : r[i]; }

            public String prefix(UUID id) { return part(id, 0); }
            public String suffix(UUID id) { return part(id, 1); }
            public String group(UUID id) { return part(id, 2); }
        }
    }

    public static final class ShadowRegions extends JavaPlugin implements RegionProvider {
        record Region(String name, String world, int x1, int z1, int x2, int z2, Set<String> members) {
            boolean contains(Location l) {
                return l.getWorld() != null && l.getWorld().getName().equals(world)
                        && l.getBlockX() >= Math.min(x1, x2) && l.getBlockX() <= Math.max(x1, x2)
                        && l.getBlockZ() >= Math.min(z1, z2) && l.getBlockZ() <= Math.max(z1, z2);
            }
        }

        static final List<Region> REGIONS = new CopyOnWriteArrayList<>();

        @Override public void onEnable() { getServer().getServicesManager().register(RegionProvider.class, this, this, ServicePriority.Normal); }
        @Override public void onDisable() { REGIONS.clear(); }
        @Override public int apiVersion() { return 1; }

        @Override
        public List<String> regionsAt(Location l) {
            List<String> out = new ArrayList<>();
            for (Region r : REGIONS) if (r.contains(l)) out.add(r.name());
            return out;
        }

        @Override public boolean canBuild(Player p, Location l) { return isMember(p, l); }
        @Override public boolean canEnter(Player p, Location l) { return true; }
        @Override public boolean canTeleport(Player p, Location l) { return true; }

        @Override
        public boolean isMember(Player p, Location l) {
            for (Region r : REGIONS) if (r.contains(l) && !r.members().contains(p.getName())) return false;
            return true;
        }
    }
}
