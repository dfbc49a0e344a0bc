package net.lorletix.oneblock.license;

/**
 * I limiti in vigore: numeri massimi (-1 = illimitato) e le funzioni sbloccate.
 */
public record Limits(int maxIslands, int maxOnlinePlayers, int maxIslandMembers,
                     boolean mysql, boolean privateDimensions, boolean missions, boolean generators,
                     boolean schematics, boolean phaseDraft, boolean blockInfusion,
                     boolean upgrades, boolean playerPerks, boolean bank, boolean leaderboards) {

    public static final int UNLIMITED = -1;

    /** Tutto permesso, senza limiti. */
    public static final Limits FULL = new Limits(UNLIMITED, UNLIMITED, UNLIMITED,
            true, true, true, true, true, true, true, true, true, true, true);

    /** Versione gratuita: nessuna funzione Premium e pochi posti. */
    public static final Limits FREE = new Limits(10, 10, 3,
            false, false, false, false, false, false, false, false, false, false, false);

    public static String describe(int limit) {
        return limit < 0 ? "∞" : String.valueOf(limit);
    }

    /** {@code existingIslands} è il numero prima della creazione. */
    public boolean allowsAnotherIsland(int existingIslands) {
        return maxIslands < 0 || existingIslands < maxIslands;
    }

    /** {@code online} comprende già chi sta creando l'isola. */
    public boolean allowsPlayers(int online) {
        return maxOnlinePlayers < 0 || online <= maxOnlinePlayers;
    }

    public int cappedMembers(int wanted) {
        return maxIslandMembers < 0 ? wanted : Math.min(wanted, maxIslandMembers);
    }

    /** La funzione di una chiave {@code license.feature.*}; una chiave sconosciuta non è sbloccata. */
    public boolean allows(String featureKey) {
        return switch (featureKey) {
            case "license.feature.upgrades" -> upgrades;
            case "license.feature.player-perks" -> playerPerks;
            case "license.feature.bank" -> bank;
            case "license.feature.leaderboards" -> leaderboards;
            case "license.feature.draft" -> phaseDraft;
            case "license.feature.infusion" -> blockInfusion;
            default -> false;
        };
    }
}
