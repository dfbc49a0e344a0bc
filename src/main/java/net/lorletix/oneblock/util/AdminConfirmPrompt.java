/*
 * Keeps one pending confirm and one pending cancel action per player for admin chat prompts. ask
 * stores both actions and sends clickable buttons that run the admin confirm and cancel commands.
 * Whichever of confirm or cancel is called with that player's id removes both and runs its own
 * action.
 */
package net.lorletix.oneblock.util;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

public class AdminConfirmPrompt {

    private final Map<UUID, Runnable> pendingConfirm = new ConcurrentHashMap<>();
    private final Map<UUID, Runnable> pendingCancel = new ConcurrentHashMap<>();

    public void ask(Player player, String promptText, String confirmHover, String cancelHover,
                    Runnable onConfirm, Runnable onCancel) {
        // A new ask for the same player replaces any earlier pending pair.
        pendingConfirm.put(player.getUniqueId(), onConfirm);
        pendingCancel.put(player.getUniqueId(), onCancel);
        ChatConfirm.ask(player, promptText,
                "/ob admin confirm", "/ob admin cancel",
                confirmHover, cancelHover);
    }

    public void confirm(UUID playerId) {
        // Both entries are removed so only one of the pair ever runs; a repeated click or an id
        // with nothing pending does nothing.
        pendingCancel.remove(playerId);
        Runnable action = pendingConfirm.remove(playerId);
        if (action != null) {
            action.run();
        }
    }

    public void cancel(UUID playerId) {
        pendingConfirm.remove(playerId);
        Runnable action = pendingCancel.remove(playerId);
        if (action != null) {
            action.run();
        }
    }
}
