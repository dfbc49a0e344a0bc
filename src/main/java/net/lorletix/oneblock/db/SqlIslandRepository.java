/*
 * Persists islands, their members and their per-island settings in the SQL tables named by the
 * Database object, and rebuilds them at startup. loadAll reads every island row, then queries the
 * members once per island, then reads the whole settings table in one pass and routes each row
 * through applySetting. applySetting dispatches on the key: the @ marker keys fill modes, home,
 * mutation, infusion and draft data, and any other key is tried as an IslandFlag name. saveIsland
 * runs three statements in one transaction on one connection. The other writes each open their own
 * connection and log SQL failures instead of throwing them.
 */
package net.lorletix.oneblock.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import net.lorletix.oneblock.infusion.InfusionState;
import net.lorletix.oneblock.island.Island;
import net.lorletix.oneblock.island.IslandFlag;
import net.lorletix.oneblock.island.IslandTimeMode;
import net.lorletix.oneblock.island.IslandWeatherMode;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.plugin.Plugin;

public class SqlIslandRepository implements IslandRepository {

    /*
     * Marcatori usati nella tabella settings: il @ iniziale li distingue dall'id
     * di un flag vero, che non puo contenerlo.
     */
    public static final String KEY_TIME_MODE = "@time-mode";
    public static final String KEY_WEATHER_MODE = "@weather-mode";
    /**
     * The value applyHome accepts is x;y;z;yaw;pitch;flag with exactly six parts, where a flag of
     * 1 marks a customized home.
     */
    public static final String KEY_HOME = "@home";
    public static final String KEY_MUTATION = "@ob-mutation";
    public static final String KEY_INFUSION = "@ob-infusion";
    /**
     * Loaded with Long.parseLong, so only a plain decimal long is applied; anything else leaves
     * the cooldown unset.
     */
    public static final String KEY_INFUSION_COOLDOWN = "@ob-infusion-cd";
    /**
     * Loaded as a comma-separated list of candidates; a null or blank value becomes an empty list.
     */
    public static final String KEY_DRAFT = "@ob-draft";

    private final Database database;
    private final Plugin plugin;

    public SqlIslandRepository(Database database, Plugin plugin) {
        this.database = database;
        this.plugin = plugin;
    }

    @Override
    public List<Island> loadAll() {
        List<Island> islands = new ArrayList<>();
        // The column names here must match the names read from the result set below, and the
        // column list in upsertIslandRow.
        String sql = "SELECT id, owner_uuid, world, x, y, z, radius, slot, " +
                "bank_balance, points, visits_allowed, generator_level, " +
                "phase_id, phase_blocks, total_blocks, max_members FROM " + database.islandsTable;
        // Try-with-resources closes the result set, statement and connection, in that order, even
        // when a row fails.
        try (Connection connection = database.getConnection();
             PreparedStatement statement = connection.prepareStatement(sql);
             ResultSet rs = statement.executeQuery()) {
            while (rs.next()) {
                UUID id = UUID.fromString(rs.getString("id"));
                UUID owner = UUID.fromString(rs.getString("owner_uuid"));
                // Bukkit.getWorld returns null when no world by that name is loaded; the center
                // then has a null world, and applyHome skips homes for such islands.
                World world = Bukkit.getWorld(rs.getString("world"));
                Location center = new Location(world, rs.getDouble("x"), rs.getDouble("y"), rs.getDouble("z"));
                int radius = rs.getInt("radius");
                int slot = rs.getInt("slot");
                Island island = new Island(id, owner, center, radius, slot);
                island.setBankBalance(rs.getDouble("bank_balance"));
                island.setPoints(rs.getLong("points"));
                island.setVisitsAllowed(rs.getBoolean("visits_allowed"));
                island.setGeneratorLevel(rs.getInt("generator_level"));
                island.setPhaseId(rs.getString("phase_id"));
                island.setPhaseBlocks(rs.getInt("phase_blocks"));
                island.setTotalBlocks(rs.getLong("total_blocks"));
                island.setMaxMembers(rs.getInt("max_members"));
                islands.add(island);
            }
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not load the islands from the database", e);
            return islands;
        }
        // One members query per island, each on its own connection, so loading n islands costs n
        // member queries.
        for (Island island : islands) {
            loadMembers(island);
        }
        // The settings are read only after every island exists, so each settings row can be
        // matched against the whole list.
        loadSettings(islands);
        plugin.getLogger().info("Loaded " + islands.size() + " islands from the database.");
        return islands;
    }

    /** Carica tutte le impostazioni in una sola query, poi le applica per isola. */
    private void loadSettings(List<Island> islands) {
        // With no islands there is nothing to match, so the settings query is skipped.
        if (islands.isEmpty()) return;
        // The map lets each settings row find its island by id in one lookup instead of a scan of
        // the list.
        Map<UUID, Island> byId = new HashMap<>();
        for (Island island : islands) byId.put(island.getId(), island);

        String sql = "SELECT island_id, setting_key, setting_value FROM " + database.settingsTable;
        try (Connection connection = database.getConnection();
             PreparedStatement statement = connection.prepareStatement(sql);
             ResultSet rs = statement.executeQuery()) {
            while (rs.next()) {
                Island island = byId.get(UUID.fromString(rs.getString("island_id")));
                // Rows whose island id matches no loaded island are skipped.
                if (island == null) continue;
                applySetting(island, rs.getString("setting_key"), rs.getString("setting_value"));
            }
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not load the island settings", e);
        }
    }

    /**
     * Bad data never stops the load: mode names go through fromName with VANILLA passed as the
     * fallback, a bad number leaves the cooldown unset, and a key that is neither a marker nor an
     * IslandFlag constant is dropped. The marker checks run first because a key starting with @
     * can never be a Java enum constant name.
     */
    private void applySetting(Island island, String key, String value) {
        if (KEY_TIME_MODE.equals(key)) {
            island.setTimeMode(IslandTimeMode.fromName(value, IslandTimeMode.VANILLA));
            return;
        }
        if (KEY_WEATHER_MODE.equals(key)) {
            island.setWeatherMode(IslandWeatherMode.fromName(value, IslandWeatherMode.VANILLA));
            return;
        }
        if (KEY_HOME.equals(key)) {
            applyHome(island, value);
            return;
        }
        if (KEY_MUTATION.equals(key)) {
            // Null and blank values are both stored on the island as null.
            island.setMutationId(value == null || value.isBlank() ? null : value);
            return;
        }
        if (KEY_INFUSION.equals(key)) {
            island.setInfusion(InfusionState.deserialize(value));
            return;
        }
        if (KEY_INFUSION_COOLDOWN.equals(key)) {
            try {
                // Long.parseLong also throws NumberFormatException on null, so a null value falls
                // into the catch below as well.
                island.setInfusionCooldownUntil(Long.parseLong(value));
            } catch (NumberFormatException ignored) {
            }
            return;
        }
        if (KEY_DRAFT.equals(key)) {
            // String.split drops trailing empty strings, so "a,b" and "a,b," both give [a, b]; the
            // list comes from List.of and cannot be changed.
            island.setDraftCandidates(value == null || value.isBlank()
                    ? List.of() : List.of(value.split(",")));
            return;
        }
        try {
            // valueOf needs the exact constant name, case included. Boolean.parseBoolean gives
            // true only for "true" in any case, so a null or any other value sets the flag to
            // false.
            island.setFlag(IslandFlag.valueOf(key), Boolean.parseBoolean(value));
        } catch (IllegalArgumentException ignored) {
            // chiave non riconosciuta
        }
    }

    private void applyHome(Island island, String value) {
        // Example: "10.5;64;-3;90;0;1" splits into six parts and gives a customized home at 10.5,
        // 64, -3 with yaw 90 and pitch 0. Because split drops trailing empty parts, "1;2;3;4;5;"
        // has only five parts and is rejected. The home is also left unchanged when the center has
        // no world.
        String[] parts = value.split(";");
        if (parts.length != 6 || island.getCenter().getWorld() == null) {
            return;
        }
        try {
            double x = Double.parseDouble(parts[0]);
            double y = Double.parseDouble(parts[1]);
            double z = Double.parseDouble(parts[2]);
            float yaw = Float.parseFloat(parts[3]);
            float pitch = Float.parseFloat(parts[4]);
            // Any sixth part other than exactly "1" loads as a home that is not customized.
            boolean customized = "1".equals(parts[5]);
            island.setHome(new Location(island.getCenter().getWorld(), x, y, z, yaw, pitch), customized);
        } catch (NumberFormatException ignored) {
        }
    }

    private void loadMembers(Island island) {
        // The island id is bound as a parameter; only the table name comes from the database
        // object.
        String sql = "SELECT player_uuid, role_id FROM " + database.membersTable + " WHERE island_id = ?";
        try (Connection connection = database.getConnection();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, island.getId().toString());
            try (ResultSet rs = statement.executeQuery()) {
                while (rs.next()) {
                    UUID member = UUID.fromString(rs.getString("player_uuid"));
                    // The owner's row, which saveIsland writes with role "owner", is not turned
                    // into a role on the island.
                    if (!member.equals(island.getOwner())) {
                        island.setRole(member, rs.getString("role_id"));
                    }
                }
            }
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not load the members of island " + island.getId(), e);
        }
    }

    @Override
    public void saveIsland(Island island) {
        try (Connection connection = database.getConnection()) {
            // The old auto-commit mode is kept so the finally block can restore it, whether commit
            // or rollback ran.
            boolean autoCommit = connection.getAutoCommit();
            connection.setAutoCommit(false);
            // If any of the three steps fails, the rollback also undoes the deletions of
            // clearStaleRows, and the rethrown exception is logged by the outer catch.
            try {
                // Le righe rimaste con lo stesso proprietario o posto vanno tolte prima di inserire.
                clearStaleRows(connection, island);
                upsertIslandRow(connection, island);
                // The owner's member row is upserted on every save, so its role is reset to
                // "owner" each time.
                upsertMemberRow(connection, island.getId(), island.getOwner(), "owner");
                connection.commit();
            } catch (SQLException ex) {
                connection.rollback();
                throw ex;
            } finally {
                connection.setAutoCommit(autoCommit);
            }
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not save island " + island.getId(), e);
        }
    }

    /**
     * Toglie le righe di un'isola precedente che non sono state eliminate. La
     * riconosce dal proprietario o dal posto, con un id diverso da quello
     * dell'isola salvata.
     */
    private void clearStaleRows(Connection connection, Island island) throws SQLException {
        // Example: saving island A with owner O in slot 5 deletes every other row whose owner is O
        // or whose slot is 5, and keeps A's own row.
        String sql = "DELETE FROM " + database.islandsTable
                + " WHERE (owner_uuid = ? OR slot = ?) AND id <> ?";
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, island.getOwner().toString());
            statement.setInt(2, island.getSlot());
            statement.setString(3, island.getId().toString());
            // executeUpdate returns the number of deleted rows; the log line is written only when
            // at least one row went.
            int removed = statement.executeUpdate();
            if (removed > 0) {
                plugin.getLogger().info("Island " + island.getId() + ": removed the row of "
                        + removed + " earlier island with the same owner or slot, which had not been deleted yet.");
            }
        }
    }

    /**
     * Inserisce la riga di un'isola nuova o aggiorna quella esistente con lo
     * stesso id; proprietario e posto non vengono aggiornati.
     */
    private void upsertIslandRow(Connection connection, Island island) throws SQLException {
        // The sixteen placeholders are bound in column order below. A new column needs a change in
        // the column list, the placeholders, the setters and, if it should change on update, in
        // the ON DUPLICATE KEY UPDATE list.
        String sql = "INSERT INTO " + database.islandsTable +
                " (id, owner_uuid, world, x, y, z, radius, slot, bank_balance, points, " +
                "visits_allowed, generator_level, phase_id, phase_blocks, total_blocks, max_members) " +
                "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) " +
                "ON DUPLICATE KEY UPDATE world = VALUES(world), x = VALUES(x), y = VALUES(y), " +
                "z = VALUES(z), radius = VALUES(radius), bank_balance = VALUES(bank_balance), " +
                "points = VALUES(points), visits_allowed = VALUES(visits_allowed), " +
                "generator_level = VALUES(generator_level), phase_id = VALUES(phase_id), " +
                "phase_blocks = VALUES(phase_blocks), total_blocks = VALUES(total_blocks), " +
                "max_members = VALUES(max_members)";
        Location center = island.getCenter();
        // A center with no world is written with an empty world name instead of failing on
        // getName.
        String worldName = center.getWorld() != null ? center.getWorld().getName() : "";
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, island.getId().toString());
            statement.setString(2, island.getOwner().toString());
            statement.setString(3, worldName);
            statement.setDouble(4, center.getX());
            statement.setDouble(5, center.getY());
            statement.setDouble(6, center.getZ());
            statement.setInt(7, island.getRadius());
            statement.setInt(8, island.getSlot());
            statement.setDouble(9, island.getBankBalance());
            statement.setLong(10, island.getPoints());
            statement.setBoolean(11, island.isVisitsAllowed());
            statement.setInt(12, island.getGeneratorLevel());
            statement.setString(13, island.getPhaseId());
            statement.setInt(14, island.getPhaseBlocks());
            statement.setLong(15, island.getTotalBlocks());
            statement.setInt(16, island.getMaxMembers());
            statement.executeUpdate();
        }
    }

    @Override
    public void deleteIsland(Island island) {
        // One delete, by id, on the islands table only; this method sends no statement to the
        // members or settings tables.
        String sql = "DELETE FROM " + database.islandsTable + " WHERE id = ?";
        try (Connection connection = database.getConnection();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, island.getId().toString());
            statement.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not delete island " + island.getId(), e);
        }
    }

    @Override
    public void addMember(Island island, UUID playerId, String roleId) {
        // Runs on its own connection, outside any transaction; when the insert hits an existing
        // key, the member's role is replaced by the new one.
        upsertMemberRow(island.getId(), playerId, roleId);
    }

    @Override
    public void removeMember(Island island, UUID playerId) {
        // Removing a player who has no row deletes nothing and raises no error.
        String sql = "DELETE FROM " + database.membersTable + " WHERE island_id = ? AND player_uuid = ?";
        try (Connection connection = database.getConnection();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, island.getId().toString());
            statement.setString(2, playerId.toString());
            statement.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE,
                    "Could not remove member " + playerId + " from island " + island.getId(), e);
        }
    }

    @Override
    public void saveSetting(UUID islandId, String key, String value) {
        // When the insert hits an existing key, only the value is replaced, so saving the same key
        // again overwrites the old value.
        String sql = "INSERT INTO " + database.settingsTable +
                " (island_id, setting_key, setting_value) VALUES (?,?,?) " +
                "ON DUPLICATE KEY UPDATE setting_value = VALUES(setting_value)";
        try (Connection connection = database.getConnection();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, islandId.toString());
            statement.setString(2, key);
            statement.setString(3, value);
            statement.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not save l'impostazione '" + key + "' of island " + islandId, e);
        }
    }

    /**
     * Opens its own connection for a single upsert and logs any failure; saveIsland uses the
     * overload below so that its write stays inside the transaction.
     */
    private void upsertMemberRow(UUID islandId, UUID playerId, String roleId) {
        try (Connection connection = database.getConnection()) {
            upsertMemberRow(connection, islandId, playerId, roleId);
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not save il membro " + playerId + " of island " + islandId, e);
        }
    }

    /**
     * Uses the caller's connection and rethrows SQL errors, so a caller running a transaction can
     * roll it back.
     */
    private void upsertMemberRow(Connection connection, UUID islandId, UUID playerId, String roleId) throws SQLException {
        String sql = "INSERT INTO " + database.membersTable +
                " (island_id, player_uuid, role_id) VALUES (?,?,?) " +
                "ON DUPLICATE KEY UPDATE role_id = VALUES(role_id)";
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, islandId.toString());
            statement.setString(2, playerId.toString());
            statement.setString(3, roleId);
            statement.executeUpdate();
        }
    }
}
