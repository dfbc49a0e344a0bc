/*
 * Declares reading and writing mission progress, keyed by scope type, scope id and mission id.
 */
package net.lorletix.oneblock.db;

import net.lorletix.oneblock.missions.MissionProgress;

public interface MissionRepository {

    MissionProgress loadProgress(String scopeType, String scopeId, String missionId);

    void saveProgress(String scopeType, String scopeId, String missionId, int progress, boolean completed);
}
