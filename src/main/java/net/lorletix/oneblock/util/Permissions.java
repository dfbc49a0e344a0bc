/*
 * Wraps permission-node checks on a command sender for island creation, island admin, config
 * reload and licence management. isStaff is true for anyone holding either the island admin node
 * or the reload node.
 */
package net.lorletix.oneblock.util;

import org.bukkit.command.CommandSender;

public final class Permissions {

    private Permissions() {}

    public static boolean canCreateIsland(CommandSender who) {
        return who.hasPermission("shadowoneblock.island.create");
    }

    public static boolean isIslandAdmin(CommandSender who) {
        return who.hasPermission("shadowoneblock.island.admin");
    }

    public static boolean canReload(CommandSender who) {
        return who.hasPermission("shadowoneblock.island.reload");
    }

    public static boolean canManageLicense(CommandSender who) {
        return who.hasPermission("shadowoneblock.admin.license");
    }

    public static boolean isStaff(CommandSender who) {
        return isIslandAdmin(who) || canReload(who);
    }
}
