/*
 * Keeps timed perks per player. grant upserts a perk's expiry as a SQL timestamp, so granting the
 * same perk again replaces its expiry rather than adding to it. loadActive returns the perks whose
 * expiry is still in the future, as epoch seconds by perk id.
 */
package net.lorletix.oneblock.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;

public class SqlPlayerPerkRepository implements PlayerPerkRepository {

    private final Database database;
    private final Plugin plugin;

    public SqlPlayerPerkRepository(Database database, Plugin plugin) {
        this.database = database;
        this.plugin = plugin;
    }

    @Override
    public void grant(UUID playerId, String perkId, long expiresAtEpochSeconds) {
        String sql = "INSERT INTO " + database.perksTable +
                " (player_uuid, perk_id, expires_at) VALUES (?,?,?) " +
                "ON DUPLICATE KEY UPDATE expires_at = VALUES(expires_at)";
        try (Connection connection = database.getConnection();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, playerId.toString());
            statement.setString(2, perkId);
            // Epoch seconds become an Instant and then a Timestamp; for example, 3600 is one hour
            // after the epoch.
            statement.setTimestamp(3, Timestamp.from(Instant.ofEpochSecond(expiresAtEpochSeconds)));
            statement.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not save il perk " + perkId + " for " + playerId, e);
        }
    }

    @Override
    public Map<String, Long> loadActive(UUID playerId) {
        // LinkedHashMap keeps the order in which the rows arrive; the query has no ORDER BY.
        Map<String, Long> active = new LinkedHashMap<>();
        String sql = "SELECT perk_id, expires_at FROM " + database.perksTable +
                " WHERE player_uuid = ? AND expires_at > NOW()";
        try (Connection connection = database.getConnection();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, playerId.toString());
            try (ResultSet rs = statement.executeQuery()) {
                while (rs.next()) {
                    // The timestamp is turned back into whole epoch seconds, dropping any fraction
                    // of a second.
                    active.put(rs.getString("perk_id"), rs.getTimestamp("expires_at").toInstant().getEpochSecond());
                }
            }
        } catch (SQLException e) {
            // After an error, the perks read before the failure are still returned.
            plugin.getLogger().log(Level.SEVERE, "Could not load the active perks of " + playerId, e);
        }
        return active;
    }
}
