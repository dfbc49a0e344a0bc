/*
 * Starts and stops the oneblock plugin. Enabling migrates and loads the configuration, then
 * prepares the void island world, the optional private Nether/End worlds and a spawn platform or
 * pasted hub. It then opens the database, loads every stored island with its upgrade levels,
 * builds the services, and wires the command, the listeners and a periodic world save. The order
 * of steps in onEnable matters because later constructors take earlier objects as arguments.
 * Services live in fields that other code reads through the getters. onDisable stops tasks,
 * flushes islands, saves the world and closes the database, while reloadContent rereads files
 * without touching the database.
 */
package net.lorletix.oneblock;

import java.io.File;
import java.util.logging.Level;

import net.lorletix.oneblock.bank.BankService;
import net.lorletix.oneblock.chat.IslandChatListener;
import net.lorletix.oneblock.chat.IslandChatService;
import net.lorletix.oneblock.commands.IslandCommand;
import net.lorletix.oneblock.config.AdminConfigWriter;
import net.lorletix.oneblock.config.ConfigManager;
import net.lorletix.oneblock.config.ConfigMigrator;
import net.lorletix.oneblock.core.OneBlockListener;
import net.lorletix.oneblock.core.OneBlockMessenger;
import net.lorletix.oneblock.core.OneBlockService;
import net.lorletix.oneblock.db.BankRepository;
import net.lorletix.oneblock.db.Database;
import net.lorletix.oneblock.db.DatabaseWriter;
import net.lorletix.oneblock.db.IslandRepository;
import net.lorletix.oneblock.db.LikeRepository;
import net.lorletix.oneblock.db.MissionRepository;
import net.lorletix.oneblock.db.PlayerPerkRepository;
import net.lorletix.oneblock.db.PlayerRepository;
import net.lorletix.oneblock.db.SqlBankRepository;
import net.lorletix.oneblock.db.SqlIslandRepository;
import net.lorletix.oneblock.db.SqlLikeRepository;
import net.lorletix.oneblock.db.SqlMissionRepository;
import net.lorletix.oneblock.db.SqlPlayerPerkRepository;
import net.lorletix.oneblock.db.SqlPlayerRepository;
import net.lorletix.oneblock.db.SqlUpgradeRepository;
import net.lorletix.oneblock.db.UpgradeRepository;
import net.lorletix.oneblock.draft.DraftService;
import net.lorletix.oneblock.economy.EconomyService;
import net.lorletix.oneblock.generators.GeneratorService;
import net.lorletix.oneblock.gui.MenuManager;
import net.lorletix.oneblock.infusion.InfusionService;
import net.lorletix.oneblock.island.DeleteCooldownService;
import net.lorletix.oneblock.island.HubRegionService;
import net.lorletix.oneblock.island.Island;
import net.lorletix.oneblock.island.IslandEnvironmentService;
import net.lorletix.oneblock.island.IslandLevelListener;
import net.lorletix.oneblock.island.IslandManager;
import net.lorletix.oneblock.island.IslandRulesService;
import net.lorletix.oneblock.island.PendingInvites;
import net.lorletix.oneblock.island.PrivateDimensionService;
import net.lorletix.oneblock.island.VoidGenerator;
import net.lorletix.oneblock.leaderboard.LeaderboardService;
import net.lorletix.oneblock.leaderboard.LikeService;
import net.lorletix.oneblock.license.LicenseService;
import net.lorletix.oneblock.license.Limits;
import net.lorletix.oneblock.listeners.DeathRespawnListener;
import net.lorletix.oneblock.listeners.GeneratorListener;
import net.lorletix.oneblock.listeners.HubGuardListener;
import net.lorletix.oneblock.listeners.IslandProtectionListener;
import net.lorletix.oneblock.listeners.IslandRulesListener;
import net.lorletix.oneblock.listeners.PlayerJoinListener;
import net.lorletix.oneblock.listeners.PortalGuardListener;
import net.lorletix.oneblock.listeners.VoidFallCatchListener;
import net.lorletix.oneblock.missions.MissionListener;
import net.lorletix.oneblock.missions.MissionService;
import net.lorletix.oneblock.perks.PlayerPerkService;
import net.lorletix.oneblock.placeholder.ShadowOneBlockExpansion;
import net.lorletix.oneblock.schematics.SchematicService;
import net.lorletix.oneblock.scoreboard.ScoreboardService;
import net.lorletix.oneblock.suite.SuiteBridge;
import net.lorletix.oneblock.upgrades.UpgradeService;
import net.lorletix.oneblock.util.AdminConfirmPrompt;
import net.lorletix.oneblock.util.ChatInputPrompt;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.block.Biome;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * Every service field stays null until onEnable assigns it, so onDisable checks each one before
 * stopping it in case enabling ended early.
 */
public class ShadowOneBlockPlugin extends JavaPlugin {

    private Database database;
    private DatabaseWriter databaseWriter;
    private IslandManager islandManager;
    private Messages messages;
    private PendingInvites pendingInvites;
    private ConfigManager configManager;
    private MenuManager menuManager;
    private EconomyService economyService;
    private UpgradeService upgradeService;
    private MissionService missionService;
    private SchematicService schematicService;
    private PlayerRepository playerRepository;
    private ScoreboardService scoreboardService;
    private IslandChatService islandChatService;
    private LikeService likeService;
    private LeaderboardService leaderboardService;
    private PlayerPerkService playerPerkService;
    private ChatInputPrompt chatInputPrompt;
    private BankService bankService;
    private GeneratorService generatorService;
    private DeleteCooldownService deleteCooldownService;
    private IslandRulesService islandRulesService;
    private AdminConfigWriter adminConfigWriter;
    /**
     * The only field built at construction, so it exists even before onEnable runs.
     */
    private final AdminConfirmPrompt adminConfirmPrompt = new AdminConfirmPrompt();
    private IslandEnvironmentService islandEnvironmentService;
    private LicenseService licenseService;
    private SuiteBridge suiteBridge;
    private PrivateDimensionService privateDimensionService;
    private HubRegionService hubRegionService;
    private IslandRepository islandRepository;
    private OneBlockService oneBlockService;
    private OneBlockMessenger oneBlockMessenger;
    private DraftService draftService;
    private InfusionService infusionService;

    /**
     * Name of the world holding all the oneblock islands.
     */
    private String oneblockWorldName;

    @Override
    public void onEnable() {
        // The bundled config.yml is written first if absent, then migrated on disk, and
        // reloadConfig rereads it so getConfig returns the migrated content rather than what was
        // loaded before migration.
        saveDefaultConfig();
        migrateConfigFiles();
        reloadConfig();

        // Built before ConfigManager, which takes it as a constructor argument.
        messages = new Messages(this);

        // Until this assignment limits() returns Limits.FULL; the feature checks further down read
        // this service's limits instead.
        licenseService = new LicenseService(this);
        licenseService.start();

        // EconomyService is created before ConfigManager, which takes it.
        economyService = new EconomyService(this);

        suiteBridge = new SuiteBridge(this);

        configManager = new ConfigManager(this, messages, economyService);
        configManager.loadAll();

        // Stored in a field so the autosave task, onDisable and the fallback platform build can
        // find the world by name later.
        String worldName = getConfig().getString("island.world-name", "oneblock_world");
        this.oneblockWorldName = worldName;

        // Defaults 250, 100 and 20 apply when the keys are absent; all three go straight into
        // IslandManager below.
        int spacing = getConfig().getInt("island.spacing", 250);
        int height = getConfig().getInt("island.height", 100);
        int startingRadius = getConfig().getInt("island.starting-radius", 20);

        // The world must exist before the spawn steps, because getSpawnLocation resolves the
        // configured world by name and falls back to the first loaded world when it is missing.
        loadOrCreateOneblockWorld(worldName);
        // The private Nether/End worlds are created only when the license allows the feature.
        if (licenseService.feature("Nether ed End privati", limits().privateDimensions())) {
            loadOrCreatePrivateDimensionWorlds();
        }
        // Runs before applyWorldSpawn. It builds nothing when a hub schematic is configured, which
        // is pasted later by ensureHubSchematic once SchematicService exists; that builds the
        // platform after all when the hub cannot be pasted.
        ensureSpawnPlatform(worldName, false);
        // Uses the same getSpawnLocation lookup, so a spawn section naming an unloaded world
        // leaves every world spawn unchanged.
        applyWorldSpawn();

        // Every repository below takes this Database, so it is opened before any of them.
        this.database = new Database(this);
        this.databaseWriter = new DatabaseWriter(this);

        this.islandRepository = new SqlIslandRepository(database, this);
        UpgradeRepository upgradeRepository = new SqlUpgradeRepository(database, this);
        MissionRepository missionRepository = new SqlMissionRepository(database, this);
        this.playerRepository = new SqlPlayerRepository(database, this);
        LikeRepository likeRepository = new SqlLikeRepository(database, this);
        PlayerPerkRepository playerPerkRepository = new SqlPlayerPerkRepository(database, this);
        BankRepository bankRepository = new SqlBankRepository(database, this);

        // The bank starting balance comes from configManager, so loadAll must already have run.
        islandManager = new IslandManager(
                this, islandRepository, databaseWriter,
                spacing, height, startingRadius, worldName,
                configManager.getBankStartingBalance()
        );

        // Each stored island is registered, then its saved upgrade levels are merged into its
        // level map, overwriting any key already there, before any service that reads islands is
        // built.
        for (Island island : islandRepository.loadAll()) {
            islandManager.registerLoadedIsland(island);
            island.getUpgradeLevels().putAll(upgradeRepository.loadLevels(island.getId()));
        }

        this.pendingInvites = new PendingInvites();
        this.menuManager = new MenuManager();
        // Built before UpgradeService, which takes the mission service as an argument.
        this.missionService = new MissionService(this, missionRepository, islandManager, configManager);
        this.upgradeService = new UpgradeService(this, islandManager, upgradeRepository, economyService,
                missionService);
        this.schematicService = new SchematicService(this);

        // Called here rather than next to ensureSpawnPlatform because it needs schematicService,
        // which was only just created.
        ensureHubSchematic();

        this.scoreboardService = new ScoreboardService(this);
        this.islandChatService = new IslandChatService(this);
        this.likeService = new LikeService(this, likeRepository);
        this.leaderboardService = new LeaderboardService(this);
        this.playerPerkService = new PlayerPerkService(this, playerPerkRepository);
        this.chatInputPrompt = new ChatInputPrompt(this);
        this.bankService = new BankService(this, bankRepository);
        this.generatorService = new GeneratorService(this);
        this.deleteCooldownService = new DeleteCooldownService(this, playerRepository);
        this.islandRulesService = new IslandRulesService(this, islandRepository);

        this.adminConfigWriter = new AdminConfigWriter(this, configManager);

        this.islandEnvironmentService = new IslandEnvironmentService(this);
        this.privateDimensionService = new PrivateDimensionService(this);
        this.hubRegionService = new HubRegionService(this);

        this.oneBlockMessenger = new OneBlockMessenger(this);
        this.oneBlockService = new OneBlockService(this);

        this.draftService = new DraftService(this);
        this.infusionService = new InfusionService(this);

        IslandCommand islandCommand = new IslandCommand(this, islandManager, messages, pendingInvites);
        PluginCommand cmd = getCommand("oneblock");
        // Without the command the plugin keeps enabling, and only the listeners and services work.
        if (cmd != null) {
            cmd.setExecutor(islandCommand);
            cmd.setTabCompleter(islandCommand);
        } else {
            // A missing command means the plugin.yml in the jar is broken.
            getLogger().severe("Command 'oneblock' not found in plugin.yml: something is wrong with the plugin jar.");
        }

        // The world name lets the protection listener limit itself to the oneblock world.
        Bukkit.getPluginManager().registerEvents(
                new IslandProtectionListener(this, islandManager, configManager, messages, worldName),
                this
        );
        // The same MenuManager instance returned by getMenuManager handles the inventory events.
        Bukkit.getPluginManager().registerEvents(menuManager, this);
        // Missions are an optional feature, active only if the license covers it.
        if (licenseService.feature("missioni", limits().missions())) {
            // When the feature is not licensed, no mission listener exists, although
            // missionService is still built and reachable.
            Bukkit.getPluginManager().registerEvents(new MissionListener(missionService), this);
        }
        Bukkit.getPluginManager().registerEvents(new IslandLevelListener(this, islandManager, configManager), this);
        Bukkit.getPluginManager().registerEvents(new PlayerJoinListener(this, playerRepository, scoreboardService), this);
        Bukkit.getPluginManager().registerEvents(new IslandChatListener(islandChatService), this);
        // The prompt is a listener itself, so chat replies reach the same instance that
        // getChatInputPrompt exposes.
        Bukkit.getPluginManager().registerEvents(chatInputPrompt, this);
        if (licenseService.feature("generatore a prestigi", limits().generators())) {
            Bukkit.getPluginManager().registerEvents(new GeneratorListener(this), this);
        }
        Bukkit.getPluginManager().registerEvents(new IslandRulesListener(this), this);
        Bukkit.getPluginManager().registerEvents(new DeathRespawnListener(this), this);
        // Gated on the limits flag directly, without the feature call used for the other optional
        // features.
        if (limits().privateDimensions()) {
            Bukkit.getPluginManager().registerEvents(new PortalGuardListener(this), this);
        }
        Bukkit.getPluginManager().registerEvents(new OneBlockListener(this), this);
        Bukkit.getPluginManager().registerEvents(new HubGuardListener(this), this);
        Bukkit.getPluginManager().registerEvents(new VoidFallCatchListener(this), this);

        // Enabled after every listener is in place; onDisable disables it first.
        suiteBridge.enable();

        scoreboardService.start();
        islandEnvironmentService.start();
        // Runs last among the start calls, once every service it might reach through the plugin
        // exists.
        draftService.restorePending();

        // PlaceholderAPI (skipped if absent): the same expansion is registered under
        // both the long identifier and the short `sob` one.
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            // Two registrations of the same expansion class, so both the shadowoneblock and the
            // sob prefix resolve identically.
            new ShadowOneBlockExpansion(this, "shadowoneblock").register();
            new ShadowOneBlockExpansion(this, "sob").register();
            getLogger().info("Placeholders registered with PlaceholderAPI (%shadowoneblock_...% and %sob_...%, identical).");
        }

        // Covers players already online when the plugin enables, for whom no join event fires;
        // their stored preference decides, falling back to the configured default.
        for (Player online : Bukkit.getOnlinePlayers()) {
            boolean enabled = playerRepository.loadScoreboardEnabled(
                    online.getUniqueId(), configManager.getScoreboardConfig().enabledByDefault());
            if (enabled) {
                scoreboardService.show(online);
            }
        }

        // Periodic save of the oneblock world.
        int autosaveTicks = 20 * 60 * 2; // every 2 minutes
        // 20 × 60 × 2 = 2400 ticks, which is 120 seconds at 20 ticks per second, for both the
        // first delay and the period. The world is looked up by name on each run, so an unloaded
        // world is skipped rather than failing.
        this.autosaveTask = Bukkit.getScheduler().runTaskTimer(this, () -> {
            World world = Bukkit.getWorld(oneblockWorldName);
            if (world != null) {
                world.save();
            }
        }, autosaveTicks, autosaveTicks);

        getLogger().info(getName() + " enabled. Oneblock world: " + worldName);
    }

    /**
     * Null until onEnable schedules the timer; onDisable cancels it.
     */
    private BukkitTask autosaveTask;

    @Override
    public void onDisable() {
        // Unhook from the Suite, stop the scheduled tasks, shut down the writer,
        // flush the in-memory islands, save the world and close the database.
        if (suiteBridge != null) suiteBridge.disable();
        // Tasks are stopped before the writer shuts down and islands are flushed, so nothing
        // schedules new work during the teardown.
        if (autosaveTask != null) autosaveTask.cancel();
        if (scoreboardService != null) scoreboardService.stop();
        if (islandEnvironmentService != null) islandEnvironmentService.stop();
        if (databaseWriter != null) databaseWriter.shutdown();
        // Writes every in-memory island on the calling thread, after the asynchronous writer has
        // been shut down.
        if (islandManager != null) islandManager.flushAllSynchronously();
        // A null name means onEnable never reached the point of reading the world name.
        World world = oneblockWorldName != null ? Bukkit.getWorld(oneblockWorldName) : null;
        if (world != null) {
            world.save();
        }
        // Closed last, after the writer shutdown and the synchronous island flush.
        if (database != null) database.close();
        getLogger().info(getName() + " disabled.");
    }

    public IslandManager getIslandManager() { return islandManager; }
    public Messages getMessages() { return messages; }

    public Database getDatabase() { return database; }
    public DatabaseWriter getDatabaseWriter() { return databaseWriter; }
    public PendingInvites getPendingInvites() { return pendingInvites; }
    public ConfigManager getConfigManager() { return configManager; }
    public MenuManager getMenuManager() { return menuManager; }
    public EconomyService getEconomyService() { return economyService; }
    public UpgradeService getUpgradeService() { return upgradeService; }
    public MissionService getMissionService() { return missionService; }
    public SchematicService getSchematicService() { return schematicService; }

    public PlayerRepository getPlayerRepository() { return playerRepository; }
    public ScoreboardService getScoreboardService() { return scoreboardService; }
    public IslandChatService getIslandChatService() { return islandChatService; }
    public LikeService getLikeService() { return likeService; }
    public LeaderboardService getLeaderboardService() { return leaderboardService; }
    public PlayerPerkService getPlayerPerkService() { return playerPerkService; }
    public ChatInputPrompt getChatInputPrompt() { return chatInputPrompt; }
    public BankService getBankService() { return bankService; }
    public GeneratorService getGeneratorService() { return generatorService; }
    public DeleteCooldownService getDeleteCooldownService() { return deleteCooldownService; }
    public IslandRulesService getIslandRulesService() { return islandRulesService; }
    public AdminConfigWriter getAdminConfigWriter() { return adminConfigWriter; }
    public AdminConfirmPrompt getAdminConfirmPrompt() { return adminConfirmPrompt; }
    public IslandEnvironmentService getIslandEnvironmentService() { return islandEnvironmentService; }

    public LicenseService getLicense() { return licenseService; }
    /** Full limits while there is no license service yet. */
    public Limits limits() { return licenseService == null ? Limits.FULL : licenseService.limits(); }

    public SuiteBridge getSuiteBridge() { return suiteBridge; }

    /** The oneblock world's name. */
    public String getOneblockWorldName() { return oneblockWorldName; }

    public HubRegionService getHubRegionService() { return hubRegionService; }
    public PrivateDimensionService getPrivateDimensionService() { return privateDimensionService; }

    public OneBlockService getOneBlockService() { return oneBlockService; }
    public OneBlockMessenger getOneBlockMessenger() { return oneBlockMessenger; }
    public DraftService getDraftService() { return draftService; }
    public InfusionService getInfusionService() { return infusionService; }
    /**
     * Shared island repository.
     */
    public IslandRepository getIslandRepository() { return islandRepository; }

    /**
     * Reloads configs, messages and scoreboard without a restart and without touching the database.
     */
    public void reloadContent() {
        // Same first steps as onEnable: migrate the files, reread config.yml, then refresh
        // messages and the loaded configuration objects.
        migrateConfigFiles();
        reloadConfig();
        messages.reload();
        configManager.loadAll();
        // Restart the scoreboard and show it again to players who want it but do not see it.
        if (scoreboardService != null) {
            scoreboardService.stop();
            scoreboardService.start();
            for (Player online : Bukkit.getOnlinePlayers()) {
                if (scoreboardService.isVisible(online.getUniqueId())) continue;
                boolean want = playerRepository.loadScoreboardEnabled(
                        online.getUniqueId(),
                        configManager.getScoreboardConfig().enabledByDefault());
                if (want) scoreboardService.show(online);
            }
        }
    }

    /**
     * Brings the configuration files up to date before they are read.
     */
    private void migrateConfigFiles() {
        try {
            // The migrator gets the data folder and the plugin jar file.
            new ConfigMigrator(getDataFolder(), getFile(), getLogger()).run();
        } catch (Throwable t) {
            // A failed migration never blocks enabling or reloading: the files stay as they are.
            getLogger().log(Level.WARNING,
                    "Could not update the configuration files: the plugin starts anyway, with the files exactly as they are.", t);
        }
    }

    /**
     * Spawn point from config.yml, falling back to the first world's spawn.
     */
    public Location getSpawnLocation() {
        // Example: world oneblock_world, x 0.5, y 101, z 0.5 gives that location, with yaw and
        // pitch narrowed to float. Keys that are absent read as 0.
        ConfigurationSection section = getConfig().getConfigurationSection("spawn");
        if (section != null) {
            World world = Bukkit.getWorld(section.getString("world", ""));
            if (world != null) {
                return new Location(
                        world,
                        section.getDouble("x"),
                        section.getDouble("y"),
                        section.getDouble("z"),
                        (float) section.getDouble("yaw"),
                        (float) section.getDouble("pitch"));
            }
        }
        // Reached both when the section is absent and when its world is not loaded. The result is
        // null only if no world is loaded at all, and every caller checks for that.
        getLogger().warning("The 'spawn' section of config.yml is missing or names a world that does not exist: using the default world's spawn.");
        return Bukkit.getWorlds().isEmpty() ? null : Bukkit.getWorlds().get(0).getSpawnLocation();
    }

    /** Sets the world spawn to the configured spawn point. */
    private void applyWorldSpawn() {
        Location spawn = getSpawnLocation();
        // A missing spawn leaves every world's spawn untouched.
        if (spawn == null || spawn.getWorld() == null) return;
        World world = spawn.getWorld();
        world.setSpawnLocation(spawn);
    }

    private void loadOrCreateOneblockWorld(String worldName) {
        World world = Bukkit.getWorld(worldName);
        // An already loaded world keeps its own spawn flags and spawn point; only a newly created
        // world gets the settings below.
        if (world != null) return;
        WorldCreator creator = new WorldCreator(worldName);
        creator.generator(new VoidGenerator());
        creator.environment(World.Environment.NORMAL);
        world = Bukkit.createWorld(creator);
        if (world != null) {
            // Turns off natural monster and animal spawning.
            world.setSpawnFlags(false, false);
            // Initial spawn one block above the island height.
            int height = getConfig().getInt("island.height", 100);
            // With the default height of 100, the spawn is set to 0, 101, 0.
            world.setSpawnLocation(0, height + 1, 0);
        }
    }

    /**
     * Creates the private Nether/End void worlds if they do not exist yet.
     */
    private void loadOrCreatePrivateDimensionWorlds() {
        // World names come from config, with defaults used when the keys are absent.
        createVoidWorldIfMissing(
                getConfig().getString("island.private-nether-world-name", "oneblock_world_nether"),
                World.Environment.NETHER, Biome.NETHER_WASTES);
        createVoidWorldIfMissing(
                getConfig().getString("island.private-end-world-name", "oneblock_world_the_end"),
                World.Environment.THE_END, Biome.THE_END);
    }

    private void createVoidWorldIfMissing(String worldName, World.Environment environment,
                                          Biome biome) {
        // Loaded worlds are left exactly as they are, including their spawn flags.
        if (Bukkit.getWorld(worldName) != null) return;
        WorldCreator creator = new WorldCreator(worldName);
        // Void generator with the biome fixed to the dimension's one.
        creator.generator(new VoidGenerator(biome));
        creator.environment(environment);
        World world = Bukkit.createWorld(creator);
        if (world != null) {
            world.setSpawnFlags(false, false); // no natural monster or animal spawning
        }
    }

    /**
     * Builds only when the spawn lies in the oneblock world, so a spawn configured in another
     * world never gets a platform.
     */
    private void ensureSpawnPlatform(String worldName, boolean hubPasteFailed) {
        Location spawn = getSpawnLocation();
        if (spawn == null || spawn.getWorld() == null || !spawn.getWorld().getName().equals(worldName)) return;

        // A configured schematic builds the whole hub itself: no platform then, unless its paste
        // cannot happen or failed.
        String schematic = getConfig().getString("spawn.schematic", "");
        // When hubPasteFailed is true, the platform is built even though a schematic is
        // configured.
        if (!hubPasteFailed && schematic != null && !schematic.isBlank()) return;

        int blockX = spawn.getBlockX();
        // The platform goes one block below the spawn, and only if that block is air.
        int blockY = spawn.getBlockY() - 1;
        int blockZ = spawn.getBlockZ();
        // Checks only the centre block below the spawn. A platform built on an earlier start is
        // not air, so later starts skip the build.
        if (spawn.getWorld().getBlockAt(blockX, blockY, blockZ).getType() != Material.AIR) return;

        // Negative radii clamp to 0, which gives a single block. The default 4 gives x and z from
        // -4 to 4, a 9 × 9 square of 81 blocks.
        int radius = Math.max(0, getConfig().getInt("spawn.platform-radius", 4));
        // The name is matched by Material.matchMaterial, and an unknown name falls back to
        // SMOOTH_QUARTZ with a warning.
        Material material = Material.matchMaterial(getConfig().getString("spawn.platform-material", "SMOOTH_QUARTZ"));
        if (material == null) {
            getLogger().warning("'spawn.platform-material' in config.yml is not a valid material: using SMOOTH_QUARTZ.");
            material = Material.SMOOTH_QUARTZ;
        }
        // setType(.., false): no physics updates.
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                spawn.getWorld().getBlockAt(blockX + x, blockY, blockZ + z).setType(material, false);
            }
        }
        // The logged y is the spawn block itself, one above the platform layer.
        getLogger().info("Built a spawn platform at " + blockX + "," + (blockY + 1) + "," + blockZ + ".");
    }

    /**
     * Pastes the WorldEdit schematic named in 'spawn.schematic' at the spawn point,
     * only if WorldEdit/FastAsyncWorldEdit is present, the file exists and the area is clear.
     */
    private void ensureHubSchematic() {
        String name = getConfig().getString("spawn.schematic", "");
        // No schematic configured means the platform path in ensureSpawnPlatform already handled
        // the hub during enable.
        if (name == null || name.isBlank()) return;

        Location spawn = getSpawnLocation();
        if (spawn == null || spawn.getWorld() == null) return;

        // An occupied area skips both the paste and the fallback platform, so a hub pasted on an
        // earlier start is not pasted again.
        if (!isAreaClear(spawn)) return;

        File candidate = schematicService.worldEditSchematic(name);
        // A null candidate is treated as WorldEdit being absent. The fallback platform then builds
        // only if the spawn is in the oneblock world.
        if (candidate == null) {
            getLogger().info("spawn.schematic ('" + name + "'): WorldEdit/FastAsyncWorldEdit is not installed, "
                    + "the hub stays the quartz platform.");
            ensureSpawnPlatform(oneblockWorldName, true);
            return;
        }
        if (!candidate.exists()) {
            getLogger().info("spawn.schematic ('" + name + "') is not in " + candidate.getParent()
                    + ": the hub stays the quartz platform.");
            ensureSpawnPlatform(oneblockWorldName, true);
            return;
        }
        getLogger().info("Pasting the hub ('" + name + "') at the spawn point...");
        // Pasting completes asynchronously. This method returns before the hub exists; a failed
        // paste builds the platform instead, on the main thread.
        schematicService.paste(candidate, spawn).thenAccept(ok -> {
            getLogger().info(ok ? "Hub pasted." : "Pasting the hub failed: see the error above.");
            if (!ok) Bukkit.getScheduler().runTask(this, () -> ensureSpawnPlatform(oneblockWorldName, true));
        });
    }

    /**
     * True if every block at the spawn's height within 8 blocks horizontally is air.
     */
    private boolean isAreaClear(Location spawn) {
        // Scans 17 × 17 = 289 blocks in the single layer at the spawn's y, so blocks above or
        // below that layer do not count.
        final int radius = 8;
        int x0 = spawn.getBlockX(), y0 = spawn.getBlockY(), z0 = spawn.getBlockZ();
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                Material m = spawn.getWorld().getBlockAt(x0 + x, y0, z0 + z).getType();
                if (m != Material.AIR) return false;
            }
        }
        return true;
    }
}
