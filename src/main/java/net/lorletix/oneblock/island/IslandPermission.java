/*
 * Lists the actions an island role can be granted, from building and interaction to member,
 * upgrade, settings, home and deletion management.
 */
package net.lorletix.oneblock.island;

/**
 * Permessi di un'isola attribuiti ai ruoli.
 */
public enum IslandPermission {
    BREAK_BLOCKS,
    PLACE_BLOCKS,
    USE_BUCKET,
    USE_CONTAINERS,
    USE_DOORS,
    INTERACT_REDSTONE,
    PVP,
    DAMAGE_ANIMALS,
    INTERACT_ENTITIES,
    INVITE_MEMBERS,
    KICK_MEMBERS,
    MANAGE_ROLES,
    MANAGE_UPGRADES,
    MANAGE_SETTINGS,
    SET_HOME,
    DELETE_ISLAND
}
