package net.lorletix.oneblock.rewards;

import net.lorletix.oneblock.Messages;

import org.bukkit.entity.Player;

/** Invia un messaggio tradotto al destinatario, sostituendo {@code %player%} con il suo nome. */
public class MessageReward implements Reward {

    private final Messages messages;
    private final String text;

    public MessageReward(Messages messages, String text) {
        this.messages = messages;
        this.text = text;
    }

    @Override
    public void grant(Player player) {
        // %player% is substituted before translation, so the name is part of the text passed to
        // translate.
        player.sendMessage(messages.translate(text.replace("%player%", player.getName())));
    }
}
