/*
 * Reads and writes per-player rows in the players table: the name and last-seen time, the
 * scoreboard choice and the island deletion history. Each method opens its own connection, and
 * every SQL error is logged rather than thrown; loads then fall back to a default. Only upsert can
 * create a row, so the other writes change nothing for a player whose row upsert has not yet
 * stored.
 */
package net.lorletix.oneblock.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;

/**
 * Players table. The row is written on join by {@link #upsert}; the save methods update it, because
 * username has no default.
 */
public class SqlPlayerRepository implements PlayerRepository {

    private final Database database;
    private final Plugin plugin;

    public SqlPlayerRepository(Database database, Plugin plugin) {
        this.database = database;
        this.plugin = plugin;
    }

    @Override
    public void upsert(UUID uuid, String username) {
        // The MySQL ON DUPLICATE KEY UPDATE form refreshes username and last_seen when the key
        // already exists, instead of failing on the duplicate.
        String sql = "INSERT INTO " + database.playersTable + " (uuid, username, last_seen) VALUES (?,?,?) "
                + "ON DUPLICATE KEY UPDATE username = VALUES(username), last_seen = VALUES(last_seen)";
        try (Connection connection = database.getConnection();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, uuid.toString());
            statement.setString(2, username);
            // last_seen is set to the current time of this call.
            statement.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
            statement.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not save player " + uuid, e);
        }
    }

    @Override
    public boolean loadScoreboardEnabled(UUID uuid, boolean defaultValue) {
        String sql = "SELECT scoreboard_enabled FROM " + database.playersTable + " WHERE uuid = ?";
        try (Connection connection = database.getConnection();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, uuid.toString());
            try (ResultSet rs = statement.executeQuery()) {
                // The flag is stored as an integer, so any nonzero value reads as true. A player
                // with no row gets the default.
                return rs.next() ? rs.getInt(1) != 0 : defaultValue;
            }
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not load the scoreboard choice of " + uuid, e);
            // A read error also returns the default, so the caller cannot tell it apart from a
            // stored choice.
            return defaultValue;
        }
    }

    @Override
    public void saveScoreboardEnabled(UUID uuid, boolean enabled) {
        String sql = "UPDATE " + database.playersTable + " SET scoreboard_enabled = ? WHERE uuid = ?";
        try (Connection connection = database.getConnection();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            // true is written as 1 and false as 0, which matches the nonzero test in
            // loadScoreboardEnabled.
            statement.setInt(1, enabled ? 1 : 0);
            statement.setString(2, uuid.toString());
            // If no row exists for this uuid, the update matches nothing and no error is raised.
            statement.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not save the scoreboard choice of " + uuid, e);
        }
    }

    @Override
    public DeleteHistory loadDeleteHistory(UUID uuid) {
        String sql = "SELECT island_deletions, last_delete_at FROM " + database.playersTable + " WHERE uuid = ?";
        try (Connection connection = database.getConnection();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, uuid.toString());
            try (ResultSet rs = statement.executeQuery()) {
                // A missing row gives DeleteHistory.NONE, the same value that is returned on
                // error.
                return rs.next() ? new DeleteHistory(rs.getInt(1), rs.getLong(2)) : DeleteHistory.NONE;
            }
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not load the deletions of " + uuid, e);
            return DeleteHistory.NONE;
        }
    }

    @Override
    public void saveDeleteHistory(UUID uuid, DeleteHistory history) {
        String sql = "UPDATE " + database.playersTable + " SET island_deletions = ?, last_delete_at = ? WHERE uuid = ?";
        try (Connection connection = database.getConnection();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setInt(1, history.deletions());
            statement.setLong(2, history.lastDeleteAt());
            statement.setString(3, uuid.toString());
            statement.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not save the deletions of " + uuid, e);
        }
    }
}
