/*
 * Enumerates the objective kinds a mission can use, covering blocks, farming, crafting, animals,
 * combat, movement, experience, containers, beds, the island bank, upgrades, invites and custom
 * items.
 */
package net.lorletix.oneblock.island;

public enum MissionObjectiveType {
    BREAK_BLOCK,
    PLACE_BLOCK,
    PLANT_SEED,
    HARVEST_CROP,
    FISH_CATCH,
    CRAFT_ITEM,
    SMELT_ITEM,
    ENCHANT_ITEM,
    TAME_ANIMAL,
    BREED_ANIMAL,
    SHEAR_SHEEP,
    FILL_BUCKET,
    EMPTY_BUCKET,
    EAT_FOOD,
    KILL_MOB,
    KILL_PLAYER,
    DEAL_DAMAGE,
    TAKE_DAMAGE,
    DIE,
    JUMP,
    WALK_DISTANCE,
    SWIM_DISTANCE,
    ELYTRA_DISTANCE,
    GAIN_EXPERIENCE,
    LEVEL_UP,
    SHOOT_ARROW,
    HIT_ARROW_TARGET,
    OPEN_CONTAINER,
    RIDE_ENTITY,
    SLEEP_IN_BED,
    DEPOSIT_BANK_MONEY,
    PURCHASE_UPGRADE,
    INVITE_MEMBER,
    CUSTOM_ITEM_OBTAIN
}
