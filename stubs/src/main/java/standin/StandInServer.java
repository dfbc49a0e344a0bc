// Stand-in for the Paper server: runs in a server folder, loads every jar in plugins/ by its plugin.yml
// (each in its own class loader whose parent is the server's), enables them in softdepend order, and
// reads console lines (see Console). Start: java -jar stand-in-server.jar [--dir FOLDER] [--with A,B] [SCRIPT]
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer implements Server {
    private final File folder;
    private final Consumer<String> out;
    private final Logger logger = Logger.getLogger("StandIn");
    private final Plugins plugins = new Plugins(this);
    private final Scheduler scheduler = new Scheduler(this);
    private final Scoreboards scoreboards = new Scoreboards();
    private final Map<String, WorldImpl> worlds = new LinkedHashMap<>();
    final Map<String, PlayerImpl> players = new LinkedHashMap<>();
    private final Map<String, UUID> known = new ConcurrentHashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final Map<String, String> permissionDefaults = new ConcurrentHashMap<>();
    private final Thread mainThread = Thread.currentThread();
    private final Console console = new Console(this);
    private final ConsoleCommandSender consoleSender = new ConsoleSenderImpl();

    public StandInServer(File folder, Consumer<String> out) {
        this.folder = folder;
        this.out = out;
        folder.mkdirs();
        logger.setUseParentHandlers(false);
        logger.addHandler(handler(null));
        Bukkit.setServer(this);
        loadKnownPlayers();
        worlds.put("world", new WorldImpl(this, "world", World.Environment.NORMAL, null));
    }

    /** Starts a server in {@code folder}: the stand-in plug-ins named in {@code with}, then every jar in plugins/. */
    public static StandInServer start(File folder, List<String> with, Consumer<String> out) {
        StandInServer server = new StandInServer(folder, out);
        server.loadPlugins(with);
        server.scheduler.settle();
        return server;
    }

    public static void main(String[] args) throws IOException {
        File dir = new File(".");
        List<String> with = new ArrayList<>();
        Reader input = new InputStreamReader(System.in, StandardCharsets.UTF_8);
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--dir")) dir = new File(args[++i]);
            else if (args[i].equals("--with")) with.addAll(Arrays.asList(args[++i].split(",")));
            else input = Files.newBufferedReader(new File(args[i]).toPath(), StandardCharsets.UTF_8);
        }
        PrintStream stdout = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        StandInServer server = start(dir, with, stdout::println);
        try (BufferedReader reader = new BufferedReader(input)) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (!server.run(line)) break;
            }
        }
        server.stop();
        System.exit(0);
    }

    /** Runs one console line and all the work it causes; false after {@code stop}. */
    public boolean run(String line) {
        if (line.isBlank() || line.startsWith("#")) return true;
        if (line.trim().equals("stop")) return false;
        try {
            console.run(line);
        } catch (RuntimeException e) {
            logger.log(Level.WARNING, "Console line failed: " + line, e);
        }
        scheduler.settle();
        for (PlayerImpl p : players.values()) p.flushMenu();
        return true;
    }

    public void stop() {
        List<Plugin> enabled = new ArrayList<>(plugins.plugins.values());
        java.util.Collections.reverse(enabled);
        for (Plugin p : enabled) {
            if (p.isEnabled()) {
                logger.info("Disabling " + p.getName());
                plugins.disablePlugin(p);
            }
        }
        for (WorldImpl w : worlds.values()) w.save();
        saveKnownPlayers();
        scheduler.shutdown();
    }

    // ---- output ----

    void print(String line) { out.accept(line); }

    File folder() { return folder; }

    private Handler handler(String pluginName) {
        return new Handler() {
            @Override
            public void publish(LogRecord r) {
                String prefix = r.getLevel() == Level.INFO ? "" : r.getLevel().getName() + " ";
                print("[" + (pluginName == null ? "Server" : pluginName) + "] " + prefix + PlayerImpl.legacy(r.getMessage()));
                if (r.getThrown() != null) {
                    Throwable t = r.getThrown();
                    print("  " + t);
                    for (StackTraceElement e : t.getStackTrace()) print("    at " + e);
                    if (t.getCause() != null) print("  caused by " + t.getCause());
                }
            }

            @Override public void flush() {}
            @Override public void close() {}
        };
    }

    // ---- plug-ins ----

    private void loadPlugins(List<String> with) {
        Map<String, JavaPlugin> loaded = new LinkedHashMap<>();
        for (String name : with) {
            if (!name.isBlank()) loaded.put(name, StandInPlugins.create(name.trim()));
        }
        File dir = new File(folder, "plugins");
        dir.mkdirs();
        File[] jars = dir.listFiles((d, n) -> n.endsWith(".jar"));
        Arrays.sort(jars == null ? new File[0] : jars);
        Map<JavaPlugin, PluginDescriptionFile> descriptions = new LinkedHashMap<>();
        Map<JavaPlugin, File> files = new LinkedHashMap<>();
        loaded.forEach((n, p) -> {
            descriptions.put(p, new PluginDescriptionFile(n, p.getClass().getName(), "stand-in", List.of(), Map.of(), Map.of()));
            files.put(p, new File(dir, n + ".jar"));
        });
        for (File jar : jars == null ? new File[0] : jars) {
            try {
                PluginDescriptionFile d = describe(jar);
                // Each loader's parent is only the server's class loader, so a plug-in cannot load
                // classes from another plug-in's jar. Bukkit's plug-in class loaders fall back to
                // classes of other loaded plug-ins.
                URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
                JavaPlugin p = (JavaPlugin) loader.loadClass(d.getMain()).getDeclaredConstructor().newInstance();
                descriptions.put(p, d);
                files.put(p, jar);
                loaded.put(d.getName(), p);
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Could not load " + jar.getName(), e);
            }
        }
        for (Map.Entry<JavaPlugin, PluginDescriptionFile> e : descriptions.entrySet()) {
            JavaPlugin p = e.getKey();
            PluginDescriptionFile d = e.getValue();
            Logger pluginLogger = Logger.getLogger("standin." + d.getName());
            pluginLogger.setUseParentHandlers(false);
            for (Handler h : pluginLogger.getHandlers()) pluginLogger.removeHandler(h);
            pluginLogger.addHandler(handler(d.getName()));
            p.init(this, d, new File(dir, d.getName()), files.get(p), pluginLogger, (pl, n) -> commands.get(n.toLowerCase(Locale.ROOT)));
            d.getCommands().forEach((cmd, spec) -> {
                PluginCommand c = new PluginCommand(p);
                Object aliases = spec == null ? null : spec.get("aliases");
                List<String> list = aliases instanceof List<?> l ? l.stream().map(String::valueOf).toList() : aliases == null ? List.of() : List.of(String.valueOf(aliases));
                // Only the bare name and the aliases are registered. Bukkit also registers each
                // command under the plug-in-name prefix, as in name:command, and this stub has no
                // such entry.
                commands.put(cmd.toLowerCase(Locale.ROOT), c);
                for (String a : list) commands.putIfAbsent(a.toLowerCase(Locale.ROOT), c);
            });
            d.getPermissions().forEach((node, spec) -> permissionDefaults.put(node, String.valueOf(spec == null ? "op" : spec.getOrDefault("default", "op"))));
            plugins.plugins.put(d.getName(), p);
        }
        // Softdepend order: a plug-in is enabled after the present plug-ins it names.
        List<JavaPlugin> order = new ArrayList<>();
        List<JavaPlugin> pending = new ArrayList<>(descriptions.keySet());
        while (!pending.isEmpty()) {
            // Only softdepend orders enabling here; depend and loadbefore are never read from
            // plugin.yml. A plug-in whose hard dependency is absent therefore still loads and
            // enables, where Bukkit refuses it with an UnknownDependencyException.
            JavaPlugin next = pending.stream().filter(p -> descriptions.get(p).getSoftDepend().stream()
                    .noneMatch(dep -> pending.stream().anyMatch(o -> o != p && o.getName().equals(dep)))).findFirst().orElse(pending.get(0));
            pending.remove(next);
            order.add(next);
        }
        for (JavaPlugin p : order) {
            logger.info("Enabling " + p.getName());
            try {
                p.setEnabled(true);
                plugins.callEvent(new PluginEnableEvent(p));
            } catch (Throwable t) {
                logger.log(Level.SEVERE, "Error enabling " + p.getName(), t);
                plugins.disablePlugin(p);
            }
        }
    }

    /** plugin.yml read as plain maps, as permission nodes hold dots. */
    @SuppressWarnings("unchecked")
    private static PluginDescriptionFile describe(File jar) throws IOException {
        try (ZipFile zip = new ZipFile(jar)) {
            ZipEntry entry = zip.getEntry("plugin.yml");
            if (entry == null) throw new IOException("no plugin.yml in " + jar);
            Map<String, Object> yml;
            try (Reader r = new InputStreamReader(zip.getInputStream(entry), StandardCharsets.UTF_8)) {
                yml = new org.yaml.snakeyaml.Yaml().load(r);
            }
            Object soft = yml.getOrDefault("softdepend", List.of());
            // Missing fields are not rejected here: an absent name or main becomes the text null,
            // and an absent version becomes ?. Bukkit throws InvalidDescriptionException in each
            // of these cases.
            return new PluginDescriptionFile(String.valueOf(yml.get("name")), String.valueOf(yml.get("main")),
                    String.valueOf(yml.getOrDefault("version", "?")),
                    soft instanceof List<?> l ? l.stream().map(String::valueOf).toList() : List.of(),
                    (Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of()),
                    (Map<String, Map<String, Object>>) yml.getOrDefault("permissions", Map.of()));
        }
    }

    boolean defaultPermission(String node) {
        return "true".equalsIgnoreCase(permissionDefaults.getOrDefault(node, "false"));
    }

    PluginCommand command(String label) { return commands.get(label.toLowerCase(Locale.ROOT)); }

    // ---- players ----

    private File knownFile() { return new File(folder, "players.yml"); }

    private void loadKnownPlayers() {
        YamlConfiguration y = YamlConfiguration.loadConfiguration(knownFile());
        for (String name : y.getKeys(false)) known.put(name, UUID.fromString(y.getString(name)));
    }

    private void saveKnownPlayers() {
        YamlConfiguration y = new YamlConfiguration();
        known.forEach((n, id) -> y.set(n, id.toString()));
        try {
            y.save(knownFile());
        } catch (IOException e) {
            logger.log(Level.WARNING, "Could not save players.yml", e);
        }
    }

    static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    PlayerImpl join(String name) {
        UUID id = known.computeIfAbsent(name, StandInServer::offlineId);
        PlayerImpl p = new PlayerImpl(this, name, id, getWorlds().get(0).getSpawnLocation());
        players.put(name, p);
        return p;
    }

    // ---- Server ----

    @Override public Plugins getPluginManager() { return plugins; }
    @Override public Scheduler getScheduler() { return scheduler; }
    @Override public Plugins getServicesManager() { return plugins; }
    @Override public Scoreboards getScoreboardManager() { return scoreboards; }
    @Override public Collection<? extends Player> getOnlinePlayers() { return List.copyOf(players.values()); }
    @Override public Player getPlayer(UUID id) { return players.values().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null); }

    @Override
    public Player getPlayerExact(String name) {
        return players.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        Player online = getPlayer(id);
        if (online != null) return online;
        String name = known.entrySet().stream().filter(e -> e.getValue().equals(id)).map(Map.Entry::getKey).findFirst().orElse(null);
        return new Offline(id, name, name != null);
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        Player online = getPlayerExact(name);
        if (online != null) return online;
        UUID id = known.get(name);
        return new Offline(id != null ? id : offlineId(name), name, id != null);
    }

    private record Offline(UUID getUniqueId, String getName, boolean hasPlayedBefore) implements OfflinePlayer {
        @Override public boolean isOnline() { return false; }
    }

    @Override public World getWorld(String name) { return worlds.get(name); }
    @Override public List<World> getWorlds() { return new ArrayList<>(worlds.values()); }

    @Override
    public World createWorld(WorldCreator creator) {
        return worlds.computeIfAbsent(creator.name(), n -> new WorldImpl(this, n, creator.environment(), creator.generator()));
    }

    @Override
    public Inventory createInventory(InventoryHolder holder, int size, String title) {
        if (size < 9 || size > 54 || size % 9 != 0) throw new IllegalArgumentException("Size for custom inventory must be a multiple of 9 between 9 and 54 slots (got " + size + ")");
        return new InventoryImpl(holder, size, title);
    }

    @Override public ConsoleCommandSender getConsoleSender() { return consoleSender; }

    @Override
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] parts = line.trim().split(" ", -1);
        String label = parts[0].startsWith("/") ? parts[0].substring(1) : parts[0];
        PluginCommand cmd = command(label);
        if (cmd == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        String[] args = Arrays.stream(parts, 1, parts.length).filter(s -> !s.isEmpty()).toArray(String[]::new);
        try {
            // Any Throwable out of execute is logged and gives false here, whereas Bukkit's
            // dispatchCommand passes a CommandException on to its caller.
            return cmd.execute(sender, label, args);
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Unhandled exception executing command '" + label + "' in plugin " + cmd.getPlugin().getName(), t);
            return false;
        }
    }

    @Override public boolean isPrimaryThread() { return Thread.currentThread() == mainThread; }
    @Override public Logger getLogger() { return logger; }

    private final class ConsoleSenderImpl implements ConsoleCommandSender {
        @Override public void sendMessage(String message) { print("[console] " + PlayerImpl.legacy(message)); }
        @Override public void sendMessage(net.kyori.adventure.text.Component message) { print("[console] " + PlayerImpl.legacy(PlayerImpl.render(message))); }
        /**
         * Every node is granted here. In Bukkit the console is an operator, so it is still denied
         * nodes whose plugin.yml default is false.
         */
        @Override public boolean hasPermission(String permission) { return true; }
        @Override public String getName() { return "CONSOLE"; }
    }
}
