package net.lorletix.oneblock.rewards;

import org.bukkit.entity.Player;

/** Un premio da consegnare a un giocatore. */
public interface Reward {
    /**
     * grantAll calls this once per reward, in list order, for the same player.
     */
    void grant(Player player);
}
