/*
 * Grants a fixed amount of money to a player by depositing it through the economy service.
 */
package net.lorletix.oneblock.rewards;

import net.lorletix.oneblock.economy.EconomyService;

import org.bukkit.entity.Player;

/** Accredita denaro tramite il servizio economico. */
public class MoneyReward implements Reward {

    private final EconomyService economy;
    private final double amount;

    public MoneyReward(EconomyService economy, double amount) {
        this.economy = economy;
        this.amount = amount;
    }

    @Override
    public void grant(Player player) {
        // Deposits the amount as configured, with no check here on its sign or size.
        economy.deposit(player, amount);
    }
}
