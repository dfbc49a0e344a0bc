// Stand-in for Bukkit's org.bukkit.command.CommandSender (an Adventure audience, as on Paper).
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

public interface CommandSender extends Audience {
    void sendMessage(String message);
    boolean hasPermission(String permission);
    String getName();
}
