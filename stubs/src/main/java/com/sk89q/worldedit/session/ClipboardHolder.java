// Stand-in for WorldEdit's com.sk89q.worldedit.session.ClipboardHolder.
package com.sk89q.worldedit.session;

import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.extent.clipboard.Clipboard;

public class ClipboardHolder {
    private final Clipboard clipboard;

    public ClipboardHolder(Clipboard clipboard) { this.clipboard = clipboard; }

    /**
     * No transform is kept or applied here, unlike WorldEdit, whose holder passes its transform
     * into the paste.
     */
    public PasteBuilder createPaste(Extent target) { return new PasteBuilder(clipboard, target); }
}
