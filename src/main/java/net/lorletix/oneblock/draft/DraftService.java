package net.lorletix.oneblock.draft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import net.lorletix.oneblock.ShadowOneBlockPlugin;
import net.lorletix.oneblock.config.DraftConfig;
import net.lorletix.oneblock.config.MutationDefinition;
import net.lorletix.oneblock.config.OneBlockConfig;
import net.lorletix.oneblock.config.OneBlockPhase;
import net.lorletix.oneblock.gui.menus.PhaseDraftMenu;
import net.lorletix.oneblock.island.Island;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/**
 * Apre, tiene e risolve le votazioni che scelgono la prossima fase.
 *
 * <p>I candidati sono le fasi fino a {@code look-ahead} passi avanti e, con
 * {@code allow-repeat}, anche quelle già superate.</p>
 *
 * <p>Il capo conta più di un membro ({@code owner-vote-weight}). Se tutti i membri
 * online hanno votato prima del timer il risultato si forza subito, altrimenti vince
 * la maggioranza allo scadere.</p>
 */
public class DraftService {

    /** Voti già raccolti per una votazione ancora aperta. */
    private static final class Vote {
        /** Le fasi in lizza. */
        private final List<DraftCandidate> candidates;
        /** Chi ha votato e per quale indice. */
        private final Map<UUID, Integer> ballots = new LinkedHashMap<>();
        /** Timer che chiude la votazione a scadenza. */
        private BukkitTask deadline;
        /** Istante di scadenza in millisecondi. */
        private long endsAt;

        private Vote(List<DraftCandidate> candidates) {
            this.candidates = candidates;
        }
    }

    private final ShadowOneBlockPlugin plugin;
    /** Votazioni aperte per id isola. */
    private final Map<UUID, Vote> open = new ConcurrentHashMap<>();

    public DraftService(ShadowOneBlockPlugin plugin) {
        this.plugin = plugin;
    }

    private DraftConfig config() {
        return plugin.getConfigManager().getDraftConfig();
    }

    private OneBlockConfig phases() {
        return plugin.getConfigManager().getOneBlockConfig();
    }

    /** Se questa isola può aprire una votazione adesso. */
    public boolean canOpenFor(Island island) {
        if (!plugin.limits().phaseDraft() || !config().enabled()) {
            return false;
        }
        OneBlockPhase current = plugin.getOneBlockService().phaseOf(island);
        // At least two candidates are needed, the same threshold open and restorePending use. A
        // single phase would leave nothing to choose.
        return current != null && pickCandidatePhases(island, current).size() >= 2;
    }

    /** Candidate della votazione aperta, leggibili anche dopo un riavvio. */
    public List<DraftCandidate> candidatesOf(Island island) {
        Vote vote = open.get(island.getId());
        if (vote != null) {
            // When no vote is running, the candidates saved on the island are read back instead.
            return List.copyOf(vote.candidates);
        }
        return parseCandidates(island);
    }

    /** Se c'è una votazione aperta in questo momento. */
    public boolean hasOpenVote(Island island) {
        return open.containsKey(island.getId());
    }

    /** Secondi rimasti alla scadenza, oppure 0 se non c'è votazione. */
    public long secondsLeft(Island island) {
        Vote vote = open.get(island.getId());
        if (vote == null) {
            return 0L;
        }
        // Integer division truncates, so 1,999 ms left shows as 1 second. A deadline already past
        // shows as 0.
        return Math.max(0L, (vote.endsAt - System.currentTimeMillis()) / 1000L);
    }

    /** Voti contati, già ponderati, per un candidato. */
    public int votesFor(Island island, int index) {
        Vote vote = open.get(island.getId());
        if (vote == null) {
            return 0;
        }
        int total = 0;
        for (Map.Entry<UUID, Integer> ballot : vote.ballots.entrySet()) {
            if (ballot.getValue() == index) {
                total += weightOf(island, ballot.getKey());
            }
        }
        return total;
    }

    /** Indice scelto da un giocatore in questa votazione, {@code -1} se non ha votato. */
    public int voteOf(Island island, UUID playerId) {
        Vote vote = open.get(island.getId());
        return vote == null ? -1 : vote.ballots.getOrDefault(playerId, -1);
    }

    /** Peso del voto: il capo vale {@code owner-vote-weight}, gli altri uno. */
    private int weightOf(Island island, UUID playerId) {
        // The owner's weight is never below 1, even when configured as 0 or negative. With weight
        // 3, the owner alone outvotes two members who pick another phase (3 to 2).
        return island.isOwner(playerId) ? Math.max(1, config().ownerVoteWeight()) : 1;
    }

    /**
     * Apre una votazione dopo che {@code completed} si è svuotata.
     *
     * @param initiator a chi mostrare subito il menu di voto, {@code null} per nessuno
     */
    public void open(Island island, OneBlockPhase completed, Player initiator) {
        List<OneBlockPhase> phaseCandidates = pickCandidatePhases(island, completed);
        if (phaseCandidates.size() < 2) {
            // Nulla su cui votare: si procede con la fase successiva.
            plugin.getOneBlockService().startPhase(island, phases().next(completed.id()), null);
            return;
        }
        List<DraftCandidate> candidates = new ArrayList<>(phaseCandidates.size());
        for (OneBlockPhase phase : phaseCandidates) {
            candidates.add(new DraftCandidate(phase.id(), rollMutation()));
        }
        startVote(island, candidates, initiator);
    }

    /** Avvia la finestra di voto con i candidati già decisi. */
    private void startVote(Island island, List<DraftCandidate> candidates, Player initiator) {
        // Votes are keyed by island, so a previous timer left running would resolve this new vote.
        // Cancelling it first prevents that.
        cancel(island);
        Vote vote = new Vote(List.copyOf(candidates));
        // The 1000L forces long arithmetic, so a large seconds value cannot overflow int.
        vote.endsAt = System.currentTimeMillis() + config().secondsToVote() * 1000L;
        open.put(island.getId(), vote);

        // I candidati entrano a far parte dello stato, così reggono un riavvio.
        List<String> serialized = new ArrayList<>(candidates.size());
        for (DraftCandidate candidate : candidates) {
            serialized.add(candidate.serialize());
        }
        // The serialized list is stored on the island so restorePending can rebuild the vote after
        // a restart.
        island.setDraftCandidates(serialized);
        plugin.getOneBlockMessenger().persistPhaseState(island);

        plugin.getOneBlockMessenger().broadcast(island, "oneblock.draft.opened",
                Map.of("%seconds%", String.valueOf(config().secondsToVote()),
                        "%count%", String.valueOf(candidates.size())));
        for (Player member : plugin.getOneBlockService().onlineMembers(island)) {
            member.playSound(member.getLocation(), Sound.BLOCK_BEACON_ACTIVATE, 1.0F, 1.4F);
        }

        // Bukkit schedules in ticks at 20 per second. The vote is already in the map when this is
        // created, and resolve tolerates a null deadline.
        vote.deadline = Bukkit.getScheduler().runTaskLater(plugin,
                () -> resolve(island, false), config().secondsToVote() * 20L);

        if (initiator != null) {
            new PhaseDraftMenu(plugin, island, initiator).open(plugin.getMenuManager());
        }
    }

    /**
     * Le fasi fra cui si deve scegliere. Si parte dalla successiva e si allarga fino a
     * {@code look-ahead}; le fasi già viste entrano solo con {@code allow-repeat}.
     */
    private List<OneBlockPhase> pickCandidatePhases(Island island, OneBlockPhase completed) {
        OneBlockConfig config = phases();
        int currentIndex = config.indexOf(completed.id());
        List<OneBlockPhase> pool = new ArrayList<>();
        // Look-ahead is at least 1, so the next phase is always tried.
        int lookAhead = Math.max(1, config().lookAhead());

        for (int offset = 1; offset <= lookAhead; offset++) {
            int index = currentIndex + offset;
            // Past the last phase, the search wraps only with loopAtEnd; otherwise it stops.
            // Example: 5 phases, current index 3, look-ahead 3 gives indices 4, 0, 1 when looping,
            // and only 4 when not.
            if (index >= config.size()) {
                if (!config.loopAtEnd()) {
                    break;
                }
                index %= config.size();
            }
            OneBlockPhase phase = config.phases().get(index);
            // Wrapping on a short phase list can reach the same phase twice, and it can even reach
            // the completed phase. Duplicates are skipped.
            if (!pool.contains(phase)) {
                pool.add(phase);
            }
        }

        if (config().allowRepeat()) {
            // This range includes the completed phase itself, so with allow-repeat the island may
            // vote to replay it.
            for (int index = 0; index <= currentIndex && index < config.size(); index++) {
                OneBlockPhase phase = config.phases().get(index);
                if (!pool.contains(phase)) {
                    pool.add(phase);
                }
            }
        }

        if (pool.isEmpty()) {
            return List.of();
        }
        // The pool is shuffled, then the first "candidates" entries are taken. The copy keeps the
        // returned list independent of the pool.
        Collections.shuffle(pool, ThreadLocalRandom.current());
        int wanted = Math.min(config().candidates(), pool.size());
        return new ArrayList<>(pool.subList(0, wanted));
    }

    /** Estrae la mutazione del prossimo blocco, oppure {@code null} se lascia liscio. */
    private String rollMutation() {
        DraftConfig config = config();
        if (!config.mutationsEnabled()) {
            return null;
        }
        double total = config.totalMutationWeight();
        if (total <= 0D) {
            return null;
        }
        // This is a weighted draw. Example: weights 1 and 3 give a total of 4; a roll of 2.5 minus
        // 1 leaves 1.5, and minus 3 goes below zero, so the second mutation wins. Negative weights
        // count as 0.
        double roll = ThreadLocalRandom.current().nextDouble(total);
        for (MutationDefinition mutation : config.mutations().values()) {
            roll -= Math.max(0D, mutation.weight());
            if (roll < 0D) {
                return mutation.id();
            }
        }
        // Reached only when the clamped weights sum to no more than the roll.
        return null;
    }

    /** Registra un voto. Restituisce {@code false} se la scelta non è valida o non membro. */
    public boolean vote(Island island, Player voter, int index) {
        Vote vote = open.get(island.getId());
        if (vote == null || index < 0 || index >= vote.candidates.size()) {
            return false;
        }
        // Ballots are keyed by player UUID. Voting again replaces the earlier choice instead of
        // adding a second vote.
        if (!island.isMember(voter.getUniqueId())) {
            return false;
        }
        vote.ballots.put(voter.getUniqueId(), index);
        // A phase missing from the current configuration is announced as "?" rather than failing.
        OneBlockPhase phase = phases().byId(vote.candidates.get(index).phaseId());
        plugin.getOneBlockMessenger().broadcast(island, "oneblock.draft.voted",
                Map.of("%player%", voter.getName(),
                        "%phase%", phase != null
                                ? plugin.getMessages().translate(phase.displayName()) : "?"));

        // Se hanno votato tutti gli online inutile aspettare la scadenza.
        int online = plugin.getOneBlockService().onlineMembers(island).size();
        // Only online members are counted. Offline members' earlier ballots still count in the
        // tally, but they do not hold the vote open. The online > 0 check keeps an empty island
        // from resolving at once.
        long votedOnline = plugin.getOneBlockService().onlineMembers(island).stream()
                .filter(member -> vote.ballots.containsKey(member.getUniqueId())).count();
        if (online > 0 && votedOnline >= online) {
            resolve(island, true);
        }
        return true;
    }

    /**
     * Chiude la votazione e fa partire la fase vincente.
     *
     * @param early {@code true} se si è chiusa perché hanno votato tutti, non per timeout
     */
    public void resolve(Island island, boolean early) {
        // The vote is removed before anything else, so a timer firing after an early resolve, or a
        // second call, finds nothing and returns.
        Vote vote = open.remove(island.getId());
        if (vote == null) {
            return;
        }
        if (vote.deadline != null) {
            vote.deadline.cancel();
        }

        // bestScore starts at -1, so the first candidate always takes the lead. A strict
        // comparison keeps the lowest index on ties, and with no ballots at all, index 0 wins.
        int bestIndex = 0;
        int bestScore = -1;
        for (int index = 0; index < vote.candidates.size(); index++) {
            int score = 0;
            for (Map.Entry<UUID, Integer> ballot : vote.ballots.entrySet()) {
                if (ballot.getValue() == index) {
                    score += weightOf(island, ballot.getKey());
                }
            }
            if (score > bestScore) {
                bestScore = score;
                bestIndex = index;
            }
        }

        DraftCandidate winner = vote.candidates.get(bestIndex);
        OneBlockPhase phase = phases().byId(winner.phaseId());
        if (phase == null) {
            // Candidato sparito dalla configurazione nel frattempo: si ricade sulla fase successiva.
            island.setDraftCandidates(List.of());
            plugin.getOneBlockMessenger().persistPhaseState(island);
            plugin.getOneBlockService().startPhase(island, phases().next(island.getPhaseId()), null);
            return;
        }

        plugin.getOneBlockMessenger().broadcast(island, "oneblock.draft.resolved",
                Map.of("%phase%", plugin.getMessages().translate(phase.displayName()),
                        "%votes%", String.valueOf(Math.max(0, bestScore)),
                        "%how%", plugin.getMessages().line(early
                                ? "oneblock.draft.how-everyone" : "oneblock.draft.how-timeout")));
        plugin.getOneBlockService().startPhase(island, phase, winner.mutationId());
    }

    /** Annulla una votazione senza risolverla. */
    public void cancel(Island island) {
        Vote vote = open.remove(island.getId());
        if (vote != null && vote.deadline != null) {
            vote.deadline.cancel();
        }
    }

    /**
     * Ricostruisce le votazioni rimaste aperte al precedente spegnimento del server.
     *
     * <p>Si replicano a partire dai candidati salvati sull'isola: i voti già espressi
     * sono persi e il timer riparte da zero.</p>
     */
    public void restorePending() {
        if (!plugin.limits().phaseDraft() || !config().enabled()) {
            return;
        }
        int restored = 0;
        for (Island island : plugin.getIslandManager().snapshot()) {
            List<DraftCandidate> candidates = parseCandidates(island);
            // Islands with fewer than two valid saved candidates are skipped, and their stored
            // list is left untouched.
            if (candidates.size() < 2) {
                continue;
            }
            // startVote persists the candidates again and starts a full new timer. Ballots cast
            // before the shutdown are not kept.
            startVote(island, candidates, null);
            restored++;
        }
        if (restored > 0) {
            plugin.getLogger().info("Reopened " + restored + " phase draft(s) left running by the previous session.");
        }
    }

    /** Rilegge i candidati salvati sull'isola scartando quelli ormai inesistenti. */
    private List<DraftCandidate> parseCandidates(Island island) {
        List<DraftCandidate> candidates = new ArrayList<>();
        for (String raw : island.getDraftCandidates()) {
            DraftCandidate candidate = DraftCandidate.deserialize(raw);
            // Corrupt entries and phases no longer in the configuration are dropped silently.
            if (candidate == null || phases().byId(candidate.phaseId()) == null) {
                continue;
            }
            candidates.add(candidate);
        }
        return candidates;
    }
}
