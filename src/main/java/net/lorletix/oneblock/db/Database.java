/*
 * Opens one pooled connection source at construction, MySQL when the configuration asks for it and
 * the plugin's limits allow it, otherwise an embedded H2 file in MySQL mode, and then creates and
 * migrates the schema on it. The constructor builds the prefixed table names, picks and opens a
 * source, stores it, and only then runs initSchema through getConnection. Table names are public
 * fields so callers can build SQL against the same prefix. A schema failure closes the pool and
 * the constructor throws; otherwise getConnection lends pooled connections until close shuts the
 * pool.
 */
package net.lorletix.oneblock.db;

import java.io.File;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Locale;
import java.util.logging.Level;

import net.lorletix.oneblock.ShadowOneBlockPlugin;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;
import com.mysql.cj.jdbc.Driver;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * Database layer of ShadowOneBlock. Two paths, same API.
 *
 * MySQL: used when enabled in the config and reachable. Local: without MySQL it
 * writes islands.mv.db in the plugin's data/ folder, through H2 in MySQL mode.
 *
 * The choice is made at boot and kept until the next restart. If the local file
 * cannot be opened, the Database sets it aside and creates a new one, so the
 * server still starts and the old file stays on disk.
 */
public class Database {

    private final Plugin plugin;
    /**
     * The single pool chosen at construction; every connection from getConnection comes from it,
     * and close shuts it.
     */
    private final HikariDataSource dataSource;
    /**
     * True when the H2 branch opened the pool, whether MySQL was never requested or failed with
     * fallback allowed.
     */
    private final boolean usingLocalFile;

    /**
     * Each name is the configured prefix plus a fixed suffix, e.g. prefix "sob_" gives
     * "sob_islands" and "sob_bank_transactions"; callers splice these straight into SQL text.
     */
    public final String islandsTable;
    public final String membersTable;
    public final String upgradesTable;
    public final String missionsTable;
    public final String playersTable;
    public final String schemaVersionTable;
    public final String likesTable;
    public final String perksTable;
    public final String bankLogTable;
    public final String settingsTable;

    /**
     * Legacy path: a config.yml with database.* and no storage.* block is the legacy config, which
     * is treated as MySQL. Only the user's file counts, not the jar's defaults.
     */
    public static boolean isLegacyConfig(ConfigurationSection cfg) {
        // Example: a file holding only database.host and database.port yields true; adding any
        // storage key, even just storage.table-prefix, yields false.
        return !cfg.contains("storage", true) && cfg.isConfigurationSection("database");
    }

    public Database(Plugin plugin) {
        this.plugin = plugin;
        FileConfiguration cfg = plugin.getConfig();
        // Read before any storage.* getter creates that section from the jar's defaults.
        boolean legacyOnly = isLegacyConfig(cfg);

        // storage.table-prefix wins, then database.table-prefix, then "sob_", so a legacy file
        // keeps its own prefix.
        String prefix = cfg.getString("storage.table-prefix", cfg.getString("database.table-prefix", "sob_"));
        this.islandsTable = prefix + "islands";
        this.membersTable = prefix + "island_members";
        this.upgradesTable = prefix + "island_upgrades";
        this.missionsTable = prefix + "mission_progress";
        this.playersTable = prefix + "players";
        this.schemaVersionTable = prefix + "schema_version";
        this.likesTable = prefix + "island_likes";
        this.perksTable = prefix + "player_perks";
        this.bankLogTable = prefix + "bank_transactions";
        this.settingsTable = prefix + "island_settings";
        // A legacy file forces MySQL whatever storage.mysql.enabled says, and that key defaults to
        // false.
        boolean mysqlWanted = legacyOnly || cfg.getBoolean("storage.mysql.enabled", false);
        // Only a ShadowOneBlockPlugin instance is checked against its limits; any other Plugin
        // keeps the MySQL request as it is.
        if (mysqlWanted && plugin instanceof ShadowOneBlockPlugin shadowPlugin
                && !shadowPlugin.limits().mysql()) {
            shadowPlugin.getLicense().feature("MySQL", false);
            plugin.getLogger().info(
                    "Storage: MySQL is part of the Premium version; this session uses the local database. No data is lost.");
            mysqlWanted = false;
        }
        // Only consulted when MySQL was requested and opening it threw; it defaults to true.
        boolean allowFallback = cfg.getBoolean("storage.fallback-to-local", true);

        HikariDataSource source = null;
        boolean local = false;
        // Any Exception from openMySql, including a pool that fails to start, either aborts
        // construction when fallback is off or leaves source null so the local branch below runs.
        if (mysqlWanted) {
            try {
                source = openMySql(cfg, legacyOnly);
                plugin.getLogger().info("Storage: connected to MySQL.");
            } catch (Exception failure) {
                if (!allowFallback) {
                    throw new IllegalStateException(
                            "MySQL non raggiungibile e storage.fallback-to-local e' false: il plugin non puo' avviarsi", failure);
                }
                plugin.getLogger().warning("Storage: MySQL unreachable (" + describe(failure) + "); falling back to the local database.");
            }
        }
        // source is null both when MySQL was never wanted and when it failed with fallback
        // allowed; both end on the local file.
        if (source == null) {
            source = openLocalH2OrRecover(cfg);
            local = true;
            plugin.getLogger().info("Storage: local H2 database in plugins/" + plugin.getName() + "/data/ (MySQL compatible). " +
                    "For a real MySQL, set storage.mysql.enabled: true in config.yml.");
        }
        this.dataSource = source;
        this.usingLocalFile = local;

        // This runs against whichever source was chosen. A schema failure closes the pool and ends
        // construction with an IllegalStateException.
        try {
            // dataSource must already be assigned here, because initSchema borrows its connection
            // through getConnection.
            initSchema();
        } catch (RuntimeException failure) {
            source.close();
            throw failure;
        }
    }

    /** True when the local database (H2) is in use instead of MySQL. */
    public boolean isUsingLocalFile() {
        return usingLocalFile;
    }

    public Connection getConnection() throws SQLException {
        // Each call borrows from the pool; the caller has to close the connection to hand it back.
        return dataSource.getConnection();
    }

    public void close() {
        if (dataSource != null) dataSource.close();
    }

    // ---- Source opening ----

    private HikariDataSource openMySql(FileConfiguration cfg, boolean legacyOnly) throws SQLException {
        String base = legacyOnly ? "database" : "storage.mysql";
        String host = cfg.getString(base + ".host", "127.0.0.1");
        int port = cfg.getInt(base + ".port", 3306);
        String databaseName = cfg.getString(base + ".database", "shadowoneblock");
        // The value is appended verbatim after '?', so setting it replaces the whole default query
        // string rather than merging with it.
        String parameters = cfg.getString(base + ".parameters",
                "useSSL=false&allowPublicKeyRetrieval=true&serverTimezone=UTC&characterEncoding=utf8");

        // Pool sizes and timeouts come from commonPool, so the MySQL and H2 pools share one shape.
        HikariConfig hikari = commonPool(cfg);
        hikari.setJdbcUrl("jdbc:mysql://" + host + ":" + port + "/" + databaseName + "?" + parameters);
        hikari.setDriverClassName(Driver.class.getName());
        hikari.setUsername(cfg.getString(base + ".username", "root"));
        hikari.setPassword(cfg.getString(base + ".password", ""));

        // Because commonPool sets an initialization fail timeout, this constructor can itself
        // throw when MySQL is down; that exception goes straight to the constructor's fallback
        // catch.
        HikariDataSource source = new HikariDataSource(hikari);
        // A test connection here turns "MySQL is down" into an exception the
        // fallback can catch.
        try (Connection probe = source.getConnection()) {
            probe.getMetaData();
        } catch (SQLException failure) {
            // Closing before rethrowing keeps a failed probe from leaving a live pool behind while
            // the caller falls back.
            source.close();
            throw failure;
        }
        return source;
    }

    /** Opens the local H2; if it is unreadable, it sets it aside and opens a new one. */
    private HikariDataSource openLocalH2OrRecover(FileConfiguration cfg) {
        try {
            return openLocalH2(cfg);
        } catch (Exception failure) {
            // Recovery only applies when the data file exists; otherwise the error is rethrown, as
            // is for a RuntimeException and wrapped otherwise.
            File file = new File(new File(plugin.getDataFolder(), "data"), "islands.mv.db");
            if (!file.isFile()) {
                throw failure instanceof RuntimeException runtime ? runtime : new IllegalStateException(failure);
            }
            File aside = new File(file.getParentFile(), "islands.illeggibile.mv.db");
            // Picks the first free name: islands.illeggibile.mv.db, then
            // islands.illeggibile-2.mv.db, -3 and so on, so an earlier set-aside file is never
            // overwritten.
            int n = 2;
            while (aside.exists()) {
                aside = new File(file.getParentFile(), "islands.illeggibile-" + n + ".mv.db");
                n++;
            }
            // A failed rename stops construction, since reopening would only hit the same
            // unreadable file again.
            if (!file.renameTo(aside)) {
                throw new IllegalStateException("Il database locale non e' leggibile (" + describe(failure)
                        + ") e non riesco nemmeno a spostarlo: " + file.getAbsolutePath(), failure);
            }
            plugin.getLogger().warning("The local database was unreadable (" + describe(failure)
                    + "). It usually means the file was created by a version of the plugin with a different package name. "
                    + "The file was set aside as '" + aside.getName() + "' and a new one was created: the server starts either way.");
            // This second attempt has no catch: if a fresh file also fails, that exception leaves
            // the constructor.
            return openLocalH2(cfg);
        }
    }

    private HikariDataSource openLocalH2(FileConfiguration cfg) {
        File folder = new File(plugin.getDataFolder(), "data");
        // An existing folder skips mkdirs; only a folder that is missing and cannot be created
        // stops the boot.
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IllegalStateException("Non riesco a creare la cartella " + folder.getAbsolutePath());
        }
        // H2 adds the .mv.db suffix itself, so "islands" here is the islands.mv.db file that
        // recovery looks for; backslashes become slashes so Windows paths fit the JDBC URL.
        String path = new File(folder, "islands").getAbsolutePath().replace('\\', '/');
        // MySQL mode with lower-cased, case-insensitive identifiers lets the same DDL and the
        // metadata lookups in columnSize and columnExists work on both engines;
        // DB_CLOSE_ON_EXIT=FALSE leaves closing the database to close().
        StringBuilder url = new StringBuilder("jdbc:h2:file:").append(path)
                .append(";MODE=MySQL")
                .append(";DATABASE_TO_LOWER=TRUE")
                .append(";CASE_INSENSITIVE_IDENTIFIERS=TRUE")
                .append(";DB_CLOSE_ON_EXIT=FALSE");
        // AUTO_SERVER lets a second process open the file: off by default.
        if (cfg.getBoolean("storage.h2.auto-server", false)) {
            url.append(";AUTO_SERVER=TRUE");
        }

        HikariConfig hikari = commonPool(cfg);
        hikari.setJdbcUrl(url.toString());
        hikari.setDriverClassName(org.h2.Driver.class.getName());
        hikari.setUsername("sa");
        hikari.setPassword("");
        return new HikariDataSource(hikari);
    }

    private HikariConfig commonPool(FileConfiguration cfg) {
        HikariConfig hikari = new HikariConfig();
        hikari.setPoolName("ShadowOneBlock-Pool");
        // Each setting tries storage.pool.* first, then database.pool.*, then a built-in default;
        // with no keys the pool gets 10 connections, 2 idle, 10000 ms to connect, 600000 ms idle
        // and 1800000 ms lifetime.
        hikari.setMaximumPoolSize(cfg.getInt("storage.pool.maximum-pool-size", cfg.getInt("database.pool.maximum-pool-size", 10)));
        hikari.setMinimumIdle(cfg.getInt("storage.pool.minimum-idle", cfg.getInt("database.pool.minimum-idle", 2)));
        hikari.setConnectionTimeout(cfg.getLong("storage.pool.connection-timeout-ms", cfg.getLong("database.pool.connection-timeout-ms", 10000L)));
        hikari.setIdleTimeout(cfg.getLong("storage.pool.idle-timeout-ms", cfg.getLong("database.pool.idle-timeout-ms", 600000L)));
        hikari.setMaxLifetime(cfg.getLong("storage.pool.max-lifetime-ms", cfg.getLong("database.pool.max-lifetime-ms", 1800000L)));
        // Fail already at pool creation when the database is unreachable, so the
        // fallback triggers at boot.
        hikari.setInitializationFailTimeout(hikari.getConnectionTimeout());
        return hikari;
    }

    private String describe(Exception exception) {
        String message = exception.getMessage();
        // Falls back to the simple class name when the message is null or blank, so a bare
        // SQLException shows as "SQLException" instead of empty brackets in the log.
        return message == null || message.isBlank() ? exception.getClass().getSimpleName() : message;
    }

    // ---- Schema ----

    private void initSchema() {
        // One connection and one statement serve every step; any SQLException aborts the whole
        // setup, is logged, and becomes an IllegalStateException. Tables are created with their
        // latest columns, so a fresh database passes every migration check without changes.
        try (Connection connection = getConnection(); Statement statement = connection.createStatement()) {

            // Holds a single row; it is created first so the version read below always finds a
            // table.
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS " + schemaVersionTable + " (" +
                    "version INT NOT NULL" +
                    ")");

            // Islands comes before every table that references it, since those foreign keys need
            // it to exist.
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS " + islandsTable + " (" +
                    "id CHAR(36) NOT NULL PRIMARY KEY," +
                    "owner_uuid CHAR(36) NOT NULL," +
                    "world VARCHAR(64) NOT NULL," +
                    "x DOUBLE NOT NULL," +
                    "y DOUBLE NOT NULL," +
                    "z DOUBLE NOT NULL," +
                    "radius INT NOT NULL," +
                    "slot INT NOT NULL," +
                    "max_members INT NOT NULL DEFAULT 4," +
                    "schematic_id VARCHAR(128) NULL," +
                    "generator_level INT NOT NULL DEFAULT 0," +
                    "phase_id VARCHAR(64) NULL," +
                    "phase_blocks INT NOT NULL DEFAULT 0," +
                    "total_blocks BIGINT NOT NULL DEFAULT 0," +
                    "bank_balance DOUBLE NOT NULL DEFAULT 0," +
                    "points BIGINT NOT NULL DEFAULT 0," +
                    "visits_allowed TINYINT NOT NULL DEFAULT 1," +
                    "created_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP," +
                    "CONSTRAINT uniq_owner UNIQUE (owner_uuid)," +
                    "CONSTRAINT uniq_slot UNIQUE (slot)" +
                    ")");

            // ON DELETE CASCADE here and on upgrades, likes, settings and bank rows removes them
            // when their island row is deleted.
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS " + membersTable + " (" +
                    "island_id CHAR(36) NOT NULL," +
                    "player_uuid CHAR(36) NOT NULL," +
                    "role_id VARCHAR(32) NOT NULL DEFAULT 'member'," +
                    "joined_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP," +
                    "PRIMARY KEY (island_id, player_uuid)," +
                    "FOREIGN KEY (island_id) REFERENCES " + islandsTable + "(id) ON DELETE CASCADE" +
                    ")");

            statement.executeUpdate("CREATE TABLE IF NOT EXISTS " + upgradesTable + " (" +
                    "island_id CHAR(36) NOT NULL," +
                    "upgrade_id VARCHAR(64) NOT NULL," +
                    "level INT NOT NULL DEFAULT 1," +
                    "purchased_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP," +
                    "PRIMARY KEY (island_id, upgrade_id)," +
                    "FOREIGN KEY (island_id) REFERENCES " + islandsTable + "(id) ON DELETE CASCADE" +
                    ")");

            // No foreign key ties these rows to an island, so the cascade leaves them; the unique
            // key allows one row per scope_type, scope_id and mission_id.
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS " + missionsTable + " (" +
                    "id BIGINT AUTO_INCREMENT PRIMARY KEY," +
                    "scope_type VARCHAR(16) NOT NULL," +
                    "scope_id CHAR(36) NOT NULL," +
                    "mission_id VARCHAR(64) NOT NULL," +
                    "progress INT NOT NULL DEFAULT 0," +
                    "completed TINYINT NOT NULL DEFAULT 0," +
                    "completed_at TIMESTAMP NULL," +
                    "CONSTRAINT uniq_progress UNIQUE (scope_type, scope_id, mission_id)" +
                    ")");

            statement.executeUpdate("CREATE TABLE IF NOT EXISTS " + playersTable + " (" +
                    "uuid CHAR(36) NOT NULL PRIMARY KEY," +
                    "username VARCHAR(16) NOT NULL," +
                    "last_seen TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP," +
                    "scoreboard_enabled TINYINT NOT NULL DEFAULT 1," +
                    "island_deletions INT NOT NULL DEFAULT 0," +
                    "last_delete_at BIGINT NOT NULL DEFAULT 0" +
                    ")");

            statement.executeUpdate("CREATE TABLE IF NOT EXISTS " + likesTable + " (" +
                    "island_id CHAR(36) NOT NULL," +
                    "player_uuid CHAR(36) NOT NULL," +
                    "created_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP," +
                    "PRIMARY KEY (island_id, player_uuid)," +
                    "FOREIGN KEY (island_id) REFERENCES " + islandsTable + "(id) ON DELETE CASCADE" +
                    ")");

            // Also outside the cascade; the key gives each player at most one expiry per perk.
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS " + perksTable + " (" +
                    "player_uuid CHAR(36) NOT NULL," +
                    "perk_id VARCHAR(64) NOT NULL," +
                    "expires_at TIMESTAMP NOT NULL," +
                    "PRIMARY KEY (player_uuid, perk_id)" +
                    ")");

            statement.executeUpdate("CREATE TABLE IF NOT EXISTS " + settingsTable + " (" +
                    "island_id CHAR(36) NOT NULL," +
                    "setting_key VARCHAR(48) NOT NULL," +
                    "setting_value VARCHAR(255) NOT NULL," +
                    "PRIMARY KEY (island_id, setting_key)," +
                    "FOREIGN KEY (island_id) REFERENCES " + islandsTable + "(id) ON DELETE CASCADE" +
                    ")");

            // created_at here is a BIGINT with no default, unlike the TIMESTAMP columns elsewhere,
            // so every insert has to supply it.
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS " + bankLogTable + " (" +
                    "id BIGINT AUTO_INCREMENT PRIMARY KEY," +
                    "island_id CHAR(36) NOT NULL," +
                    "player_uuid CHAR(36) NOT NULL," +
                    "player_name VARCHAR(16) NOT NULL," +
                    "type VARCHAR(16) NOT NULL," +
                    "amount DOUBLE NOT NULL," +
                    "balance_after DOUBLE NOT NULL," +
                    "created_at BIGINT NOT NULL," +
                    "FOREIGN KEY (island_id) REFERENCES " + islandsTable + "(id) ON DELETE CASCADE" +
                    ")");

            // The basic indexes: the loading queries stay fast as islands grow.
            createIndexIfMissing(statement, "idx_members_player", membersTable, "player_uuid");
            // The two-column index suits reading one island's rows by time.
            createIndexIfMissing(statement, "idx_bank_island_time", bankLogTable, "island_id, created_at");

            // Read the current version, then apply migrations in order.
            int version = 0;
            // Only the first row is read. A missing row means a fresh table, so version 0 is
            // inserted and the UPDATE after migrate has a row to change.
            try (ResultSet rs = statement.executeQuery("SELECT version FROM " + schemaVersionTable + " LIMIT 1")) {
                if (rs.next()) {
                    version = rs.getInt("version");
                } else {
                    statement.executeUpdate("INSERT INTO " + schemaVersionTable + " (version) VALUES (0)");
                }
            }

            // On a brand-new database migrate still runs from 0; every column it checks already
            // exists, so it only raises the number to 6.
            version = migrate(connection, statement, version);
            // The UPDATE has no WHERE clause, so every row of the table takes the final version.
            statement.executeUpdate("UPDATE " + schemaVersionTable + " SET version = " + version);
            plugin.getLogger().info("Database schema checked and created where needed (version " + version + ").");
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not set up the database schema. Check the 'storage' section of config.yml.", e);
            throw new IllegalStateException("Database non disponibile, il plugin non puo' avviarsi", e);
        }
    }

    /** Incremental migrations: every step adds only what is missing, it is safe against reruns. */
    private int migrate(Connection connection, Statement statement, int fromVersion) throws SQLException {
        int version = fromVersion;

        // Steps are cumulative: a database at version 3 skips the first two blocks, runs the 4, 5
        // and 6 blocks and returns 6.
        if (version < 2) {
            addColumnIfMissing(connection, statement, islandsTable, "bank_balance", "DOUBLE NOT NULL DEFAULT 0");
            addColumnIfMissing(connection, statement, islandsTable, "points", "BIGINT NOT NULL DEFAULT 0");
            addColumnIfMissing(connection, statement, playersTable, "scoreboard_enabled", "TINYINT NOT NULL DEFAULT 1");
            version = 2;
        }
        if (version < 3) {
            addColumnIfMissing(connection, statement, islandsTable, "visits_allowed", "TINYINT NOT NULL DEFAULT 1");
            version = 3;
        }
        if (version < 4) {
            addColumnIfMissing(connection, statement, islandsTable, "generator_level", "INT NOT NULL DEFAULT 0");
            addColumnIfMissing(connection, statement, playersTable, "island_deletions", "INT NOT NULL DEFAULT 0");
            addColumnIfMissing(connection, statement, playersTable, "last_delete_at", "BIGINT NOT NULL DEFAULT 0");
            version = 4;
        }
        if (version < 5) {
            // Older schemas get setting values widened to 255 characters.
            widenColumnIfNeeded(connection, statement, settingsTable, "setting_value", 255);
            version = 5;
        }
        if (version < 6) {
            addColumnIfMissing(connection, statement, islandsTable, "phase_id", "VARCHAR(64) NULL");
            addColumnIfMissing(connection, statement, islandsTable, "phase_blocks", "INT NOT NULL DEFAULT 0");
            addColumnIfMissing(connection, statement, islandsTable, "total_blocks", "BIGINT NOT NULL DEFAULT 0");
            version = 6;
        }
        return version;
    }

    private void widenColumnIfNeeded(Connection connection, Statement statement, String table, String column, int size) throws SQLException {
        // columnSize gives -1 for a missing column and the current width otherwise; e.g. a
        // 64-character column is altered to 255, while one already at 255 or more, or absent, is
        // left alone.
        int current = columnSize(connection, table, column);
        if (current < 0 || current >= size) return;
        String definition = "VARCHAR(" + size + ") NOT NULL";
        // The engines spell the change differently, ALTER COLUMN on H2 and MODIFY COLUMN on MySQL;
        // MODIFY replaces the whole definition, so NOT NULL is restated.
        statement.executeUpdate(isH2(statement)
                ? "ALTER TABLE " + table + " ALTER COLUMN " + column + " " + definition
                : "ALTER TABLE " + table + " MODIFY COLUMN " + column + " " + definition);
        plugin.getLogger().info("Column " + table + "." + column + " widened from " + current + " a " + size + " characters.");
    }

    /** -1 when the column does not exist. Checks both letter cases of table and column names. */
    private int columnSize(Connection connection, String table, String column) throws SQLException {
        DatabaseMetaData metaData = connection.getMetaData();
        // At most four lookups run, the given and upper-cased form of each name, and the first
        // match wins; catalog and schema are null, so a same-named table in another schema can
        // match too.
        for (String candidateTable : new String[]{table, table.toUpperCase(Locale.ROOT)}) {
            for (String candidateColumn : new String[]{column, column.toUpperCase(Locale.ROOT)}) {
                try (ResultSet rs = metaData.getColumns(null, null, candidateTable, candidateColumn)) {
                    if (rs.next()) {
                        // For a VARCHAR this is its declared maximum length in characters.
                        return rs.getInt("COLUMN_SIZE");
                    }
                }
            }
        }
        return -1;
    }

    private void addColumnIfMissing(Connection connection, Statement statement, String table, String column, String definition) throws SQLException {
        // Each call runs its own metadata check, so a rerun after a partly applied step only adds
        // the columns still missing.
        if (columnExists(connection, table, column)) return;
        // The definition goes in verbatim, so a NOT NULL DEFAULT clause fills the new column for
        // rows already present.
        statement.executeUpdate("ALTER TABLE " + table + " ADD COLUMN " + column + " " + definition);
        plugin.getLogger().info("Added column '" + column + "' to table '" + table + "'.");
    }

    /** Checks both letter cases of table and column names. */
    private boolean columnExists(Connection connection, String table, String column) throws SQLException {
        DatabaseMetaData metaData = connection.getMetaData();
        for (String candidateTable : new String[]{table, table.toUpperCase(Locale.ROOT)}) {
            for (String candidateColumn : new String[]{column, column.toUpperCase(Locale.ROOT)}) {
                try (ResultSet rs = metaData.getColumns(null, null, candidateTable, candidateColumn)) {
                    if (rs.next()) return true;
                }
            }
        }
        return false;
    }

    /** Creates an index, ignoring errors (for example when it already exists). */
    private void createIndexIfMissing(Statement statement, String name, String table, String columns) {
        try {
            // IF NOT EXISTS only where the engine has it (H2). On MySQL an existing
            // index makes the statement fail, and the error is ignored.
            String ifNotExists = indexIfNotExists(statement) ? "IF NOT EXISTS " : "";
            // The whole statement sits inside the try, so whatever error it raises is swallowed
            // and initSchema carries on with the next step.
            statement.executeUpdate("CREATE INDEX " + ifNotExists + name + " ON " + table + " (" + columns + ")");
        } catch (SQLException ignored) {
            // Probably already exists, or the engine does not support it: nothing to do.
        }
    }

    /** CREATE INDEX IF NOT EXISTS is used only on H2. */
    private static boolean indexIfNotExists(Statement statement) {
        return isH2(statement);
    }

    private static boolean isH2(Statement statement) {
        try {
            // Any product name starting with "H2" counts; a metadata failure reports false, which
            // selects the MySQL syntax.
            String engine = statement.getConnection().getMetaData().getDatabaseProductName();
            return engine != null && engine.startsWith("H2");
        } catch (SQLException unknown) {
            return false;
        }
    }
}
