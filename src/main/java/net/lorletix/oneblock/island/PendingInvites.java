/*
 * Keeps pending invitations in memory, at most one per invited player. A new invite to the same
 * target replaces the earlier one, getInvite returns null when none is pending, and nothing is
 * persisted.
 */
package net.lorletix.oneblock.island;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Inviti pendenti, in memoria: target -> isola. */
public class PendingInvites {

    private final Map<UUID, Island> invites = new ConcurrentHashMap<>();

    public void invite(UUID target, Island island) {
        invites.put(target, island);
    }

    public Island getInvite(UUID target) {
        return invites.get(target);
    }

    public void clear(UUID target) {
        invites.remove(target);
    }
}
