// Stand-in for Vault's net.milkbowl.vault.economy.Economy: the members the plug-in reaches by reflection.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {
    String getName();
    String format(double amount);
    boolean has(OfflinePlayer player, double amount);
    double getBalance(OfflinePlayer player);
    EconomyResponse withdrawPlayer(OfflinePlayer player, double amount);
    EconomyResponse depositPlayer(OfflinePlayer player, double amount);
}
