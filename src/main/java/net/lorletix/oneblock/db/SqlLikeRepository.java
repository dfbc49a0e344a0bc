/*
 * Stores a player's like of an island as a row in the likes table. toggle checks for the row and
 * then deletes it or inserts it on the same connection, and returns whether the like exists
 * afterwards. countFor counts the rows of one island. Both log SQL errors and fall back to false
 * or 0.
 */
package net.lorletix.oneblock.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;

public class SqlLikeRepository implements LikeRepository {

    private final Database database;
    private final Plugin plugin;

    public SqlLikeRepository(Database database, Plugin plugin) {
        this.database = database;
        this.plugin = plugin;
    }

    @Override
    public boolean toggle(UUID islandId, UUID playerId) {
        // SELECT 1 only tests whether the row exists; no column values are read.
        String selectSql = "SELECT 1 FROM " + database.likesTable + " WHERE island_id = ? AND player_uuid = ?";
        try (Connection connection = database.getConnection();
             PreparedStatement select = connection.prepareStatement(selectSql)) {
            select.setString(1, islandId.toString());
            select.setString(2, playerId.toString());
            boolean exists;
            try (ResultSet rs = select.executeQuery()) {
                exists = rs.next();
            }
            // When a like already exists, the toggle removes it and reports false, meaning the
            // player no longer likes the island.
            if (exists) {
                try (PreparedStatement delete = connection.prepareStatement(
                        "DELETE FROM " + database.likesTable + " WHERE island_id = ? AND player_uuid = ?")) {
                    delete.setString(1, islandId.toString());
                    delete.setString(2, playerId.toString());
                    delete.executeUpdate();
                }
                return false;
            }
            try (PreparedStatement insert = connection.prepareStatement(
                    "INSERT INTO " + database.likesTable + " (island_id, player_uuid) VALUES (?,?)")) {
                insert.setString(1, islandId.toString());
                insert.setString(2, playerId.toString());
                insert.executeUpdate();
            } catch (SQLIntegrityConstraintViolationException insertedMeanwhile) {
                // A toggle running at the same time inserted the same like first: it exists now.
            }
            // True is returned both when this call inserted the row and when the duplicate-key
            // error was caught.
            return true;
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not update the like of island " + islandId, e);
            // A failed toggle returns false, the same value a removed like returns.
            return false;
        }
    }

    @Override
    public int countFor(UUID islandId) {
        String sql = "SELECT COUNT(*) FROM " + database.likesTable + " WHERE island_id = ?";
        try (Connection connection = database.getConnection();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, islandId.toString());
            try (ResultSet rs = statement.executeQuery()) {
                // COUNT(*) returns one row even when there are no likes; the 0 fallback only
                // covers an empty result.
                return rs.next() ? rs.getInt(1) : 0;
            }
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not count the likes of island " + islandId, e);
            return 0;
        }
    }
}
