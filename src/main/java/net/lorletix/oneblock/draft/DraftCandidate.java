package net.lorletix.oneblock.draft;

/**
 * Una fase proposta alla votazione insieme alla mutazione che porterà con sé.
 *
 * @param phaseId la fase
 * @param mutationId la mutazione del blocco, {@code null} se non ne ha
 */
public record DraftCandidate(String phaseId, String mutationId) {

    /** Serializza per la persistenza: {@code phase_id:mutation_id}. */
    public String serialize() {
        // A null mutation is written as an empty string after the colon, so "p2" with no mutation
        // becomes "p2:".
        return phaseId + ":" + (mutationId == null ? "" : mutationId);
    }

    /** Rilegge una candidata salvata, restituendo {@code null} se il dato è rovinato. */
    public static DraftCandidate deserialize(String raw) {
        if (raw == null || raw.isBlank()) {
            return null;
        }
        // The split is at the first colon, so a mutation id may itself contain colons. A blank
        // mutation reads back as null, matching what serialize writes.
        int separator = raw.indexOf(':');
        if (separator < 0) {
            return new DraftCandidate(raw, null);
        }
        String phaseId = raw.substring(0, separator);
        String mutationId = raw.substring(separator + 1);
        if (phaseId.isBlank()) {
            return null;
        }
        return new DraftCandidate(phaseId, mutationId.isBlank() ? null : mutationId);
    }
}
