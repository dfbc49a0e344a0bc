// Stand-in for Bukkit's org.bukkit.scoreboard.Team.
package org.bukkit.scoreboard;

import java.util.Set;

public interface Team {
    void setPrefix(String prefix);
    void setSuffix(String suffix);
    boolean hasEntry(String entry);
    void addEntry(String entry);
    Set<String> getEntries();
    void unregister();
}
