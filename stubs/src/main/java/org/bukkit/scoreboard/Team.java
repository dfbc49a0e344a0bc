// Stand-in for Bukkit's org.bukkit.scoreboard.Team.
package org.bukkit.scoreboard;

import java.util.Set;

public interface Team {
    String getName();
    String getPrefix();
    void setPrefix(String prefix);
    String getSuffix();
    void setSuffix(String suffix);
    boolean hasEntry(String entry);
    void addEntry(String entry);
    boolean removeEntry(String entry);
    Set<String> getEntries();
    void unregister();
}
