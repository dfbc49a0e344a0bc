package net.lorletix.oneblock.config;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.lorletix.oneblock.db.Database;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Porta i file della cartella dati al passo con quelli del jar: aggiunge le chiavi che mancano e
 * lascia ogni valore scelto dall'amministratore. Dentro le raccolte di contenuti (fasi,
 * potenziamenti, missioni, ...) non aggiunge nulla, così le voci cancellate restano cancellate.
 */
public class ConfigMigrator {

    static final List<String> FILES = List.of("config.yml", "messages.yml", "roles.yml", "menus.yml", "upgrades.yml",
            "missions.yml", "island_scoreboard.yml", "island_levels.yml", "starter_chest.yml", "player_upgrades.yml",
            "generators.yml", "economy.yml", "phases.yml", "mutations.yml", "infusions.yml");

    /** Sezioni di primo livello i cui elementi sono contenuti dell'amministratore. */
    static final Set<String> CONTENT = Set.of("phases", "upgrades", "missions", "perks", "prestiges", "mutations",
            "affinities", "roles", "blocks", "items");

    private final File dataFolder;
    private final File pluginJar;
    private final Logger logger;

    public ConfigMigrator(File dataFolder, File pluginJar, Logger logger) {
        this.dataFolder = dataFolder;
        this.pluginJar = pluginJar;
        this.logger = logger;
    }

    public void run() throws IOException {
        try (ZipFile jar = new ZipFile(pluginJar)) {
            for (String name : FILES) {
                File file = new File(dataFolder, name);
                ZipEntry entry = jar.getEntry(name);
                if (!file.isFile() || entry == null) {
                    continue;
                }
                YamlConfiguration defaults;
                try (InputStreamReader reader = new InputStreamReader(jar.getInputStream(entry), StandardCharsets.UTF_8)) {
                    defaults = YamlConfiguration.loadConfiguration(reader);
                }
                migrate(file, defaults);
            }
        }
    }

    private void migrate(File file, YamlConfiguration defaults) throws IOException {
        YamlConfiguration current = YamlConfiguration.loadConfiguration(file);
        // A legacy config (database.* and no storage.*) means MySQL: adding storage.* would switch
        // it to the local database.
        boolean legacyStorage = file.getName().equals("config.yml") && Database.isLegacyConfig(current);
        List<String> added = new ArrayList<>();
        for (String key : defaults.getKeys(true)) {
            String top = key.split("\\.", 2)[0];
            if (defaults.isConfigurationSection(key) || CONTENT.contains(top)
                    || (legacyStorage && top.equals("storage")) || current.contains(key)) {
                continue;
            }
            current.set(key, defaults.get(key));
            added.add(key);
        }
        if (!added.isEmpty()) {
            current.save(file);
            logger.info(file.getName() + ": added " + added.size() + " new settings " + added);
        }
    }
}
