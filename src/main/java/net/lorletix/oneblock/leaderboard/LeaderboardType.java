package net.lorletix.oneblock.leaderboard;

/** Le classifiche disponibili. */
public enum LeaderboardType {
    LEVEL,
    PHASE,
    BANK,
    MONEY,
    LIKES
}
