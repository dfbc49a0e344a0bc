package net.lorletix.oneblock.db;

import java.util.Map;
import java.util.UUID;

/**
 * Storage degli acquisti del negozio di miglioramenti di un giocatore.
 */
public interface UpgradeRepository {

    /** Livelli acquistati di un giocatore, per id del miglioramento. */
    Map<String, Integer> loadLevels(UUID playerId);

    /** Registra il livello raggiunto per un miglioramento. */
    void savePurchase(UUID playerId, String upgradeId, int level);
}
