package net.lorletix.oneblock.db;

import java.util.List;
import java.util.UUID;

import net.lorletix.oneblock.bank.BankTransaction;

/**
 * Ledger of island bank transactions. Reads are per island and never return more rows than the
 * limit asked for.
 */
public interface BankRepository {

    /** Logs a transaction in the ledger. */
    void log(BankTransaction transaction);

    /** The latest transactions of an island, up to the given limit. */
    List<BankTransaction> loadRecent(UUID islandId, int limit);
}
