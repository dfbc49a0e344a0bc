/*
 * Turns a chat reply into a confirmed admin edit. Each entry method closes the viewer's inventory,
 * sends the question, and registers a callback with the chat input prompt. The callback parses the
 * reply into text, a number or a material with an amount. Valid input goes to confirm, which shows
 * a preview with accept and cancel actions through the confirm prompt. Every path ends by calling
 * reopen: straight away after a parse error, or once the admin confirms or cancels.
 */
package net.lorletix.oneblock.gui.menus;

import java.util.Map;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;

import net.lorletix.oneblock.ShadowOneBlockPlugin;

import org.bukkit.Material;
import org.bukkit.entity.Player;

/**
 * Closes the inventory, asks for a value in chat, asks for confirmation and opens the given
 * menu again afterwards.
 */
public final class AdminPrompt {

    private AdminPrompt() {
    }

    /** Free text input. */
    public static void text(ShadowOneBlockPlugin plugin, Player viewer, String question,
                            Consumer<String> onConfirmed, Runnable reopen) {
        // The inventory is closed so the player can type in chat.
        viewer.closeInventory();
        viewer.sendMessage(plugin.getMessages().translate("&e" + question));
        plugin.getChatInputPrompt().await(viewer, raw -> {
            String input = raw.trim();
            // The preview shows the input with colour codes translated, while the callback
            // receives the untranslated trimmed text.
            String preview = plugin.getMessages().translate(input);
            confirm(plugin, viewer,
                    plugin.getMessages().line("admin.prompt.preview-value", Map.of("%value%", preview)),
                    () -> onConfirmed.accept(input), reopen);
        });
    }

    /** Numeric value; a comma is accepted as decimal separator. */
    public static void number(ShadowOneBlockPlugin plugin, Player viewer, String question,
                              DoubleConsumer onConfirmed, Runnable reopen) {
        viewer.closeInventory();
        viewer.sendMessage(plugin.getMessages().translate("&e" + question));
        plugin.getChatInputPrompt().await(viewer, raw -> {
            double value;
            try {
                // Commas become dots, so "1,5" parses as 1.5; surrounding spaces are trimmed
                // first.
                value = Double.parseDouble(raw.trim().replace(',', '.'));
            } catch (NumberFormatException ex) {
                viewer.sendMessage(plugin.getMessages().line(
                        "admin.prompt.error-invalid-number", Map.of("%value%", raw)));
                // A parse failure skips confirmation and returns straight to the menu without
                // calling onConfirmed.
                reopen.run();
                return;
            }
            confirm(plugin, viewer,
                    plugin.getMessages().line("admin.prompt.preview-number", Map.of("%value%", fmt(value))),
                    () -> onConfirmed.accept(value), reopen);
        });
    }

    /** "<material> <amount>" pair. */
    public static void materialAmount(ShadowOneBlockPlugin plugin, Player viewer, String question,
                                      MaterialAmountConsumer onConfirmed, Runnable reopen) {
        viewer.closeInventory();
        viewer.sendMessage(plugin.getMessages().translate("&e" + question));
        plugin.getChatInputPrompt().await(viewer, raw -> {
            // Exactly two whitespace-separated words are needed, e.g. "stone 64"; "diamond block
            // 3" gives three parts and is rejected.
            String[] parts = raw.trim().split("\\s+");
            if (parts.length != 2) {
                viewer.sendMessage(plugin.getMessages().line("admin.prompt.error-invalid-format"));
                reopen.run();
                return;
            }
            Material material = Material.matchMaterial(parts[0].toUpperCase());
            if (material == null) {
                viewer.sendMessage(plugin.getMessages().line(
                        "admin.prompt.error-unknown-material", Map.of("%value%", parts[0])));
                reopen.run();
                return;
            }
            double amount;
            try {
                amount = Double.parseDouble(parts[1].replace(',', '.'));
            } catch (NumberFormatException ex) {
                viewer.sendMessage(plugin.getMessages().line(
                        "admin.prompt.error-invalid-number", Map.of("%value%", parts[1])));
                reopen.run();
                return;
            }
            String preview = plugin.getMessages().line("admin.prompt.preview-material-amount",
                    Map.of("%amount%", fmt(amount), "%material%", material.name()));
            confirm(plugin, viewer, preview, () -> onConfirmed.accept(material, amount), reopen);
        });
    }

    /**
     * The confirm suffix is appended to the preview line, and both hover texts are passed raw to
     * the confirm prompt.
     */
    private static void confirm(ShadowOneBlockPlugin plugin, Player viewer, String previewLine,
                                Runnable onConfirm, Runnable reopen) {
        plugin.getAdminConfirmPrompt().ask(viewer,
                previewLine + plugin.getMessages().line("admin.prompt.confirm-suffix"),
                plugin.getMessages().raw("admin.prompt.confirm-hover"),
                plugin.getMessages().raw("admin.prompt.cancel-hover"),
                () -> {
                    // The change is applied before reopen so the reopened menu reads the updated
                    // config.
                    onConfirm.run();
                    reopen.run();
                },
                () -> {
                    viewer.sendMessage(plugin.getMessages().line("admin.prompt.cancelled"));
                    reopen.run();
                });
    }

    /**
     * Whole numbers print without decimals, e.g. 3.0 gives "3", and others get two places, e.g.
     * 2.5 gives "2.50".
     */
    private static String fmt(double value) {
        return value == Math.floor(value) ? String.valueOf((long) value) : String.format("%.2f", value);
    }

    public interface MaterialAmountConsumer {

        void accept(Material material, double amount);
    }
}
