// Stand-in for WorldEdit's com.sk89q.worldedit.extent.clipboard.io.ClipboardFormats: knows Sponge .schem files.
package com.sk89q.worldedit.extent.clipboard.io;

import java.io.File;
import java.util.Locale;

public final class ClipboardFormats {
    private ClipboardFormats() {}

    /**
     * Goes by the `.schem` name only, whereas WorldEdit inspects the file's contents.
     */
    public static ClipboardFormat findByFile(File file) {
        return file != null && file.getName().toLowerCase(Locale.ROOT).endsWith(".schem") ? SpongeSchematicFormat.INSTANCE : null;
    }
}
