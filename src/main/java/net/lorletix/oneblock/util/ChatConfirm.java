/*
 * Sends a player one chat line holding the prompt text followed by a green check button and a red
 * cross button, built as Adventure components. Clicking a button makes the player run the given
 * command, and hovering shows the matching hover text in the button's colour.
 */
package net.lorletix.oneblock.util;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.entity.Player;

public final class ChatConfirm {

    private ChatConfirm() {}

    public static void ask(Player player, String promptText,
                           String confirmCommand, String cancelCommand,
                           String confirmHover, String cancelHover) {
        // runCommand makes the client execute confirmCommand as the player when clicked, so the
        // command string needs its leading slash.
        Component confirm = Component.text("[\u2714]")
                .color(NamedTextColor.GREEN)
                .clickEvent(ClickEvent.runCommand(confirmCommand))
                .hoverEvent(HoverEvent.showText(Component.text(confirmHover, NamedTextColor.GREEN)));
        Component cancel = Component.text("[\u2716]")
                .color(NamedTextColor.RED)
                .clickEvent(ClickEvent.runCommand(cancelCommand))
                .hoverEvent(HoverEvent.showText(Component.text(cancelHover, NamedTextColor.RED)));

        // Text, space, confirm button, space, cancel button, sent as a single message.
        player.sendMessage(Component.text(promptText)
                .append(Component.space())
                .append(confirm)
                .append(Component.space())
                .append(cancel));
    }
}
