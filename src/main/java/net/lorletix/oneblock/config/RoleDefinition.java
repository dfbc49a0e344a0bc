package net.lorletix.oneblock.config;

import java.util.Set;

import net.lorletix.oneblock.island.IslandPermission;

/** Un ruolo di roles.yml con i permessi che concede sull'isola. */
public record RoleDefinition(String id, String displayName, int priority, Set<IslandPermission> permissions) {

    public boolean has(IslandPermission permission) {
        return permissions.contains(permission);
    }
}
