package net.lorletix.oneblock.db;

import java.util.UUID;

public interface PlayerRepository {

    void upsert(UUID uuid, String username);

    boolean loadScoreboardEnabled(UUID uuid, boolean defaultValue);

    void saveScoreboardEnabled(UUID uuid, boolean enabled);

    DeleteHistory loadDeleteHistory(UUID uuid);

    void saveDeleteHistory(UUID uuid, DeleteHistory history);

    /** Island-deletion counter of a player, and when the last one happened. */
    record DeleteHistory(int deletions, long lastDeleteAt) {
        /**
         * NONE stands for a player with no recorded deletions: a count of zero and a timestamp of
         * zero.
         */
        public static final DeleteHistory NONE = new DeleteHistory(0, 0L);
    }
}
