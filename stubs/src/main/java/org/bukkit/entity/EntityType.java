// Stand-in for Bukkit's org.bukkit.entity.EntityType.
package org.bukkit.entity;

public enum EntityType {
    ZOMBIE(true, true), SKELETON(true, true), CREEPER(true, true), SPIDER(true, true),
    ENDERMAN(true, true), WITCH(true, true), SLIME(true, true), BLAZE(true, true),
    GHAST(true, true), PIGLIN(true, true), WITHER_SKELETON(true, true), ENDERMITE(true, true),
    SHULKER(true, true), PHANTOM(true, true),
    COW(true, true), PIG(true, true), SHEEP(true, true), CHICKEN(true, true),
    HORSE(true, true), WOLF(true, true), CAT(true, true), RABBIT(true, true),
    VILLAGER(true, true), ITEM_FRAME(true, false), ARMOR_STAND(true, true),
    ITEM(false, false), ARROW(false, false), TNT(true, false),
    PLAYER(false, true), UNKNOWN(false, false);

    private final boolean spawnable, alive;

    EntityType(boolean spawnable, boolean alive) { this.spawnable = spawnable; this.alive = alive; }

    public boolean isSpawnable() { return spawnable; }
    public boolean isAlive() { return alive; }
}
