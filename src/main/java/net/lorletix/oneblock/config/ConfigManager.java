/*
 * Turns the plugin's yml files into in-memory definitions: roles, menus, island upgrades,
 * missions, the scoreboard, island level scoring, starter chest items, personal perks, generator
 * prestiges, bank limits, block phases with their draft and mutations, and infusion affinities.
 * Each loader first saves the bundled copy of its file when the data folder lacks it, then parses
 * it with YamlConfiguration. It logs and skips each entry it cannot use, and either clears and
 * refills its map or replaces its field with a newly built object. loadAll runs the loaders in a
 * fixed order, and loadPhases hands the draft section on to loadDraft, which also reads
 * mutations.yml. Getters return the stored objects, and three reload methods rerun single loaders.
 */
package net.lorletix.oneblock.config;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import net.lorletix.oneblock.Messages;
import net.lorletix.oneblock.economy.EconomyService;
import net.lorletix.oneblock.island.IslandPermission;
import net.lorletix.oneblock.island.MissionObjectiveType;
import net.lorletix.oneblock.island.MissionScope;
import net.lorletix.oneblock.island.UpgradeEffectType;
import net.lorletix.oneblock.rewards.Reward;
import net.lorletix.oneblock.rewards.RewardExecutor;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.block.Biome;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffectType;

/**
 * Loads and validates the plugin yml files, saving the bundled default of each file
 * when it is missing from the data folder.
 */
public class ConfigManager {

    /**
     * Supplies the data folder, the bundled resources and the logger that every loader uses.
     */
    private final JavaPlugin plugin;
    /**
     * Only forwarded to RewardExecutor.parseList when reward lists are parsed.
     */
    private final Messages messages;

    /**
     * Keyed by the yml key of each role, kept in file order by the LinkedHashMap, and cleared at
     * the start of every loadRoles.
     */
    private final Map<String, RoleDefinition> roles = new LinkedHashMap<>();
    /**
     * Read from default-role in roles.yml; loadRoles does not check it against the roles map, so
     * getRole may return null for it.
     */
    private String defaultRoleId = "member";

    /**
     * Menu id to definition, cleared and refilled by loadMenus.
     */
    private final Map<String, MenuDefinition> menus = new LinkedHashMap<>();
    /**
     * Items under the common section of menus.yml, stored apart from any single menu and looked up
     * by key through getCommonItem.
     */
    private final Map<String, MenuSlotItem> commonMenuItems = new LinkedHashMap<>();

    /**
     * Cleared and refilled in place by loadUpgrades, so a reference obtained from getUpgrades sees
     * the new contents after a reload.
     */
    private final Map<String, UpgradeDefinition> upgrades = new LinkedHashMap<>();
    /**
     * Cleared and refilled by loadMissions; the map object itself never changes.
     */
    private final Map<String, MissionDefinition> missions = new LinkedHashMap<>();

    /**
     * Stays null until loadScoreboard runs, and getScoreboardConfig returns it as it is.
     */
    private ScoreboardConfig scoreboardConfig;
    /**
     * Null until loadIslandLevels runs; replaced by a new object on each load.
     */
    private IslandLevelConfig islandLevelConfig;

    /**
     * Replaced by a freshly built list on each load rather than cleared, and only handed out as
     * clones.
     */
    private List<ItemStack> starterChestItems = new ArrayList<>();

    /**
     * Perk id to definition, cleared in place by loadPlayerUpgrades.
     */
    private final Map<String, PlayerUpgradeDefinition> playerUpgrades = new LinkedHashMap<>();

    /**
     * Rebuilt whole by loadGenerators, so reloadGenerators swaps in a new object.
     */
    private GeneratorConfig generatorConfig;

    /**
     * Built by loadPhases; null until then.
     */
    private OneBlockConfig oneBlockConfig;

    /**
     * Built by loadDraft during loadPhases; getDraftConfig covers the null case.
     */
    private DraftConfig draftConfig;

    /**
     * Built by loadInfusions; getInfusionConfig returns a disabled config while it is null.
     */
    private InfusionConfig infusionConfig;

    /**
     * Forwarded to RewardExecutor.parseList along with plugin and messages.
     */
    private final EconomyService economy;

    /**
     * The four bank values are clamped in loadEconomy and read through plain getters; they stay
     * zero until it runs.
     */
    private double bankStartingBalance;
    private double bankMinTransaction;
    private double bankMaxTransaction;
    private int bankHistorySize;

    /**
     * Only stores its collaborators; nothing is read from disk until loadAll is called.
     */
    public ConfigManager(JavaPlugin plugin, Messages messages, EconomyService economy) {
        this.plugin = plugin;
        this.messages = messages;
        this.economy = economy;
    }

    /**
     * Every loader reads its own file, so the order matters only within loadPhases, which passes
     * its draft section to loadDraft. Running loadAll again reloads everything: maps are cleared
     * in place and config objects are replaced.
     */
    public void loadAll() {
        loadRoles();
        loadMenus();
        loadUpgrades();
        loadMissions();
        loadScoreboard();
        loadIslandLevels();
        loadStarterChest();
        loadPlayerUpgrades();
        loadGenerators();
        loadEconomy();
        loadPhases();
        loadInfusions();
    }

    /**
     * Rebuilds the role map from roles.yml, keeping for each role its display name, priority and
     * the permissions whose names match IslandPermission constants.
     */
    private void loadRoles() {
        roles.clear();
        File file = new File(plugin.getDataFolder(), "roles.yml");
        if (!file.exists()) {
            // Passing false means an existing file is never overwritten; the bundled copy is
            // written only when the file is absent.
            plugin.saveResource("roles.yml", false);
        }
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
        // Read before the roles section is checked, so a file without roles still sets the default
        // id.
        defaultRoleId = yaml.getString("default-role", "member");

        ConfigurationSection rolesSection = yaml.getConfigurationSection("roles");
        // The map has just been cleared, so an absent section leaves it empty rather than keeping
        // the previous roles.
        if (rolesSection == null) {
            plugin.getLogger().warning("roles.yml holds no role at all: members other than the owner will not be able to do anything on an island.");
            return;
        }
        // getKeys(false) gives only the direct children, so each key is one role id; a key whose
        // value is not a section is skipped below.
        for (String roleId : rolesSection.getKeys(false)) {
            ConfigurationSection s = rolesSection.getConfigurationSection(roleId);
            if (s == null) {
                continue;
            }
            // The display name falls back to the raw role id when none is given.
            String displayName = s.getString("display-name", roleId);
            // A missing priority counts as 0; how priorities are compared is not decided here.
            int priority = s.getInt("priority", 0);
            Set<IslandPermission> permissions = new LinkedHashSet<>();
            // getStringList yields an empty list when the key is absent, giving a role with no
            // permissions. Each name is trimmed and upper-cased before valueOf, so spacing and
            // case in the file do not matter.
            for (String permName : s.getStringList("permissions")) {
                try {
                    permissions.add(IslandPermission.valueOf(permName.trim().toUpperCase()));
                } catch (IllegalArgumentException e) {
                    // An unknown name drops only that permission; the role is still loaded with
                    // the rest.
                    plugin.getLogger().log(Level.WARNING, "roles.yml: unknown permission '" + permName + "' in role '" + roleId + "', ignored.");
                }
            }
            roles.put(roleId, new RoleDefinition(roleId, displayName, priority, permissions));
        }
        plugin.getLogger().info("Loaded " + roles.size() + " roles from roles.yml.");
    }

    /**
     * Reads the shared common items first, then each menu with its title, size and keyed slot
     * items; both maps are cleared up front.
     */
    private void loadMenus() {
        menus.clear();
        commonMenuItems.clear();
        File file = new File(plugin.getDataFolder(), "menus.yml");
        if (!file.exists()) {
            plugin.saveResource("menus.yml", false);
        }
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);

        ConfigurationSection commonSection = yaml.getConfigurationSection("common");
        if (commonSection != null) {
            for (String key : commonSection.getKeys(false)) {
                // A key whose value is not a section gets a null section here, and readSlotItem
                // turns that into a placeholder instead of skipping it.
                commonMenuItems.put(key, readSlotItem(commonSection.getConfigurationSection(key)));
            }
        }

        ConfigurationSection menusSection = yaml.getConfigurationSection("menus");
        if (menusSection != null) {
            for (String menuId : menusSection.getKeys(false)) {
                ConfigurationSection menuSection = menusSection.getConfigurationSection(menuId);
                if (menuSection == null) {
                    continue;
                }
                String title = menuSection.getString("title", menuId);
                // A missing size means 27; the value is not checked against inventory rules here.
                int size = menuSection.getInt("size", 27);
                Map<String, MenuSlotItem> items = new LinkedHashMap<>();
                ConfigurationSection itemsSection = menuSection.getConfigurationSection("items");
                if (itemsSection != null) {
                    for (String itemKey : itemsSection.getKeys(false)) {
                        items.put(itemKey, readSlotItem(itemsSection.getConfigurationSection(itemKey)));
                    }
                }
                // Items stay keyed by their yml key; the slot number lives inside each
                // MenuSlotItem.
                menus.put(menuId, new MenuDefinition(title, size, items));
            }
        }
        plugin.getLogger().info("Loaded " + menus.size() + " menus from menus.yml.");
    }

    /**
     * A null section yields a barrier placeholder at slot 0, so the key still appears in the map
     * and a broken entry shows up in the menu instead of vanishing.
     */
    private MenuSlotItem readSlotItem(ConfigurationSection section) {
        if (section == null) {
            return new MenuSlotItem(0, new ItemTemplate(
                    Material.BARRIER, "&cErrore config", List.of()));
        }
        // A missing slot means slot 0, so several items without a slot all land on the first slot.
        int slot = section.getInt("slot", 0);
        ItemTemplate template = ItemTemplate
                .fromSection(section, Material.BARRIER, "");
        return new MenuSlotItem(slot, template);
    }

    /**
     * Each upgrade needs a known effect type and at least one numbered level; anything else is
     * skipped with a warning.
     */
    private void loadUpgrades() {
        upgrades.clear();
        File file = new File(plugin.getDataFolder(), "upgrades.yml");
        if (!file.exists()) {
            plugin.saveResource("upgrades.yml", false);
        }
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);

        ConfigurationSection upgradesSection = yaml.getConfigurationSection("upgrades");
        if (upgradesSection == null) {
            plugin.getLogger().info("upgrades.yml defines no upgrade.");
            return;
        }

        for (String upgradeId : upgradesSection.getKeys(false)) {
            ConfigurationSection s = upgradesSection.getConfigurationSection(upgradeId);
            if (s == null) {
                continue;
            }

            // getConfigurationSection returns null when display is absent, and fromSection then
            // gets PAPER and the upgrade id as its fallbacks.
            ItemTemplate display = ItemTemplate
                    .fromSection(s.getConfigurationSection("display"), Material.PAPER, upgradeId);

            UpgradeEffectType type;
            // A missing type gives an empty string, and valueOf on it throws
            // IllegalArgumentException, so a missing type and a wrong type are both caught here.
            try {
                type = UpgradeEffectType
                        .valueOf(s.getString("type", "").toUpperCase());
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("upgrades.yml: unknown type for upgrade '" + upgradeId + "', ignored.");
                continue;
            }

            ConfigurationSection levelsSection = s.getConfigurationSection("levels");
            if (levelsSection == null) {
                plugin.getLogger().warning("upgrades.yml: upgrade '" + upgradeId + "' has no 'levels', ignored.");
                continue;
            }

            // Keyed by the parsed number, so a key "3" becomes level 3 and the map keeps file
            // order, not numeric order.
            Map<Integer, UpgradeLevel> levels = new LinkedHashMap<>();
            for (String levelKey : levelsSection.getKeys(false)) {
                int levelNumber;
                try {
                    // Non-numeric keys such as "three" only drop that level; the rest of the
                    // upgrade is still read.
                    levelNumber = Integer.parseInt(levelKey);
                } catch (NumberFormatException e) {
                    plugin.getLogger().warning("upgrades.yml: non-numeric level '" + levelKey
                            + "' in upgrade '" + upgradeId + "', ignored.");
                    continue;
                }

                ConfigurationSection levelSection = levelsSection.getConfigurationSection(levelKey);
                if (levelSection == null) {
                    continue;
                }

                // A level without an amount gets 0.
                int amount = levelSection.getInt("amount", 0);
                CostRequirement cost =
                        CostRequirement.fromSection(levelSection.getConfigurationSection("cost"));

                // getMapList returns an empty list when rewards is absent; the last argument is a
                // context string naming file, upgrade and level.
                List<Reward> rewards =
                        RewardExecutor.parseList(
                                plugin, messages, economy,
                                levelSection.getMapList("rewards"),
                                "upgrades.yml -> " + upgradeId + " -> livello " + levelNumber
                        );

                levels.put(levelNumber, new UpgradeLevel(levelNumber, amount, cost, rewards));
            }

            // An upgrade whose levels were all skipped is dropped entirely rather than stored with
            // an empty level map.
            if (levels.isEmpty()) {
                plugin.getLogger().warning("upgrades.yml: upgrade '" + upgradeId + "' has no valid level, ignored.");
                continue;
            }

            upgrades.put(upgradeId, new UpgradeDefinition(
                    upgradeId, display, type, levels
            ));
        }
        plugin.getLogger().info("Loaded " + upgrades.size() + " upgrades from upgrades.yml.");
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, UpgradeDefinition> getUpgrades() {
        return upgrades;
    }

    /**
     * Returns null for an unknown id.
     */
    public UpgradeDefinition getUpgrade(String upgradeId) {
        return upgrades.get(upgradeId);
    }

    /**
     * Each mission needs a valid scope, an objective section and a known objective type; material,
     * custom name and amount are optional.
     */
    private void loadMissions() {
        missions.clear();
        File file = new File(plugin.getDataFolder(), "missions.yml");
        if (!file.exists()) {
            plugin.saveResource("missions.yml", false);
        }
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);

        ConfigurationSection missionsSection = yaml.getConfigurationSection("missions");
        if (missionsSection == null) {
            plugin.getLogger().info("missions.yml defines no mission.");
            return;
        }

        for (String missionId : missionsSection.getKeys(false)) {
            ConfigurationSection s = missionsSection.getConfigurationSection(missionId);
            if (s == null) {
                continue;
            }

            ItemTemplate display = ItemTemplate
                    .fromSection(s.getConfigurationSection("display"), Material.BOOK, missionId);

            MissionScope scope;
            try {
                // A missing scope defaults to PLAYER, but a misspelled one skips the whole mission
                // instead of falling back.
                scope = MissionScope
                        .valueOf(s.getString("scope", "PLAYER").toUpperCase());
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("missions.yml: unknown scope for mission '" + missionId + "', ignored.");
                continue;
            }

            ConfigurationSection objectiveSection = s.getConfigurationSection("objective");
            if (objectiveSection == null) {
                plugin.getLogger().warning("missions.yml: no 'objective' for mission '" + missionId + "', ignored.");
                continue;
            }

            MissionObjectiveType objectiveType;
            try {
                // As with upgrades, a missing type becomes an empty string and fails valueOf, so
                // it is caught and the mission skipped.
                objectiveType = MissionObjectiveType
                        .valueOf(objectiveSection.getString("type", "").toUpperCase());
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("missions.yml: unknown objective type for mission '"
                        + missionId + "', ignored.");
                continue;
            }

            String materialName = objectiveSection.getString("material", null);
            // matchMaterial returns null for an unknown name, and that null is kept without a
            // warning, so a misspelled material is stored just like a missing one.
            Material material = materialName != null ? Material.matchMaterial(materialName) : null;
            String customName = objectiveSection.getString("custom-name", null);
            if (customName != null) {
                // Ampersand color codes are turned into section-sign codes here, once, so the
                // stored name is already colored.
                customName = ChatColor.translateAlternateColorCodes('&', customName);
            }
            // Defaults to 1 and is not clamped, so 0 or a negative count is stored as written.
            int amount = objectiveSection.getInt("amount", 1);

            MissionObjective objective =
                    new MissionObjective(objectiveType, material, customName, amount);

            // Rewards are parsed for the whole mission; the context string names only the file and
            // mission id.
            List<Reward> rewards =
                    RewardExecutor.parseList(
                            plugin, messages, economy,
                            s.getMapList("rewards"),
                            "missions.yml -> " + missionId
                    );

            missions.put(missionId, new MissionDefinition(
                    missionId, display, scope, objective, rewards
            ));
        }
        plugin.getLogger().info("Loaded " + missions.size() + " missions from missions.yml.");
    }

    /**
     * Returns the live map, refilled in place on each loadMissions.
     */
    public Map<String, MissionDefinition> getMissions() {
        return missions;
    }

    /**
     * Null when the id was not in menus.yml.
     */
    public MenuDefinition getMenu(String menuId) {
        return menus.get(menuId);
    }

    /**
     * Null for a key missing from the common section.
     */
    public MenuSlotItem getCommonItem(String key) {
        return commonMenuItems.get(key);
    }

    /**
     * A null id returns null directly instead of querying the map.
     */
    public RoleDefinition getRole(String roleId) {
        return roleId == null ? null : roles.get(roleId);
    }

    /**
     * The live role map, in file order.
     */
    public Map<String, RoleDefinition> getRoles() {
        return roles;
    }

    public String getDefaultRoleId() {
        return defaultRoleId;
    }

    /**
     * Replaces the scoreboard config whole; values missing from the file fall back to the defaults
     * below, and lines is an empty list when absent.
     */
    private void loadScoreboard() {
        File file = new File(plugin.getDataFolder(), "island_scoreboard.yml");
        if (!file.exists()) {
            plugin.saveResource("island_scoreboard.yml", false);
        }
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
        boolean enabled = yaml.getBoolean("enabled", true);
        boolean onlyInOneblockWorld = yaml.getBoolean("only-in-oneblock-world", true);
        boolean enabledByDefault = yaml.getBoolean("enabled-by-default", true);
        // The update interval is in ticks and is not clamped here.
        long interval = yaml.getLong("update-interval-ticks", 20L);
        String title = yaml.getString("title", "&b&lShadowOneBlock");
        List<String> lines = yaml.getStringList("lines");
        scoreboardConfig = new ScoreboardConfig(enabled, onlyInOneblockWorld, enabledByDefault, interval, title, lines);
        // Only chooses the log message; the config is stored either way, with its enabled flag.
        if (!enabled) {
            plugin.getLogger().info("Island scoreboard switched off in island_scoreboard.yml "
                    + "(enabled: false): the sidebar stays with whoever manages it on this server.");
        } else {
            plugin.getLogger().info("Island scoreboard loaded from island_scoreboard.yml ("
                    + lines.size() + " lines" + (onlyInOneblockWorld ? ", in the oneblock world only" : ", in every world") + ").");
        }
    }

    public ScoreboardConfig getScoreboardConfig() {
        return scoreboardConfig;
    }

    /**
     * Builds the points table for island level calculation from per-material points and a
     * points-per-level value.
     */
    private void loadIslandLevels() {
        File file = new File(plugin.getDataFolder(), "island_levels.yml");
        if (!file.exists()) {
            plugin.saveResource("island_levels.yml", false);
        }
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
        // Clamped to at least 1, so 0 or -5 becomes 1.
        int pointsPerLevel = Math.max(1, yaml.getInt("points-per-level", 100));
        Map<Material, Integer> blockPoints = new LinkedHashMap<>();
        ConfigurationSection blocksSection = yaml.getConfigurationSection("blocks");
        if (blocksSection != null) {
            for (String key : blocksSection.getKeys(false)) {
                // Keys are material names; a name matchMaterial does not know drops only that
                // entry.
                Material material = Material.matchMaterial(key);
                if (material == null) {
                    plugin.getLogger().warning("island_levels.yml: unknown material '" + key + "', ignored.");
                    continue;
                }
                // getInt without a default returns 0 for a non-numeric value; negative points are
                // kept.
                blockPoints.put(material, blocksSection.getInt(key));
            }
        }
        islandLevelConfig = new IslandLevelConfig(pointsPerLevel, blockPoints);
        plugin.getLogger().info("Loaded " + blockPoints.size() + " scoring blocks from island_levels.yml.");
    }

    public IslandLevelConfig getIslandLevelConfig() {
        return islandLevelConfig;
    }

    /**
     * Each list entry is a map with material and an optional amount; entries without a material
     * are skipped without a warning.
     */
    private void loadStarterChest() {
        File file = new File(plugin.getDataFolder(), "starter_chest.yml");
        if (!file.exists()) {
            plugin.saveResource("starter_chest.yml", false);
        }
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
        List<ItemStack> items = new ArrayList<>();
        for (Map<?, ?> raw : yaml.getMapList("items")) {
            Object materialRaw = raw.get("material");
            if (materialRaw == null) {
                continue;
            }
            // String.valueOf lets a non-string value still be matched by name.
            Material material = Material.matchMaterial(String.valueOf(materialRaw));
            if (material == null) {
                plugin.getLogger().warning("starter_chest.yml: unknown material '" + materialRaw + "', ignored.");
                continue;
            }
            // Only a Number counts: amount 5 gives 5, 2.7 gives 2 through intValue, and a quoted
            // "5" gives the default 1. No lower bound is applied here, unlike chest loot in
            // phases.
            int amount = raw.get("amount") instanceof Number n ? n.intValue() : 1;
            items.add(new ItemStack(material, amount));
        }
        // The field is swapped only after the list is fully built.
        starterChestItems = items;
        plugin.getLogger().info("Loaded " + items.size() + " starter items from starter_chest.yml.");
    }

    /**
     * Hands back a clone of each stack, so callers may change amounts or meta without touching the
     * loaded list.
     */
    public List<ItemStack> getStarterChestItems() {
        List<ItemStack> copy = new ArrayList<>();
        for (ItemStack item : starterChestItems) {
            copy.add(item.clone());
        }
        return copy;
    }

    /**
     * Each perk needs a potion effect type known by name; a perk has an amplifier, a duration and
     * separate costs for buying for oneself or for the team.
     */
    private void loadPlayerUpgrades() {
        playerUpgrades.clear();
        File file = new File(plugin.getDataFolder(), "player_upgrades.yml");
        if (!file.exists()) {
            plugin.saveResource("player_upgrades.yml", false);
        }
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
        ConfigurationSection perksSection = yaml.getConfigurationSection("perks");
        if (perksSection == null) {
            plugin.getLogger().info("player_upgrades.yml defines no personal perk.");
            return;
        }
        for (String perkId : perksSection.getKeys(false)) {
            ConfigurationSection s = perksSection.getConfigurationSection(perkId);
            if (s == null) {
                continue;
            }
            ItemTemplate display = ItemTemplate
                    .fromSection(s.getConfigurationSection("display"), Material.POTION, perkId);
            // A missing effect gives an empty name, which getByName does not match, so the perk is
            // skipped with the same warning as a misspelled one.
            PotionEffectType effect = PotionEffectType
                    .getByName(s.getString("effect", ""));
            if (effect == null) {
                plugin.getLogger().warning("player_upgrades.yml: unknown effect for perk '" + perkId + "', ignored.");
                continue;
            }
            // Amplifier defaults to 0; no clamp is applied.
            int amplifier = s.getInt("amplifier", 0);
            // Duration is in seconds and defaults to 3600, one hour.
            long duration = s.getLong("duration-seconds", 3600L);
            // cost-self and cost-team are separate sections; either may be absent, and null is
            // then passed to fromSection.
            CostRequirement costSelf =
                    CostRequirement
                            .fromSection(s.getConfigurationSection("cost-self"));
            CostRequirement costTeam =
                    CostRequirement
                            .fromSection(s.getConfigurationSection("cost-team"));
            playerUpgrades.put(perkId, new PlayerUpgradeDefinition(
                    perkId, display, effect, amplifier, duration, costSelf, costTeam));
        }
        plugin.getLogger().info("Loaded " + playerUpgrades.size() + " personal perks from player_upgrades.yml.");
    }

    /**
     * Reads the fallback block and the numbered prestige levels, each with a cost and a weighted
     * material table.
     */
    private void loadGenerators() {
        File file = new File(plugin.getDataFolder(), "generators.yml");
        if (!file.exists()) {
            plugin.saveResource("generators.yml", false);
        }
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);

        boolean enabled = yaml.getBoolean("enabled", true);
        // An unknown fallback name logs a warning and uses COBBLESTONE rather than dropping the
        // file.
        Material fallback = Material.matchMaterial(yaml.getString("fallback-material", "COBBLESTONE"));
        if (fallback == null) {
            plugin.getLogger().warning("generators.yml: unknown 'fallback-material', using COBBLESTONE.");
            fallback = Material.COBBLESTONE;
        }

        Map<Integer, GeneratorPrestige> prestiges = new LinkedHashMap<>();
        ConfigurationSection prestigesSection = yaml.getConfigurationSection("prestiges");
        if (prestigesSection != null) {
            for (String levelKey : prestigesSection.getKeys(false)) {
                int levelNumber;
                try {
                    // Prestige keys must be integers; a key like "two" skips that prestige only.
                    levelNumber = Integer.parseInt(levelKey);
                } catch (NumberFormatException e) {
                    plugin.getLogger().warning("generators.yml: non-numeric level '" + levelKey + "', ignored.");
                    continue;
                }

                ConfigurationSection s = prestigesSection.getConfigurationSection(levelKey);
                if (s == null) {
                    continue;
                }

                // Without a display-name, the label is built from a fixed prefix and the level
                // number.
                String displayName = s.getString("display-name", "Livello " + levelNumber);
                CostRequirement cost =
                        CostRequirement.fromSection(s.getConfigurationSection("cost"));

                Map<Material, Double> weights = new LinkedHashMap<>();
                ConfigurationSection materialsSection = s.getConfigurationSection("materials");
                if (materialsSection != null) {
                    for (String materialKey : materialsSection.getKeys(false)) {
                        Material material = Material.matchMaterial(materialKey);
                        if (material == null) {
                            plugin.getLogger().warning("generators.yml: unknown material '" + materialKey
                                    + "' in prestige " + levelNumber + ", ignored.");
                            continue;
                        }
                        // getDouble returns 0 for a missing or non-numeric value, and only weights
                        // above 0 are kept, so STONE: 0 or DIRT: -2 are silently dropped.
                        double weight = materialsSection.getDouble(materialKey);
                        if (weight > 0) {
                            weights.put(material, weight);
                        }
                    }
                }

                // A prestige left with no positive weight is skipped, so each stored prestige has
                // at least one material to pick.
                if (weights.isEmpty()) {
                    plugin.getLogger().warning("generators.yml: prestige " + levelNumber
                            + " has no valid material, ignored.");
                    continue;
                }

                prestiges.put(levelNumber,
                        new GeneratorPrestige(levelNumber, displayName, cost, weights));
            }
        }

        // enabled and the fallback are stored even when every prestige was skipped.
        generatorConfig = new GeneratorConfig(enabled, fallback, prestiges);
        plugin.getLogger().info("Loaded " + prestiges.size() + " generator prestiges from generators.yml.");
    }

    public GeneratorConfig getGeneratorConfig() {
        return generatorConfig;
    }

    /**
     * Reads the global phase settings, then each phase through readPhase, then the draft section
     * through loadDraft.
     */
    private void loadPhases() {
        File file = new File(plugin.getDataFolder(), "phases.yml");
        if (!file.exists()) {
            plugin.saveResource("phases.yml", false);
        }
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);

        boolean enabled = yaml.getBoolean("enabled", true);
        Material fallback = Material.matchMaterial(
                yaml.getString("fallback-material", "COBBLESTONE"));
        if (fallback == null) {
            plugin.getLogger().warning("phases.yml: unknown 'fallback-material', using COBBLESTONE.");
            fallback = Material.COBBLESTONE;
        }
        // loop-at-end, action-bar-progress and announce-phase all default to true.
        boolean loopAtEnd = yaml.getBoolean("loop-at-end", true);
        boolean actionBar = yaml.getBoolean("action-bar-progress", true);
        boolean announce = yaml.getBoolean("announce-phase", true);
        // Kept between 0 and 20 ticks.
        int regenDelay = Math.max(0, Math.min(20, yaml.getInt("regen-delay-ticks", 1)));

        // Phases keep the order getKeys returns, and only phases that readPhase accepts are added.
        List<OneBlockPhase> phases = new ArrayList<>();
        ConfigurationSection phasesSection = yaml.getConfigurationSection("phases");
        if (phasesSection != null) {
            for (String phaseId : phasesSection.getKeys(false)) {
                // readPhase returns null for a non-section value or a phase with no usable block,
                // and the phase is left out.
                OneBlockPhase phase = readPhase(phaseId, phasesSection.getConfigurationSection(phaseId));
                if (phase != null) {
                    phases.add(phase);
                }
            }
        }
        // List.copyOf gives an unmodifiable copy, so later changes to the local list cannot reach
        // the config.
        oneBlockConfig = new OneBlockConfig(
                enabled,
                List.copyOf(phases),
                fallback,
                loopAtEnd,
                actionBar,
                announce,
                regenDelay
        );
        // The config is stored before this check, so an empty phase list still replaces the
        // previous config and the warning is only a log.
        if (phases.isEmpty()) {
            plugin.getLogger().warning("phases.yml holds no valid phase: the block will not regenerate. "
                    + "Check the file, or delete it to get the factory one back.");
        } else {
            plugin.getLogger().info("Loaded " + phases.size() + " block phases from phases.yml.");
        }

        // getConfigurationSection returns null when phases.yml has no draft section, and loadDraft
        // then uses its built-in defaults.
        loadDraft(yaml.getConfigurationSection("draft"));
    }

    /**
     * Returns null when the phase cannot be used; every other problem is fixed with a default or
     * by dropping the offending entry.
     */
    private OneBlockPhase readPhase(String phaseId, ConfigurationSection s) {
        if (s == null) {
            return null;
        }
        String displayName = s.getString("display-name", phaseId);
        // An unknown icon falls back to GRASS_BLOCK with a warning instead of dropping the phase.
        Material icon = Material.matchMaterial(s.getString("icon", "GRASS_BLOCK"));
        if (icon == null) {
            plugin.getLogger().warning("phases.yml: unknown 'icon' in phase '" + phaseId + "', using GRASS_BLOCK.");
            icon = Material.GRASS_BLOCK;
        }
        // At least 1 block is needed, so 0 or a negative count becomes 1.
        int blocksRequired = Math.max(1, s.getInt("blocks-required", 200));

        Biome biome = null;
        // An empty or blank biome means no biome change and leaves biome null; an unknown name
        // also leaves it null, but with a warning.
        String biomeName = s.getString("biome", "");
        if (biomeName != null && !biomeName.isBlank()) {
            biome = matchBiome(biomeName);
            if (biome == null) {
                plugin.getLogger().warning("phases.yml: unknown 'biome' ('" + biomeName
                        + "') in phase '" + phaseId + "', the island biome is left as it is.");
            }
        }

        Map<Material, Double> blockWeights = new LinkedHashMap<>();
        ConfigurationSection blocksSection = s.getConfigurationSection("blocks");
        if (blocksSection != null) {
            for (String key : blocksSection.getKeys(false)) {
                Material material = Material.matchMaterial(key);
                // isUsableAsOneBlock also handles the null that matchMaterial gives for an unknown
                // name, and logs the reason.
                if (!isUsableAsOneBlock(material, "phases.yml", "phase '" + phaseId + "'", key)) {
                    continue;
                }
                // A non-numeric or missing weight reads as 0 and, like a negative one, is dropped
                // by the check below.
                double weight = blocksSection.getDouble(key);
                if (weight > 0) {
                    blockWeights.put(material, weight);
                }
            }
        }
        // A phase with no positive block weight is rejected here, before mobs, loot and rewards
        // are parsed.
        if (blockWeights.isEmpty()) {
            plugin.getLogger().warning("phases.yml: phase '" + phaseId + "' has no valid block, ignored.");
            return null;
        }

        Map<EntityType, Double> mobWeights = new LinkedHashMap<>();
        ConfigurationSection mobsSection = s.getConfigurationSection("mobs");
        if (mobsSection != null) {
            for (String key : mobsSection.getKeys(false)) {
                EntityType type;
                try {
                    // Names are trimmed and upper-cased with Locale.ROOT, so " zombie " matches
                    // ZOMBIE whatever the server locale.
                    type = EntityType.valueOf(key.trim().toUpperCase(Locale.ROOT));
                } catch (IllegalArgumentException e) {
                    plugin.getLogger().warning("phases.yml: unknown mob '" + key
                            + "' in phase '" + phaseId + "', ignored.");
                    continue;
                }
                // Entities that cannot be spawned or are not living are rejected even when the
                // name is valid.
                if (!type.isSpawnable() || !type.isAlive()) {
                    plugin.getLogger().warning("phases.yml: '" + key + "' in phase '" + phaseId
                            + "' is not a spawnable creature, ignored.");
                    continue;
                }
                double weight = mobsSection.getDouble(key);
                if (weight > 0) {
                    mobWeights.put(type, weight);
                }
            }
        }

        // clamp01 keeps the chance in 0..1, so 1.5 becomes 1.0 and -0.2 becomes 0.0.
        double mobChance = clamp01(s.getDouble("mob-chance", 0.0));
        if (mobWeights.isEmpty()) {
            // Forced to 0 when no mob survived, so the stored chance is always 0 whenever there is
            // no mob to pick.
            mobChance = 0.0;
        }

        List<ItemStack> chestLoot = new ArrayList<>();
        // Unlike the starter chest, an entry without a material is reported with a warning here,
        // since the null and the unknown name share one check.
        for (Map<?, ?> raw : s.getMapList("chest-loot")) {
            Object materialRaw = raw.get("material");
            Material material = materialRaw == null
                    ? null : Material.matchMaterial(String.valueOf(materialRaw));
            if (material == null) {
                plugin.getLogger().warning("phases.yml: unknown chest-loot material '" + materialRaw
                        + "' in phase '" + phaseId + "', ignored.");
                continue;
            }
            int amount = raw.get("amount") instanceof Number n ? n.intValue() : 1;
            // Amounts are raised to at least 1 here, so amount: 0 gives a single item.
            chestLoot.add(new ItemStack(material, Math.max(1, amount)));
        }

        // Reward parsing for the phase; the context string names the file and the phase id.
        List<Reward> rewards = RewardExecutor.parseList(
                plugin, messages, economy, s.getMapList("rewards"), "phases.yml -> " + phaseId);

        // Map.copyOf and List.copyOf produce unmodifiable copies; Map.copyOf does not keep the
        // file order of the weights.
        return new OneBlockPhase(
                phaseId,
                displayName,
                icon,
                blocksRequired,
                biome,
                Map.copyOf(blockWeights),
                Map.copyOf(mobWeights),
                mobChance,
                List.copyOf(chestLoot),
                rewards
        );
    }

    /**
     * Matches a biome name against the biome registry, adding the {@code minecraft:} namespace
     * when the name has none ({@code forest}, {@code minecraft:desert}).
     */
    private Biome matchBiome(String name) {
        // The name is trimmed and lower-cased, and a namespace is added only when there is no
        // colon, so "Desert" becomes minecraft:desert while "minecraft:Forest" becomes
        // minecraft:forest.
        NamespacedKey key = NamespacedKey.fromString(
                name.trim().toLowerCase(Locale.ROOT).contains(":")
                        ? name.trim().toLowerCase(Locale.ROOT)
                        : "minecraft:" + name.trim().toLowerCase(Locale.ROOT));
        // fromString returns null for a string it cannot parse as a key, and the phase then keeps
        // no biome.
        if (key == null) {
            return null;
        }
        // The registry lookup returns null for a well-formed key with no registered biome.
        return Registry.BIOME.get(key);
    }

    /**
     * Builds the draft settings from the draft section of phases.yml and the mutation table from
     * mutations.yml. A null section means the draft is disabled, but with mutations still switched
     * on and every number at its default.
     */
    private void loadDraft(ConfigurationSection s) {
        boolean enabled = s != null && s.getBoolean("enabled", true);
        // Clamps: candidates 2..7, seconds 10..600, owner weight 1..10, look-ahead 1..20; for
        // example candidates: 12 becomes 7 and seconds-to-vote: 5 becomes 10.
        int candidates = s == null ? 3 : Math.max(2, Math.min(7, s.getInt("candidates", 3)));
        int seconds = s == null ? 60 : Math.max(10, Math.min(600, s.getInt("seconds-to-vote", 60)));
        int ownerWeight = s == null ? 2 : Math.max(1, Math.min(10, s.getInt("owner-vote-weight", 2)));
        int lookAhead = s == null ? 3 : Math.max(1, Math.min(20, s.getInt("look-ahead", 3)));
        boolean allowRepeat = s != null && s.getBoolean("allow-repeat", false);
        // Written as s == null || ..., so with no draft section mutations stay on, while enabled
        // and allowRepeat are off.
        boolean mutationsEnabled = s == null || s.getBoolean("mutations", true);

        Map<String, MutationDefinition> mutations = new LinkedHashMap<>();
        // mutations.yml is read and saved even when the draft is disabled, so its entries are
        // always loaded and logged.
        File file = new File(plugin.getDataFolder(), "mutations.yml");
        if (!file.exists()) {
            plugin.saveResource("mutations.yml", false);
        }
        YamlConfiguration yaml =
                YamlConfiguration.loadConfiguration(file);
        ConfigurationSection mutationsSection = yaml.getConfigurationSection("mutations");
        if (mutationsSection != null) {
            for (String id : mutationsSection.getKeys(false)) {
                ConfigurationSection m = mutationsSection.getConfigurationSection(id);
                if (m == null) {
                    continue;
                }
                // An unknown icon falls back to NETHER_STAR with a warning; the mutation is kept.
                Material icon = Material.matchMaterial(
                        m.getString("icon", "NETHER_STAR"));
                if (icon == null) {
                    plugin.getLogger().warning("mutations.yml: unknown 'icon' in mutation '"
                            + id + "', using NETHER_STAR.");
                    icon = Material.NETHER_STAR;
                }
                // With no effects section every effect takes its neutral value: multipliers of
                // 1.0, no money per block and no haste.
                ConfigurationSection e = m.getConfigurationSection("effects");
                // Weight is at least 0; drop and rare multipliers are at least 1, so 0.5 becomes
                // 1; the mob chance multiplier and money are at least 0; a blocks-required
                // multiplier of 0 or less becomes 1 while 0.5 stays 0.5; haste is kept in 0..4.
                mutations.put(id, new MutationDefinition(
                        id,
                        m.getString("display-name", id),
                        icon,
                        m.getStringList("lore"),
                        Math.max(0, m.getDouble("weight", 10.0)),
                        e == null ? 1.0 : Math.max(1, e.getDouble("drop-multiplier", 1.0)),
                        e == null ? 1.0 : Math.max(1, e.getDouble("rare-bias", 1.0)),
                        e == null ? 1.0 : Math.max(0, e.getDouble("mob-chance-multiplier", 1.0)),
                        e == null ? 0.0 : Math.max(0, e.getDouble("money-per-block", 0.0)),
                        e == null ? 1.0 : clampPositive(e.getDouble("blocks-required-multiplier", 1.0)),
                        e == null ? 0 : Math.max(0, Math.min(4, e.getInt("haste-level", 0)))
                ));
            }
        }

        // The mutations flag is true only when mutations are on and at least one mutation loaded;
        // Map.copyOf makes the table unmodifiable.
        draftConfig = new DraftConfig(
                enabled, candidates, seconds, ownerWeight, lookAhead, allowRepeat,
                mutationsEnabled && !mutations.isEmpty(),
                Map.copyOf(mutations)
        );
        // The draft-off note reflects the enabled flag from phases.yml, not mutations.yml.
        plugin.getLogger().info("Loaded " + mutations.size() + " mutations from mutations.yml"
                + (enabled ? "" : " (phase draft switched off in phases.yml)") + ".");
    }

    /**
     * Reads the global infusion limits and the affinities, each with accepted items and the blocks
     * it boosts.
     */
    private void loadInfusions() {
        File file = new File(plugin.getDataFolder(), "infusions.yml");
        if (!file.exists()) {
            plugin.saveResource("infusions.yml", false);
        }
        YamlConfiguration yaml =
                YamlConfiguration.loadConfiguration(file);

        boolean enabled = yaml.getBoolean("enabled", true);
        int blocksPerItem = Math.max(1, yaml.getInt("blocks-per-item", 6));
        // Each upper bound is raised to its lower one: blocks-per-item 10 with max-blocks 5 gives
        // a max of 10, and the same holds for max-items against min-items.
        int maxBlocks = Math.max(blocksPerItem, yaml.getInt("max-blocks", 600));
        int minItems = Math.max(1, yaml.getInt("min-items", 8));
        int maxItems = Math.max(minItems, yaml.getInt("max-items", 64));
        // A negative cooldown becomes 0; the value is in seconds.
        long cooldown = Math.max(0, yaml.getLong("cooldown-seconds", 300));
        double biasPerItem = Math.max(0.001, yaml.getDouble("bias-per-item", 0.08));
        // Bias per item is at least 0.001, and max bias is raised to at least that value.
        double maxBias = Math.max(biasPerItem, yaml.getDouble("max-bias", 5.0));
        // The inject base weight is kept at 0.1 or more.
        double injectWeightBase = Math.max(0.1, yaml.getDouble("inject-weight-base", 4.0));

        Map<String, AffinityDefinition> affinities = new LinkedHashMap<>();
        ConfigurationSection section = yaml.getConfigurationSection("affinities");
        if (section != null) {
            for (String id : section.getKeys(false)) {
                ConfigurationSection a = section.getConfigurationSection(id);
                if (a == null) {
                    continue;
                }
                // An unknown icon falls back to AMETHYST_SHARD with a warning instead of dropping
                // the affinity.
                Material icon = Material.matchMaterial(a.getString("icon", "AMETHYST_SHARD"));
                if (icon == null) {
                    plugin.getLogger().warning("infusions.yml: unknown 'icon' in affinity '"
                            + id + "', using AMETHYST_SHARD.");
                    icon = Material.AMETHYST_SHARD;
                }

                // A LinkedHashSet collapses duplicate entries in accepts, keeping the first
                // occurrence.
                Set<Material> accepts = new LinkedHashSet<>();
                for (String key : a.getStringList("accepts")) {
                    Material material = Material.matchMaterial(key);
                    if (material == null) {
                        plugin.getLogger().warning("infusions.yml: unknown material '" + key
                                + "' in 'accepts' of affinity '" + id + "', ignored.");
                        continue;
                    }
                    accepts.add(material);
                }

                Map<Material, Double> boosts = new LinkedHashMap<>();
                ConfigurationSection boostsSection = a.getConfigurationSection("boosts");
                if (boostsSection != null) {
                    for (String key : boostsSection.getKeys(false)) {
                        Material material = Material.matchMaterial(key);
                        // Boosted blocks go through the same block check as phase blocks, with the
                        // affinity named in the warning.
                        if (!isUsableAsOneBlock(material, "infusions.yml", "affinity '" + id + "'", key)) {
                            continue;
                        }
                        // getDouble with a default returns 1.0 for a non-numeric value, so a
                        // malformed boost is kept at strength 1 instead of being dropped the way
                        // phase weights are.
                        double strength = boostsSection.getDouble(key, 1.0);
                        if (strength > 0) {
                            boosts.put(material, strength);
                        }
                    }
                }

                // Both lists must be non-empty, since an affinity that accepts nothing or boosts
                // nothing is skipped.
                if (accepts.isEmpty() || boosts.isEmpty()) {
                    plugin.getLogger().warning("infusions.yml: affinity '" + id
                            + "' has no accepted item or nothing to boost, ignored.");
                    continue;
                }
                // Set.copyOf and Map.copyOf make the accepted set and the boost table
                // unmodifiable.
                affinities.put(id, new AffinityDefinition(
                        id,
                        a.getString("display-name", id),
                        icon,
                        a.getStringList("lore"),
                        Set.copyOf(accepts),
                        Map.copyOf(boosts)
                ));
            }
        }

        // Stored even when disabled or with no affinities, so the numeric limits are always
        // present.
        infusionConfig = new InfusionConfig(
                enabled, blocksPerItem, maxBlocks, minItems, maxItems, cooldown,
                biasPerItem, maxBias, injectWeightBase, Map.copyOf(affinities)
        );
        plugin.getLogger().info("Loaded " + affinities.size() + " infusion affinities from infusions.yml"
                + (enabled ? "" : " (infusion switched off)") + ".");
    }

    /**
     * A listed block is only accepted if it is a placeable, non-air block that a player can
     * break: a negative hardness would stop the island for good.
     */
    private boolean isUsableAsOneBlock(Material material, String file, String where, String key) {
        // Checked in this order so a null from matchMaterial is reported before any method is
        // called on it.
        if (material == null || !material.isBlock() || material.isAir()) {
            plugin.getLogger().warning(file + ": '" + key + "' in " + where
                    + " is not a placeable block, ignored.");
            return false;
        }
        // Hardness is negative for blocks that cannot be mined, such as bedrock.
        if (material.getHardness() < 0) {
            plugin.getLogger().warning(file + ": '" + key + "' in " + where
                    + " cannot be broken by a player: it would stop the island for good, ignored.");
            return false;
        }
        return true;
    }

    /**
     * Limits a value to 0..1: 1.5 gives 1, -0.3 gives 0, 0.4 stays 0.4.
     */
    private static double clamp01(double value) {
        return Math.max(0, Math.min(1, value));
    }

    /**
     * Only replaces 0 or a negative value with 1; there is no upper bound, so 3.0 stays 3.0.
     */
    private static double clampPositive(double value) {
        return value <= 0 ? 1 : value;
    }

    /**
     * Unlike the draft and infusion getters, this returns null until loadPhases has run.
     */
    public OneBlockConfig getOneBlockConfig() {
        return oneBlockConfig;
    }

    /**
     * Falls back to {@link DraftConfig#disabled()} while the configuration has not been loaded yet.
     */
    public DraftConfig getDraftConfig() {
        return draftConfig == null ? DraftConfig.disabled() : draftConfig;
    }

    /**
     * Returns a disabled config while infusions.yml has not been loaded yet.
     */
    public InfusionConfig getInfusionConfig() {
        return infusionConfig == null ? InfusionConfig.disabled() : infusionConfig;
    }

    /**
     * The live perk map, refilled in place by reloadPlayerUpgrades.
     */
    public Map<String, PlayerUpgradeDefinition> getPlayerUpgrades() {
        return playerUpgrades;
    }

    /**
     * Null for an unknown perk id.
     */
    public PlayerUpgradeDefinition getPlayerUpgrade(String id) {
        return playerUpgrades.get(id);
    }

    /**
     * Rereads generators.yml only; a GeneratorConfig obtained earlier keeps the old values, since
     * a new object is built.
     */
    public void reloadGenerators() {
        loadGenerators();
    }

    /**
     * Rereads upgrades.yml only, refilling the same map object.
     */
    public void reloadUpgrades() {
        loadUpgrades();
    }

    /**
     * Rereads player_upgrades.yml only, refilling the same map object.
     */
    public void reloadPlayerUpgrades() {
        loadPlayerUpgrades();
    }

    /**
     * Reads the bank limits from economy.yml; the economy service passed to the constructor is not
     * used here.
     */
    private void loadEconomy() {
        File file = new File(plugin.getDataFolder(), "economy.yml");
        if (!file.exists()) {
            plugin.saveResource("economy.yml", false);
        }
        YamlConfiguration yaml =
                YamlConfiguration.loadConfiguration(file);

        // The starting balance is not clamped, so a negative value is kept as written.
        bankStartingBalance = yaml.getDouble("bank.starting-balance", 0.0);
        // The minimum is at least 0.01, and the maximum is raised to the minimum when lower: min
        // 50 with max 10 gives max 50.
        bankMinTransaction = Math.max(0.01, yaml.getDouble("bank.min-transaction", 0.01));
        bankMaxTransaction = Math.max(bankMinTransaction, yaml.getDouble("bank.max-transaction", 1_000_000.0));
        // The history length is at least 1 entry.
        bankHistorySize = Math.max(1, yaml.getInt("bank.history-size", 200));

        plugin.getLogger().info("Economy settings loaded from economy.yml.");
    }

    /**
     * Zero until loadEconomy has run.
     */
    public double getBankStartingBalance() {
        return bankStartingBalance;
    }

    public double getBankMinTransaction() {
        return bankMinTransaction;
    }

    public double getBankMaxTransaction() {
        return bankMaxTransaction;
    }

    public int getBankHistorySize() {
        return bankHistorySize;
    }
}
