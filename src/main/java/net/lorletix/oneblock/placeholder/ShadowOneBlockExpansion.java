/*
 * Answers PlaceholderAPI requests with values taken from the requesting player's island and the
 * plugin's services. A request with no player gets an empty string, and player_money is answered
 * before any island lookup. The island is then looked up by UUID, and has_island reports whether
 * one was found. Every other known key needs an island and yields an empty string without one.
 * Display names are passed through the plugin's message translation, and unknown keys return null.
 */
package net.lorletix.oneblock.placeholder;

import java.util.UUID;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import net.lorletix.oneblock.ShadowOneBlockPlugin;
import net.lorletix.oneblock.config.AffinityDefinition;
import net.lorletix.oneblock.config.GeneratorPrestige;
import net.lorletix.oneblock.config.MutationDefinition;
import net.lorletix.oneblock.config.OneBlockPhase;
import net.lorletix.oneblock.config.RoleDefinition;
import net.lorletix.oneblock.infusion.InfusionState;
import net.lorletix.oneblock.island.Island;

import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;

/**
 * Espansione PlaceholderAPI. Risolve i placeholder con prefisso {@code %identifier_*%}
 * a partire dall'isola del giocatore richiesto.
 */
public class ShadowOneBlockExpansion extends PlaceholderExpansion {

    private final ShadowOneBlockPlugin plugin;
    /**
     * The prefix PlaceholderAPI matches before the underscore, supplied by the caller rather than
     * fixed here.
     */
    private final String identifier;

    public ShadowOneBlockExpansion(ShadowOneBlockPlugin plugin, String identifier) {
        this.plugin = plugin;
        this.identifier = identifier;
    }

    @Override public @NotNull String getIdentifier() { return identifier; }
    @Override public @NotNull String getAuthor()     { return "ExampleAuthor"; }
    @Override public @NotNull String getVersion()    { return plugin.getDescription().getVersion(); }
    /**
     * Returning true keeps the expansion registered when PlaceholderAPI reloads its expansions.
     */
    @Override public boolean persist() { return true; }

    @Override
    public String onRequest(OfflinePlayer offlinePlayer, @NotNull String params) {
        // Without a player (console, global holograms) no key has a value.
        if (offlinePlayer == null) return "";
        // Uses only the economy service, so it works for players with no island; "-" is shown when
        // no economy is available.
        if (params.equals("player_money")) {
            return plugin.getEconomyService().isAvailable()
                    ? plugin.getEconomyService().format(plugin.getEconomyService().getBalance(offlinePlayer))
                    : "-";
        }

        // May be null; the checks below decide which keys still get a value in that case.
        Island island = plugin.getIslandManager().getIslandOf(offlinePlayer.getUniqueId());
        if (params.equals("has_island")) {
            return island != null ? "si" : "no";
        }
        if (island == null) return "";

        return switch (params) {
            case "island_owner"          -> offlineName(island.getOwner());
            case "island_role"           -> roleName(island, offlinePlayer);
            case "island_level"          -> String.valueOf(plugin.getConfigManager()
                                                    .getIslandLevelConfig().levelFor(island.getPoints()));
            case "island_points"         -> String.valueOf(island.getPoints());
            // Adds one to the size of the members collection, so a collection of two entries shows
            // "3".
            case "island_members"        -> String.valueOf(1 + island.getMembers().size());
            case "island_max_members"    -> String.valueOf(island.getMaxMembers());
            case "island_radius"         -> String.valueOf(island.getRadius());
            // Without an economy service, the raw double is printed unformatted, for example
            // "1500.0".
            case "island_bank"           -> plugin.getEconomyService().isAvailable()
                                                    ? plugin.getEconomyService().format(island.getBankBalance())
                                                    : String.valueOf(island.getBankBalance());
            case "island_phase"          -> {
                OneBlockPhase phase = plugin.getOneBlockService().phaseOf(island);
                // No matching phase yields an empty string instead of failing on a null
                // definition.
                yield phase != null ? plugin.getMessages().translate(phase.displayName()) : "";
            }
            case "island_phase_number"   -> String.valueOf(plugin.getOneBlockService().phaseNumberOf(island));
            case "island_phase_total"    -> String.valueOf(plugin.getConfigManager().getOneBlockConfig().size());
            case "island_phase_blocks"   -> String.valueOf(island.getPhaseBlocks());
            case "island_phase_required" -> String.valueOf(plugin.getOneBlockService().blocksRequired(island));
            // The progress value is multiplied by 100 and rounded, so 0.456 becomes "46".
            case "island_phase_percent"  -> String.valueOf(
                                                Math.round(plugin.getOneBlockService().progressOf(island) * 100.0));
            case "island_blocks"         -> String.valueOf(island.getTotalBlocks());
            case "island_mutation"       -> {
                MutationDefinition mutation = plugin.getOneBlockService().mutationOf(island);
                // The "none" mutation produces an empty string rather than a translated name.
                yield mutation.isNone() ? "" : plugin.getMessages().translate(mutation.displayName());
            }
            case "island_infusion"       -> {
                InfusionState infusion = island.getInfusion();
                // A missing or inactive infusion shows nothing here, while the _left key reports
                // "0" for the same state.
                if (infusion == null || !infusion.active()) yield "";
                AffinityDefinition affinity = plugin.getConfigManager()
                        .getInfusionConfig().affinity(infusion.affinityId());
                // If the stored affinity id is not in the infusion config, the raw id is shown
                // instead.
                yield affinity != null
                        ? plugin.getMessages().translate(affinity.displayName())
                        : infusion.affinityId();
            }
            case "island_infusion_left"  -> {
                InfusionState infusion = island.getInfusion();
                yield infusion != null && infusion.active()
                        ? String.valueOf(infusion.remainingBlocks())
                        : "0";
            }
            case "island_generator_level"-> String.valueOf(island.getGeneratorLevel());
            case "island_generator_name" -> {
                GeneratorPrestige prestige = plugin.getGeneratorService().currentPrestige(island);
                yield prestige != null
                        ? plugin.getMessages().translate(prestige.displayName())
                        : "";
            }
            // Unrecognised keys return null rather than an empty string.
            default -> null;
        };
    }

    private String roleName(Island island, OfflinePlayer player) {
        // The owner check comes first, so the owner gets a fixed label whatever role id is stored
        // for them.
        if (island.isOwner(player.getUniqueId())) return "Proprietario";
        RoleDefinition role = plugin.getConfigManager().getRole(island.getRoleId(player.getUniqueId()));
        // "?" appears when the stored role id has no configured definition.
        return role != null ? plugin.getMessages().translate(role.displayName()) : "?";
    }

    /** Nome leggibile del proprietario, anche se offline. */
    private String offlineName(UUID id) {
        OfflinePlayer offline = plugin.getServer().getOfflinePlayer(id);
        // When the server has no stored name, the first eight characters of the UUID string are
        // used, such as "123e4567" from a UUID beginning that way.
        return offline.getName() != null ? offline.getName() : id.toString().substring(0, 8);
    }
}
