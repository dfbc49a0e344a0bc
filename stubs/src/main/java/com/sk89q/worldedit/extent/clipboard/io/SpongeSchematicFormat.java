// Stand-in for WorldEdit's Sponge schematic reader (versions 2 and 3), over adventure-nbt.
package com.sk89q.worldedit.extent.clipboard.io;

import com.sk89q.worldedit.extent.clipboard.BlockArrayClipboard;
import com.sk89q.worldedit.extent.clipboard.Clipboard;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.regions.CuboidRegion;
import com.sk89q.worldedit.world.block.BlockState;
import java.io.IOException;
import java.io.InputStream;
import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import org.bukkit.Material;

public final class SpongeSchematicFormat implements ClipboardFormat {
    static final SpongeSchematicFormat INSTANCE = new SpongeSchematicFormat();

    @Override
    public ClipboardReader getReader(InputStream in) throws IOException {
        return new ClipboardReader() {
            @Override
            public Clipboard read() throws IOException {
                CompoundBinaryTag root = BinaryTagIO.unlimitedReader().read(in, BinaryTagIO.Compression.GZIP);
                if (root.get("Schematic") instanceof CompoundBinaryTag inner) root = inner;
                // Reads only the block palette and block data, skipping block entities and
                // entities, which WorldEdit's reader loads into the clipboard.
                CompoundBinaryTag blocks = root.get("Blocks") instanceof CompoundBinaryTag b ? b : root;
                CompoundBinaryTag palette = blocks.getCompound("Palette");
                byte[] data = blocks.get("Data") != null ? blocks.getByteArray("Data") : root.getByteArray("BlockData");
                int w = root.getShort("Width"), h = root.getShort("Height"), l = root.getShort("Length");
                if (w <= 0 || h <= 0 || l <= 0) throw new IOException("Not a Sponge schematic");
                int[] off = root.getIntArray("Offset");
                BlockVector3 min = off.length == 3 ? BlockVector3.at(off[0], off[1], off[2]) : BlockVector3.at(0, 0, 0);
                Material[] byId = new Material[palette.size()];
                for (String key : palette.keySet()) {
                    int id = palette.getInt(key);
                    // Strips the bracketed properties from each palette key, so only the material
                    // survives, whereas WorldEdit keeps the full block state.
                    String name = key.replaceFirst("\\[.*$", "");
                    Material m = Material.matchMaterial(name);
                    if (id >= 0 && id < byId.length) byId[id] = m == null ? Material.STONE : m;
                }
                BlockArrayClipboard clip = new BlockArrayClipboard(
                        new CuboidRegion(min, min.add(BlockVector3.at(w - 1, h - 1, l - 1))), min);
                int index = 0, pos = 0;
                while (pos < data.length) {
                    int value = 0, shift = 0;
                    byte b;
                    do {
                        b = data[pos++];
                        value |= (b & 0x7F) << shift;
                        shift += 7;
                    } while ((b & 0x80) != 0 && pos < data.length);
                    int y = index / (w * l), z = (index % (w * l)) / w, x = index % w;
                    Material m = value < byId.length && byId[value] != null ? byId[value] : Material.AIR;
                    clip.setBlock(min.add(BlockVector3.at(x, y, z)), new BlockState(m));
                    index++;
                }
                return clip;
            }

            @Override
            public void close() throws IOException { in.close(); }
        };
    }
}
