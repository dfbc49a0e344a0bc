package net.lorletix.oneblock.schematics;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import net.lorletix.oneblock.ShadowOneBlockPlugin;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

/**
 * Gli schematic: quelli iniziali stanno nella cartella {@code schematics/} del plugin, quelli di
 * WorldEdit nella sua. Incollare richiede WorldEdit o FastAsyncWorldEdit.
 */
public class SchematicService {

    private final ShadowOneBlockPlugin plugin;

    public SchematicService(ShadowOneBlockPlugin plugin) {
        this.plugin = plugin;
    }

    private Plugin worldEdit() {
        Plugin we = Bukkit.getPluginManager().getPlugin("WorldEdit");
        return we != null ? we : Bukkit.getPluginManager().getPlugin("FastAsyncWorldEdit");
    }

    /** Il file nella cartella schematics di WorldEdit, o null se WorldEdit non c'è. */
    public File worldEditSchematic(String name) {
        Plugin we = worldEdit();
        return we == null ? null : new File(new File(we.getDataFolder(), "schematics"), name);
    }

    /** Completa con false se WorldEdit non c'è o l'incollaggio fallisce. */
    public CompletableFuture<Boolean> paste(File file, Location location) {
        if (worldEdit() == null) {
            return CompletableFuture.completedFuture(false);
        }
        return SchematicPasteAdapter.pasteAsync(plugin, file, location).thenApply(PasteResult::success);
    }

    /** Gli schematic iniziali, in ordine di nome. */
    public List<File> listSchematics() {
        File[] files = new File(plugin.getDataFolder(), "schematics").listFiles((dir, name) -> {
            String lower = name.toLowerCase(Locale.ROOT);
            return lower.endsWith(".schem") || lower.endsWith(".schematic");
        });
        return files == null ? List.of() : Arrays.stream(files).sorted(Comparator.comparing(File::getName)).toList();
    }

    public boolean hasSchematics() {
        return !listSchematics().isEmpty();
    }
}
