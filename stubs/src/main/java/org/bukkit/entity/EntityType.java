// Stand-in for Bukkit's org.bukkit.entity.EntityType.
package org.bukkit.entity;

public enum EntityType {
    ZOMBIE(true, true, true), SKELETON(true, true, true), CREEPER(true, true, true), SPIDER(true, true, true),
    ENDERMAN(true, true, true), WITCH(true, true, true), SLIME(true, true, true), BLAZE(true, true, true),
    GHAST(true, true, true), PIGLIN(true, true, true), WITHER_SKELETON(true, true, true), ENDERMITE(true, true, true),
    SHULKER(true, true, true), PHANTOM(true, true, true),
    COW(true, true, false), PIG(true, true, false), SHEEP(true, true, false), CHICKEN(true, true, false),
    HORSE(true, true, false), WOLF(true, true, false), CAT(true, true, false), RABBIT(true, true, false),
    VILLAGER(true, true, false), ITEM_FRAME(true, false, false), ARMOR_STAND(true, true, false),
    ITEM(false, false, false), ARROW(false, false, false), PRIMED_TNT(true, false, false),
    PLAYER(false, true, false), UNKNOWN(false, false, false);

    private final boolean spawnable, alive, hostile;

    EntityType(boolean spawnable, boolean alive, boolean hostile) { this.spawnable = spawnable; this.alive = alive; this.hostile = hostile; }

    public boolean isSpawnable() { return spawnable; }
    public boolean isAlive() { return alive; }
    /** Stand-in's own: whether the stand-in's entity of this type is a Monster (else an Animals when alive). */
    public boolean isHostile() { return hostile; }
}
