/*
 * Stores and loads upgrade levels by island id and upgrade id. loadLevels collects every row of
 * the island into a map from upgrade id to level, and savePurchase writes a single level. Both log
 * SQL errors instead of throwing them.
 */
package net.lorletix.oneblock.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;

/** Upgrade levels per island (the callers pass the island id). */
public class SqlUpgradeRepository implements UpgradeRepository {

    private final Database database;
    private final Plugin plugin;

    public SqlUpgradeRepository(Database database, Plugin plugin) {
        this.database = database;
        this.plugin = plugin;
    }

    @Override
    public Map<String, Integer> loadLevels(UUID islandId) {
        // An island with no rows, or a query that fails, yields an empty map. Rows read before an
        // error stay in it.
        Map<String, Integer> levels = new HashMap<>();
        String sql = "SELECT upgrade_id, level FROM " + database.upgradesTable + " WHERE island_id = ?";
        try (Connection connection = database.getConnection();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, islandId.toString());
            try (ResultSet rs = statement.executeQuery()) {
                while (rs.next()) {
                    // If the same upgrade id appears in more than one row, the last row read wins.
                    levels.put(rs.getString(1), rs.getInt(2));
                }
            }
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not load the upgrades of island " + islandId, e);
        }
        return levels;
    }

    @Override
    public void savePurchase(UUID islandId, String upgradeId, int level) {
        // On a duplicate key, the stored level is replaced by the given one, not added to it. The
        // caller must therefore pass the new absolute level.
        String sql = "INSERT INTO " + database.upgradesTable + " (island_id, upgrade_id, level) VALUES (?,?,?) "
                + "ON DUPLICATE KEY UPDATE level = VALUES(level)";
        try (Connection connection = database.getConnection();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, islandId.toString());
            statement.setString(2, upgradeId);
            statement.setInt(3, level);
            statement.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not save upgrade " + upgradeId + " of island " + islandId, e);
        }
    }
}
