// Stand-in for WorldEdit's com.sk89q.worldedit.extent.clipboard.io.ClipboardFormat.
package com.sk89q.worldedit.extent.clipboard.io;

import java.io.IOException;
import java.io.InputStream;

public interface ClipboardFormat {
    ClipboardReader getReader(InputStream in) throws IOException;
}
