/*
 * Names the two mission scopes, PLAYER and ISLAND.
 */
package net.lorletix.oneblock.island;

public enum MissionScope { PLAYER, ISLAND }
