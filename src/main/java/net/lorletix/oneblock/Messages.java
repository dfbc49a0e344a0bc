package net.lorletix.oneblock;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * I testi di messages.yml. Lo stesso oggetto è condiviso da ConfigManager, dai comandi e dai
 * premi, quindi {@link #reload()} ricarica sul posto.
 */
public class Messages {

    private final JavaPlugin plugin;
    private YamlConfiguration yaml = new YamlConfiguration();

    public Messages(JavaPlugin plugin) {
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        File file = new File(plugin.getDataFolder(), "messages.yml");
        if (!file.exists()) {
            plugin.saveResource("messages.yml", false);
        }
        yaml = YamlConfiguration.loadConfiguration(file);
    }

    /** {@code &} diventa il codice colore. */
    public String translate(String text) {
        return text == null ? "" : ChatColor.translateAlternateColorCodes('&', text);
    }

    public String getPrefix() {
        return translate(yaml.getString("prefix", ""));
    }

    /** Il testo com'è nel file; una chiave mancante si vede come tale. */
    public String raw(String key) {
        String text = yaml.getString(key);
        if (text == null) {
            plugin.getLogger().warning("messages.yml: missing key '" + key + "'");
            return "&c<" + key + ">";
        }
        return text;
    }

    /** Testo tradotto, senza prefisso. */
    public String line(String key) {
        return translate(raw(key));
    }

    public String line(String key, Map<String, String> placeholders) {
        return translate(apply(raw(key), placeholders));
    }

    /** Testo pronto da inviare, col prefisso. */
    public String get(String key) {
        return getPrefix() + line(key);
    }

    public List<String> getList(String key) {
        return getList(key, Map.of());
    }

    public List<String> getList(String key, Map<String, String> placeholders) {
        if (!yaml.isList(key)) {
            return new ArrayList<>(List.of(line(key, placeholders)));
        }
        List<String> out = new ArrayList<>();
        for (String text : yaml.getStringList(key)) {
            out.add(translate(apply(text, placeholders)));
        }
        return out;
    }

    /** Invia il messaggio col prefisso; {@code pairs} alterna segnaposto e valore. */
    public void send(CommandSender to, String key, String... pairs) {
        String text = raw(key);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            text = text.replace(pairs[i], pairs[i + 1]);
        }
        to.sendMessage(getPrefix() + translate(text));
    }

    /** Sostituisce i segnaposto; un testo null diventa vuoto. */
    public static String apply(String text, Map<String, String> placeholders) {
        if (text == null) {
            return "";
        }
        for (Map.Entry<String, String> e : placeholders.entrySet()) {
            text = text.replace(e.getKey(), e.getValue());
        }
        return text;
    }
}
