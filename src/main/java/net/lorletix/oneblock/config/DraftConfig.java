package net.lorletix.oneblock.config;

import java.util.Map;

/** Impostazioni della votazione di fase (sezione draft di phases.yml) e le mutazioni. */
public record DraftConfig(boolean enabled, int candidates, int secondsToVote, int ownerVoteWeight, int lookAhead,
                          boolean allowRepeat, boolean mutationsEnabled, Map<String, MutationDefinition> mutations) {

    public static DraftConfig disabled() {
        return new DraftConfig(false, 3, 60, 2, 3, false, false, Map.of());
    }

    /** Mai null: un id null o sconosciuto dà {@link MutationDefinition#NONE}. */
    public MutationDefinition mutation(String id) {
        return id == null ? MutationDefinition.NONE : mutations.getOrDefault(id, MutationDefinition.NONE);
    }

    public double totalMutationWeight() {
        return mutations.values().stream().mapToDouble(m -> Math.max(0, m.weight())).sum();
    }
}
