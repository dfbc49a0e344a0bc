package net.lorletix.oneblock.api;

import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;

/**
 * API pubblica read-only delle isole OneBlock, per le integrazioni esterne.
 *
 * Contratto:
 * - Gli id di isola sono stringhe (toString dell'UUID interno): opachi
 *   per l'esterno e stabili finche' l'isola esiste.
 */
public interface IslandProvider {

    /** Versione dell'API. */
    int apiVersion();

    /** Nome del mondo OneBlock gestito. */
    String worldName();

    /** true se la posizione si trova nel mondo OneBlock. */
    boolean isOneblockWorld(Location location);

    // --- Lettura ---

    /** Id dell'isola sotto questa posizione, o null (no isola/non OneBlock). */
    String islandAt(Location location);

    /** Id dell'isola del giocatore, o null. */
    String islandOf(UUID playerId);

    /**
     * True when the player belongs to an island, which is when islandOf returns an id.
     */
    boolean hasIsland(UUID playerId);

    /** UUID dell'owner, o null se l'isola non esiste. */
    UUID ownerOf(String islandId);

    /** Owner + membri; vuota se l'isola non esiste. */
    List<UUID> membersOf(String islandId);

    /** Centro dell'isola, o null. */
    Location centerOf(String islandId);

    /** Raggio dell'isola (blocchi), 0 se l'isola non esiste. */
    int radiusOf(String islandId);

    // --- Permessi ---

    /** true se il giocatore puo' MODIFICARE questa posizione: owner, o membro con
        un ruolo che puo' sia rompere sia piazzare blocchi. Fuori dal mondo
        OneBlock ritorna sempre true. */
    boolean canBuild(UUID playerId, Location location);

    /**
     * Counts the owner as a member too. It is false outside the OneBlock world, unlike canBuild,
     * which is true there.
     */
    boolean isMember(UUID playerId, Location location);

    /**
     * False outside the OneBlock world and at positions not inside any island.
     */
    boolean isOwner(UUID playerId, Location location);

    // --- Metriche ---

    /** Livello calcolato dai punti dell'isola; 0 se isola assente. */
    long levelOf(String islandId);

    /**
     * Raw points the level is computed from; 0 if the island is missing.
     */
    long pointsOf(String islandId);

    /**
     * Island bank balance; 0.0 if the island is missing.
     */
    double bankOf(String islandId);

    /**
     * Number of islands currently known to the manager.
     */
    int islandCount();

    /**
     * Top isole per metrica: points (default), bank, members. Ritorna i
     * primi 'limit' id, ordine discendente; lista vuota se 'limit' <= 0.
     */
    List<String> top(String metric, int limit);

    // --- Default methods: un'implementazione che non li sovrascrive
    //     li eredita safe (ritorna -1 / ""). ---

    /** Capienza massima dell'isola, o -1 se assente. */
    default int maxMembersOf(String islandId) {
        // Implementations that do not override this report -1 for every island, the same as for a
        // missing one.
        return -1;
    }

    /** Nome visualizzato del ruolo di 'playerId' in 'islandId' ("Proprietario"
        all'owner), "" se non ne fa parte. */
    default String roleOf(UUID playerId, String islandId) {
        return "";
    }

    /** Comodita' su {@link #hasIsland(UUID)}. */
    default boolean hasIsland(OfflinePlayer player) {
        // A null player counts as having no island, so callers need no null check.
        return player != null && hasIsland(player.getUniqueId());
    }
}
