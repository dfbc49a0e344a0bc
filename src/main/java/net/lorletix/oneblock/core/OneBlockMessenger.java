/*
 * Sends one-block notices to the online members of an island, and queues the island's infusion and
 * phase state for saving. Each message is built from the shared Messages object: placeholders are
 * replaced first, then the color codes are translated. The result is sent to every member returned
 * by the one-block service. The persist methods read the island's values on the calling thread and
 * hand only the finished strings to the database writer, so the saved values are the ones from the
 * moment of the call.
 */
package net.lorletix.oneblock.core;

import java.util.List;
import java.util.Map;

import net.lorletix.oneblock.ShadowOneBlockPlugin;
import net.lorletix.oneblock.config.OneBlockConfig;
import net.lorletix.oneblock.config.OneBlockPhase;
import net.lorletix.oneblock.db.SqlIslandRepository;
import net.lorletix.oneblock.infusion.InfusionState;
import net.lorletix.oneblock.island.Island;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.entity.Player;

/** Messaggi del blocco ai membri dell'isola e salvataggio dello stato di fase e infusione. */
public class OneBlockMessenger {

    private final ShadowOneBlockPlugin plugin;

    public OneBlockMessenger(ShadowOneBlockPlugin plugin) {
        this.plugin = plugin;
    }

    /** Invia il messaggio, col prefisso, a ogni membro online. */
    public void broadcast(Island island, String key, Map<String, String> placeholders) {
        // The prefix is added here because line() leaves it out. The text is built once and the
        // same string is sent to every member.
        String text = plugin.getMessages().getPrefix() + plugin.getMessages().line(key, placeholders);
        for (Player member : plugin.getOneBlockService().onlineMembers(island)) {
            member.sendMessage(text);
        }
    }

    public void persistInfusion(Island island) {
        InfusionState state = island.getInfusion();
        // When there is no infusion, an empty string is stored instead of null.
        String infusion = state == null ? "" : state.serialize();
        String cooldown = String.valueOf(island.getInfusionCooldownUntil());
        // Both settings go into one task, which writes them one after the other in the order
        // shown.
        plugin.getDatabaseWriter().submit(() -> {
            plugin.getIslandRepository().saveSetting(island.getId(), SqlIslandRepository.KEY_INFUSION, infusion);
            plugin.getIslandRepository().saveSetting(island.getId(), SqlIslandRepository.KEY_INFUSION_COOLDOWN, cooldown);
        });
    }

    public void persistPhaseState(Island island) {
        String mutation = island.getMutationId() == null ? "" : island.getMutationId();
        // The candidates are stored as one comma-joined value. For example, "a" and "b" become
        // "a,b", and an empty list gives an empty string.
        String draft = String.join(",", island.getDraftCandidates());
        plugin.getDatabaseWriter().submit(() -> {
            plugin.getIslandRepository().saveSetting(island.getId(), SqlIslandRepository.KEY_MUTATION, mutation);
            plugin.getIslandRepository().saveSetting(island.getId(), SqlIslandRepository.KEY_DRAFT, draft);
        });
    }

    public void infusionEnded(Island island) {
        broadcast(island, "oneblock.infusion-ended", Map.of());
    }

    /**
     * Unlike phaseStarted, this always announces and plays the sound, whatever announce-phase is
     * set to.
     */
    public void finalPhaseReached(Island island, OneBlockPhase phase) {
        broadcast(island, "oneblock.final-phase", Map.of("%phase%", plugin.getMessages().translate(phase.displayName())));
        plugin.getOneBlockService().playPhaseSound(island);
    }

    /** Annuncia la nuova fase se {@code announce-phase} è attivo. */
    public void phaseStarted(Island island, OneBlockPhase phase, String mutationId) {
        if (!plugin.getOneBlockService().config().announcePhase()) {
            return;
        }
        String name = plugin.getMessages().translate(phase.displayName());
        // A null mutation id selects the message that has no mutation placeholder.
        if (mutationId == null) {
            broadcast(island, "oneblock.phase-started", Map.of("%phase%", name));
        } else {
            // DraftConfig.mutation never returns null, so an unknown id still yields a definition
            // whose name can be shown.
            broadcast(island, "oneblock.phase-started-mutation", Map.of("%phase%", name, "%mutation%",
                    plugin.getMessages().translate(plugin.getConfigManager().getDraftConfig().mutation(mutationId).displayName())));
        }
        plugin.getOneBlockService().playPhaseSound(island);
    }

    public void progressBar(Player player, Island island) {
        OneBlockService service = plugin.getOneBlockService();
        OneBlockPhase phase = service.phaseOf(island);
        if (phase == null) {
            return;
        }
        // The percentage is the service's progress fraction times 100, rounded. For example, a
        // progress of 0.456 is shown as 46.
        String text = plugin.getMessages().line("oneblock.progress-bar", Map.of(
                "%phase%", plugin.getMessages().translate(phase.displayName()),
                "%done%", String.valueOf(island.getPhaseBlocks()),
                "%required%", String.valueOf(service.blocksRequired(island)),
                "%percent%", String.valueOf(Math.round(service.progressOf(island) * 100.0))));
        // line() returns section-sign color codes, so the legacy section serializer is the one
        // that turns them into a component for the action bar.
        player.sendActionBar(LegacyComponentSerializer.legacySection().deserialize(text));
    }

    public List<String> phaseIds() {
        OneBlockConfig config = plugin.getOneBlockService().config();
        // When no config is loaded, this returns an empty list instead of failing.
        return config == null ? List.of() : config.phases().stream().map(OneBlockPhase::id).toList();
    }
}
