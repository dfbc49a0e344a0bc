/*
 * Declares granting player perks with an expiry and loading the active ones.
 */
package net.lorletix.oneblock.db;

import java.util.Map;
import java.util.UUID;

public interface PlayerPerkRepository {

    void grant(UUID playerId, String perkId, long expiresAt);

    Map<String, Long> loadActive(UUID playerId);
}
