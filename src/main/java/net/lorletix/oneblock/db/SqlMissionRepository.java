/*
 * Reads and writes one mission's progress for one scope, keyed by scope type, scope id and mission
 * id. loadProgress returns a fresh progress of 0 and not completed both when no row exists and
 * when the query fails. saveProgress upserts the row and builds its SQL text around the completed
 * flag.
 */
package net.lorletix.oneblock.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;

import net.lorletix.oneblock.missions.MissionProgress;

import org.bukkit.plugin.Plugin;

public class SqlMissionRepository implements MissionRepository {

    private final Database database;
    private final Plugin plugin;

    public SqlMissionRepository(Database database, Plugin plugin) {
        this.database = database;
        this.plugin = plugin;
    }

    @Override
    public MissionProgress loadProgress(String scopeType, String scopeId, String missionId) {
        String sql = "SELECT progress, completed FROM " + database.missionsTable +
                " WHERE scope_type = ? AND scope_id = ? AND mission_id = ?";
        try (Connection connection = database.getConnection();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, scopeType);
            statement.setString(2, scopeId);
            statement.setString(3, missionId);
            try (ResultSet rs = statement.executeQuery()) {
                if (rs.next()) {
                    return new MissionProgress(rs.getInt("progress"), rs.getBoolean("completed"));
                }
            }
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not load the progress of mission " + missionId, e);
        }
        // Reached both when no row matched and after a logged SQL error.
        return new MissionProgress(0, false);
    }

    @Override
    public void saveProgress(String scopeType, String scopeId, String missionId, int progress, boolean completed) {
        // With completed true, a new row gets the current time as completed_at, and an existing
        // row keeps the first completion time through COALESCE. With completed false, a new row
        // gets a NULL completed_at and an update leaves completed_at as it was. Example: completed
        // at T1 and saved again as completed at T2, completed_at stays T1.
        String sql = "INSERT INTO " + database.missionsTable +
                " (scope_type, scope_id, mission_id, progress, completed, completed_at) VALUES (?,?,?,?,?, "
                + (completed ? "CURRENT_TIMESTAMP" : "NULL") + ") " +
                "ON DUPLICATE KEY UPDATE progress = VALUES(progress), completed = VALUES(completed)" +
                (completed ? ", completed_at = COALESCE(completed_at, CURRENT_TIMESTAMP)" : "");
        try (Connection connection = database.getConnection();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, scopeType);
            statement.setString(2, scopeId);
            statement.setString(3, missionId);
            statement.setInt(4, progress);
            statement.setBoolean(5, completed);
            statement.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not save the progress of mission " + missionId, e);
        }
    }
}
