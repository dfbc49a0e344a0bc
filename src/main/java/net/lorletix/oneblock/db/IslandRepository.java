/*
 * Declares how islands are loaded and persisted, together with their membership and key-value
 * settings, leaving storage details to an implementation.
 */
package net.lorletix.oneblock.db;

import java.util.List;
import java.util.UUID;

import net.lorletix.oneblock.island.Island;

public interface IslandRepository {

    List<Island> loadAll();

    void saveIsland(Island island);

    void deleteIsland(Island island);

    void addMember(Island island, UUID playerId, String roleId);

    void removeMember(Island island, UUID playerId);

    void saveSetting(UUID islandId, String key, String value);
}
