package net.lorletix.oneblock.schematics;

import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.extent.clipboard.Clipboard;
import com.sk89q.worldedit.extent.clipboard.io.ClipboardFormat;
import com.sk89q.worldedit.extent.clipboard.io.ClipboardFormats;
import com.sk89q.worldedit.extent.clipboard.io.ClipboardReader;
import com.sk89q.worldedit.function.operation.Operation;
import com.sk89q.worldedit.function.operation.Operations;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.session.ClipboardHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

/**
 * Adapter interno tra il plugin e WorldEdit API.
 *
 * <p>Il <b>contenuto reale</b> dello schematic (bounds dei blocchi non-aria) viene centrato
 * in orizzontale sul punto di destinazione, con il blocco più basso alla quota del target.</p>
 *
 * <p>La lettura del clipboard avviene sul thread async; la scrittura effettiva gira sul
 * main thread. Il risultato riporta l'estensione incollata in coordinate del mondo.</p>
 */
final class SchematicPasteAdapter {

    private SchematicPasteAdapter() {}

    /**
     * Each failure handled here completes the future with PasteResult.failure(). Dependent stages
     * may run on the async thread for early failures and on the main thread after a paste.
     */
    static CompletableFuture<PasteResult> pasteAsync(Plugin plugin,
                                                     File schematicFile,
                                                     Location target) {
        CompletableFuture<PasteResult> future = new CompletableFuture<>();

        // Reading the file and scanning the bounds happen off the main thread. Only the edit
        // itself goes back to it.
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            ClipboardFormat format = ClipboardFormats.findByFile(schematicFile);
            if (format == null) {
                plugin.getLogger().warning("Unrecognised schematic format: " + schematicFile.getName());
                future.complete(PasteResult.failure());
                return;
            }

            Clipboard clipboard;
            try (FileInputStream in = new FileInputStream(schematicFile);
                 ClipboardReader reader = format.getReader(in)) {
                clipboard = reader.read();
            } catch (IOException e) {
                plugin.getLogger().log(Level.SEVERE, "Could not read schematic " + schematicFile.getName(), e);
                future.complete(PasteResult.failure());
                return;
            }

            // The scan visits every position of the region. A clipboard containing only air is
            // treated as a failure.
            int[] bounds = computeNonAirBounds(clipboard);
            if (bounds == null) {
                plugin.getLogger().warning("Schematic " + schematicFile.getName() + " is completely empty.");
                future.complete(PasteResult.failure());
                return;
            }
            int minX = bounds[0], minY = bounds[1], minZ = bounds[2];
            int maxX = bounds[3], maxY = bounds[4], maxZ = bounds[5];

            BlockVector3 origin = clipboard.getOrigin();
            // Math.floorDiv arrotonda verso il basso anche con coordinate negative
            int contentCenterX = Math.floorDiv(minX + maxX, 2);
            int contentCenterZ = Math.floorDiv(minZ + maxZ, 2);

            // punto di incolla: porta il centro del contenuto sul target e la sua base alla quota del target
            int toX = target.getBlockX() - contentCenterX + origin.x();
            int toY = target.getBlockY() - minY + origin.y();
            int toZ = target.getBlockZ() - contentCenterZ + origin.z();
            BlockVector3 to = BlockVector3.at(toX, toY, toZ);

            // extent reale del contenuto in coordinate del mondo
            int worldMinX = target.getBlockX() - contentCenterX + minX;
            int worldMaxX = target.getBlockX() - contentCenterX + maxX;
            // minY is moved onto the target height, so the lowest non-air block sits at the target
            // Y.
            int worldMinY = target.getBlockY();
            int worldMaxY = target.getBlockY() + (maxY - minY);
            int worldMinZ = target.getBlockZ() - contentCenterZ + minZ;
            int worldMaxZ = target.getBlockZ() - contentCenterZ + maxZ;

            final Clipboard finalClipboard = clipboard;

            // Ritorno al main thread per la scrittura effettiva
            Bukkit.getScheduler().runTask(plugin, () -> {
                try (EditSession editSession = WorldEdit.getInstance().newEditSessionBuilder()
                        .world(BukkitAdapter.adapt(target.getWorld()))
                        .build()) {
                    Operation operation = new ClipboardHolder(finalClipboard)
                            .createPaste(editSession)
                            .to(to)
                            .ignoreAirBlocks(false)
                            .build();
                    Operations.complete(operation);

                    // Salva il mondo dopo l'incolla
                    target.getWorld().save();

                    future.complete(new PasteResult(true, worldMinX, worldMinY, worldMinZ, worldMaxX, worldMaxY, worldMaxZ));
                } catch (Exception e) {
                    plugin.getLogger().log(Level.SEVERE, "Could not paste schematic " + schematicFile.getName(), e);
                    future.complete(PasteResult.failure());
                }
            });
        });

        return future;
    }

    /**
     * Bounds dei blocchi non-aria del clipboard: {minX,minY,minZ,maxX,maxY,maxZ},
     * o {@code null} se il clipboard è vuoto.
     */
    private static int[] computeNonAirBounds(Clipboard clipboard) {
        // Sentinels start at opposite extremes. The found flag, not these values, decides whether
        // null is returned.
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
        boolean found = false;
        for (BlockVector3 pos : clipboard.getRegion()) {
            // Only blocks whose material is air are skipped. Every other block widens the bounds.
            if (clipboard.getBlock(pos).getBlockType().getMaterial().isAir()) continue;
            found = true;
            if (pos.x() < minX) minX = pos.x();
            if (pos.y() < minY) minY = pos.y();
            if (pos.z() < minZ) minZ = pos.z();
            if (pos.x() > maxX) maxX = pos.x();
            if (pos.y() > maxY) maxY = pos.y();
            if (pos.z() > maxZ) maxZ = pos.z();
        }
        return found ? new int[]{minX, minY, minZ, maxX, maxY, maxZ} : null;
    }
}
