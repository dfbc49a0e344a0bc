/*
 * Applies the in-game editors' changes to upgrades.yml, player_upgrades.yml and generators.yml.
 * Each public method hands a small edit to upgrades, perks or generators, which run write to load
 * the file from disk, apply the edit and save it, and then ask ConfigManager to reload that same
 * file so the live settings match what was written. Numbered level and prestige sections go
 * through renumber after an insert or delete so that no gaps are left, and cost item lists are
 * edited as mutable copies in editItems. If a save fails the error is logged and the reload still
 * runs, so it reads the old file.
 */
package net.lorletix.oneblock.config;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;
import java.util.logging.Level;

import net.lorletix.oneblock.ShadowOneBlockPlugin;
import net.lorletix.oneblock.island.UpgradeEffectType;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.potion.PotionEffectType;

/**
 * Le modifiche degli editor in gioco: ogni metodo cambia upgrades.yml, player_upgrades.yml o
 * generators.yml nella cartella dati, lo salva e lo ricarica prima di tornare. I livelli restano
 * 1..N e i prestigi 0..N.
 */
public class AdminConfigWriter {

    /**
     * Used for the data folder that write resolves file names against, and for its logger.
     */
    private final ShadowOneBlockPlugin plugin;
    /**
     * Reloaded after every write, so callers see their change without a separate reload step.
     */
    private final ConfigManager configManager;

    public AdminConfigWriter(ShadowOneBlockPlugin plugin, ConfigManager configManager) {
        this.plugin = plugin;
        this.configManager = configManager;
    }

    // ---- upgrades.yml ----

    public void setUpgradeName(String id, String name) {
        // YAML set creates any missing parent sections, so this also works for an id that has no
        // entry yet.
        upgrades(y -> y.set("upgrades." + id + ".display.name", name));
    }

    public void setUpgradeMaterial(String id, Material material) {
        // Stored as the enum constant name, not as a display string.
        upgrades(y -> y.set("upgrades." + id + ".display.material", material.name()));
    }

    public void setUpgradeType(String id, UpgradeEffectType type) {
        upgrades(y -> y.set("upgrades." + id + ".type", type.name()));
    }

    /** Un nuovo livello {@code level + 1}, gratuito e senza premi; i successivi scalano di uno. */
    public void insertLevelAfter(String id, int level) {
        // With levels 1, 2 and 3, inserting after 1 keeps 1, moves 2 to 3 and 3 to 4, and writes
        // the new free level as 2 with amount 0 and money cost 0.0.
        upgrades(y -> renumber(y, "upgrades." + id + ".levels", level, 1,
                Map.of("amount", 0, "cost", Map.of("money", 0.0))));
    }

    public void deleteLevel(String id, int level) {
        // With levels 1 to 4, deleting 2 drops it and moves 3 to 2 and 4 to 3, keeping the keys
        // contiguous.
        upgrades(y -> renumber(y, "upgrades." + id + ".levels", level, -1, null));
    }

    public void setLevelAmount(String id, int level, int amount) {
        upgrades(y -> y.set(levelPath(id, level) + ".amount", amount));
    }

    public void setLevelCostMoney(String id, int level, double money) {
        upgrades(y -> y.set(levelPath(id, level) + ".cost.money", money));
    }

    public void addLevelCostItem(String id, int level, Material material, int amount) {
        // The new item goes at the end of the list, with only material and amount and no custom
        // name.
        upgrades(y -> editItems(y, levelPath(id, level) + ".cost.items",
                items -> items.add(costItem(material, amount))));
    }

    public void removeLevelCostItem(String id, int level, int index) {
        // An index outside the list does nothing; removing the last item removes the items key
        // itself.
        upgrades(y -> editItems(y, levelPath(id, level) + ".cost.items", items -> removeAt(items, index)));
    }

    public void setLevelCostItemAmount(String id, int level, int index, int amount) {
        upgrades(y -> editItems(y, levelPath(id, level) + ".cost.items", items -> setAmount(items, index, amount)));
    }

    /** Un testo vuoto toglie i premi; altrimenti il livello premia con quel messaggio. */
    public void setLevelRewardMessage(String id, int level, String text) {
        // A non-empty text replaces the whole rewards list with this single MESSAGE reward, so any
        // other rewards of the level are dropped.
        upgrades(y -> y.set(levelPath(id, level) + ".rewards",
                text.isEmpty() ? null : List.of(Map.of("type", "MESSAGE", "text", text))));
    }

    // ---- player_upgrades.yml ----

    public void setPerkName(String id, String name) {
        perks(y -> y.set("perks." + id + ".display.name", name));
    }

    public void setPerkMaterial(String id, Material material) {
        perks(y -> y.set("perks." + id + ".display.material", material.name()));
    }

    public void setPerkEffect(String id, PotionEffectType effect) {
        // Stored through the effect type's own name.
        perks(y -> y.set("perks." + id + ".effect", effect.getName()));
    }

    public void setPerkAmplifier(String id, int amplifier) {
        perks(y -> y.set("perks." + id + ".amplifier", amplifier));
    }

    public void setPerkDuration(String id, long seconds) {
        // The value is saved in seconds under duration-seconds.
        perks(y -> y.set("perks." + id + ".duration-seconds", seconds));
    }

    public void setPerkCostSelf(String id, double money) {
        perks(y -> y.set("perks." + id + ".cost-self.money", money));
    }

    public void setPerkCostTeam(String id, double money) {
        perks(y -> y.set("perks." + id + ".cost-team.money", money));
    }

    /** Aggiunge in fondo un potenziamento valido, con valori predefiniti. */
    public void addPerk(String id) {
        // If the id already exists, these keys are overwritten and any other keys it had stay. The
        // defaults are a potion icon, the id as its name, speed at amplifier 0 for 3600 seconds,
        // and both costs at zero.
        perks(y -> {
            String base = "perks." + id;
            y.set(base + ".display.material", Material.POTION.name());
            y.set(base + ".display.name", id);
            y.set(base + ".effect", PotionEffectType.SPEED.getName());
            y.set(base + ".amplifier", 0);
            y.set(base + ".duration-seconds", 3600);
            y.set(base + ".cost-self.money", 0.0);
            y.set(base + ".cost-team.money", 0.0);
        });
    }

    public void deletePerk(String id) {
        // Setting null removes the whole perk section, display and costs included.
        perks(y -> y.set("perks." + id, null));
    }

    // ---- generators.yml ----

    public void setGeneratorEnabled(boolean enabled) {
        generators(y -> y.set("enabled", enabled));
    }

    public void setGeneratorFallback(Material material) {
        generators(y -> y.set("fallback-material", material.name()));
    }

    public void setPrestigeName(int level, String name) {
        // Only display-name changes; weights and cost stay as they are.
        generators(y -> y.set("prestiges." + level + ".display-name", name));
    }

    public void setPrestigeCostMoney(int level, double money) {
        generators(y -> y.set("prestiges." + level + ".cost.money", money));
    }

    /** Un nuovo prestigio {@code level + 1} con i pesi di {@code level}; i successivi scalano di uno. */
    public void insertPrestigeAfter(int level) {
        // With prestiges 0, 1 and 2, inserting after 0 adds a new 1 that copies the weights of 0,
        // and moves 1 to 2 and 2 to 3. The new entry has a name and weights but no cost section.
        generators(y -> {
            // Read before renumber clears the prestiges path; toMap takes a plain-map snapshot so
            // the copied weights survive that clearing.
            ConfigurationSection weights = y.getConfigurationSection("prestiges." + level + ".materials");
            Map<String, Object> fresh = new LinkedHashMap<>();
            fresh.put("display-name", "Livello " + (level + 1));
            // When the source prestige has no materials section, one cobblestone weight of 1.0 is
            // written so the new prestige still has a weight.
            fresh.put("materials", weights == null ? Map.of(Material.COBBLESTONE.name(), 1.0) : toMap(weights));
            renumber(y, "prestiges", level, 1, fresh);
        });
    }

    public void deletePrestige(int level) {
        // Deleting prestige 0 moves 1 to 0, 2 to 1 and so on, so the numbering still starts at 0.
        generators(y -> renumber(y, "prestiges", level, -1, null));
    }

    public void addPrestigeCostItem(int level, Material material, int amount) {
        generators(y -> editItems(y, "prestiges." + level + ".cost.items", items -> items.add(costItem(material, amount))));
    }

    public void removePrestigeCostItem(int level, int index) {
        generators(y -> editItems(y, "prestiges." + level + ".cost.items", items -> removeAt(items, index)));
    }

    public void setPrestigeCostItemAmount(int level, int index, int amount) {
        generators(y -> editItems(y, "prestiges." + level + ".cost.items", items -> setAmount(items, index, amount)));
    }

    public void setPrestigeWeight(int level, Material material, double weight) {
        // An existing weight for the material is replaced; a new material is added as a new key.
        generators(y -> y.set("prestiges." + level + ".materials." + material.name(), weight));
    }

    /** L'ultimo peso non si toglie: senza pesi il prestigio verrebbe scartato. */
    public void removePrestigeWeight(int level, Material material) {
        // When only one weight is left, or the section is missing, nothing is changed.
        generators(y -> {
            ConfigurationSection weights = y.getConfigurationSection("prestiges." + level + ".materials");
            if (weights != null && weights.getKeys(false).size() > 1) {
                weights.set(material.name(), null);
            }
        });
    }

    // ---- helpers ----

    private static String levelPath(String id, int level) {
        return "upgrades." + id + ".levels." + level;
    }

    /**
     * Write first, then reload, so the reload reads the saved file.
     */
    private void upgrades(Consumer<YamlConfiguration> edit) {
        write("upgrades.yml", edit);
        configManager.reloadUpgrades();
    }

    private void perks(Consumer<YamlConfiguration> edit) {
        write("player_upgrades.yml", edit);
        configManager.reloadPlayerUpgrades();
    }

    private void generators(Consumer<YamlConfiguration> edit) {
        write("generators.yml", edit);
        configManager.reloadGenerators();
    }

    /**
     * The file is loaded fresh on every call, so any manual edits saved since the last load are
     * kept and only the given paths change.
     */
    private void write(String name, Consumer<YamlConfiguration> edit) {
        File file = new File(plugin.getDataFolder(), name);
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
        edit.accept(yaml);
        try {
            yaml.save(file);
        } catch (IOException e) {
            // On failure the change is lost, and the following reload reads the old content.
            plugin.getLogger().log(Level.SEVERE, "Could not save " + name, e);
        }
    }

    /**
     * Rinumera le chiavi numeriche di {@code path}: con {@code shift} 1 inserisce {@code inserted}
     * a {@code at + 1}, con -1 toglie {@code at}; le chiavi dopo scalano così non restano buchi.
     */
    private static void renumber(YamlConfiguration yaml, String path, int at, int shift, Map<String, Object> inserted) {
        // A missing section counts as an empty one, so inserting into it just creates key at + 1.
        ConfigurationSection section = yaml.getConfigurationSection(path);
        TreeMap<Integer, Object> entries = new TreeMap<>();
        if (section != null) {
            for (String key : section.getKeys(false)) {
                try {
                    int n = Integer.parseInt(key);
                    Object value = section.get(key);
                    // Nested sections become plain maps here, because the original sections are
                    // removed when the path is cleared below.
                    entries.put(n, value instanceof ConfigurationSection s ? toMap(s) : value);
                } catch (NumberFormatException ignored) {
                    // Non-numeric keys are dropped by ConfigManager too.
                }
            }
        }
        // A TreeMap keeps the keys sorted, so they are written back in ascending order.
        Map<Integer, Object> result = new TreeMap<>();
        for (Map.Entry<Integer, Object> e : entries.entrySet()) {
            int n = e.getKey();
            if (shift < 0 && n == at) {
                continue;
            }
            result.put(n > at ? n + shift : n, e.getValue());
        }
        if (shift > 0) {
            result.put(at + 1, inserted);
        }
        // Clearing first drops the old keys, so entries that moved leave no duplicate behind;
        // non-numeric keys are dropped as well.
        yaml.set(path, null);
        for (Map.Entry<Integer, Object> e : result.entrySet()) {
            yaml.set(path + "." + e.getKey(), e.getValue());
        }
    }

    private static void editItems(YamlConfiguration yaml, String path, Consumer<List<Map<String, Object>>> edit) {
        List<Map<String, Object>> items = new ArrayList<>();
        // Each raw map is copied into a mutable map with String keys, so the edit can add, remove
        // or change entries.
        for (Map<?, ?> raw : yaml.getMapList(path)) {
            Map<String, Object> copy = new LinkedHashMap<>();
            raw.forEach((k, v) -> copy.put(String.valueOf(k), v));
            items.add(copy);
        }
        edit.accept(items);
        // An empty list removes the key instead of saving an empty list.
        yaml.set(path, items.isEmpty() ? null : items);
    }

    private static Map<String, Object> costItem(Material material, int amount) {
        // A LinkedHashMap keeps material before amount in the saved file.
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("material", material.name());
        item.put("amount", amount);
        return item;
    }

    private static void removeAt(List<Map<String, Object>> items, int index) {
        if (index >= 0 && index < items.size()) {
            items.remove(index);
        }
    }

    private static void setAmount(List<Map<String, Object>> items, int index, int amount) {
        if (index >= 0 && index < items.size()) {
            items.get(index).put("amount", amount);
        }
    }

    /**
     * A recursive copy that keeps key order and turns every nested section into a map.
     */
    private static Map<String, Object> toMap(ConfigurationSection section) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String key : section.getKeys(false)) {
            Object value = section.get(key);
            out.put(key, value instanceof ConfigurationSection s ? toMap(s) : value);
        }
        return out;
    }
}
