package net.lorletix.oneblock.db;

import java.util.UUID;

/**
 * One like per island and player, since that pair is the table key.
 */
public interface LikeRepository {

    /** Toggles a like of (island, player). */
    boolean toggle(UUID islandId, UUID playerId);

    int countFor(UUID islandId);
}
