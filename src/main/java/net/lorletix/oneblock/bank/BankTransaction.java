/*
 * An immutable record of one bank movement, holding the balance after it and a timestamp in
 * milliseconds.
 */
package net.lorletix.oneblock.bank;

import java.util.UUID;

public record BankTransaction(UUID islandId, UUID playerId, String playerName, Type type,
                              double amount, double balanceAfter, long timestamp) {

    public enum Type { DEPOSIT, WITHDRAW }
}
