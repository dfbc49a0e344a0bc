/*
 * Writes and reads the island bank ledger in the bank log table, with one row per transaction,
 * keyed by island id. Both methods open their own connection on each call. SQL errors are reported
 * only to the plugin log, so a failed write or read never reaches the caller as an exception.
 */
package net.lorletix.oneblock.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;

import net.lorletix.oneblock.bank.BankTransaction;

import org.bukkit.plugin.Plugin;

/** Ledger of the island bank. */
public class SqlBankRepository implements BankRepository {

    private final Database database;
    private final Plugin plugin;

    public SqlBankRepository(Database database, Plugin plugin) {
        this.database = database;
        this.plugin = plugin;
    }

    @Override
    public void log(BankTransaction transaction) {
        // The column order here must match the parameter indexes set below.
        String sql = "INSERT INTO " + database.bankLogTable
                + " (island_id, player_uuid, player_name, type, amount, balance_after, created_at) VALUES (?,?,?,?,?,?,?)";
        try (Connection connection = database.getConnection();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, transaction.islandId().toString());
            statement.setString(2, transaction.playerId().toString());
            statement.setString(3, transaction.playerName());
            statement.setString(4, transaction.type().name());
            statement.setDouble(5, transaction.amount());
            statement.setDouble(6, transaction.balanceAfter());
            statement.setLong(7, transaction.timestamp());
            statement.executeUpdate();
        } catch (SQLException e) {
            // The failure is logged and swallowed, so the transaction stays unrecorded and the
            // caller gets no signal.
            plugin.getLogger().log(Level.SEVERE, "Could not log a bank transaction of island " + transaction.islandId(), e);
        }
    }

    /** Newest first, at most {@code limit}; the rows read before an error are kept. */
    @Override
    public List<BankTransaction> loadRecent(UUID islandId, int limit) {
        List<BankTransaction> out = new ArrayList<>();
        // Rows with the same created_at are ordered by id descending, so their order stays stable
        // when timestamps are equal.
        String sql = "SELECT player_uuid, player_name, type, amount, balance_after, created_at FROM " + database.bankLogTable
                + " WHERE island_id = ? ORDER BY created_at DESC, id DESC LIMIT ?";
        try (Connection connection = database.getConnection();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, islandId.toString());
            statement.setInt(2, limit);
            try (ResultSet rs = statement.executeQuery()) {
                while (rs.next()) {
                    out.add(new BankTransaction(islandId, UUID.fromString(rs.getString(1)), rs.getString(2),
                            BankTransaction.Type.valueOf(rs.getString(3)), rs.getDouble(4), rs.getDouble(5), rs.getLong(6)));
                }
            }
        } catch (SQLException | IllegalArgumentException e) {
            // IllegalArgumentException comes from UUID.fromString or Type.valueOf when a stored
            // uuid or type cannot be parsed. Reading stops at that row.
            plugin.getLogger().log(Level.SEVERE, "Could not load the bank log of island " + islandId, e);
        }
        return out;
    }
}
