package net.lorletix.oneblock.island;

/** Che cosa aumenta un potenziamento dell'isola. */
public enum UpgradeEffectType {
    RADIUS,
    MEMBER_LIMIT
}
