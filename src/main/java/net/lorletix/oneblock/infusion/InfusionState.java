package net.lorletix.oneblock.infusion;

/**
 * Snapshot of an island's active (or depleted) infusion: which affinity is
 * running, how many blocks it still biases and how strongly.
 */
public record InfusionState(String affinityId, int remainingBlocks, double bias, int items) {

    /**
     * All four conditions must hold; a stored state with zero blocks or zero bias is inactive.
     */
    public boolean active() {
        return affinityId != null && !affinityId.isBlank() && remainingBlocks > 0 && bias > 0.0;
    }

    /** Same state, one block further along. */
    public InfusionState consumeOne() {
        // Clamped at 0, so calling this on a depleted state never goes negative.
        return new InfusionState(affinityId, Math.max(0, remainingBlocks - 1), bias, items);
    }

    /** Compact storage form: "affinity;blocks;bias;items". */
    public String serialize() {
        // Bias is kept to three decimals, so 0.12345 is stored as 0.123.
        return affinityId + ";" + remainingBlocks + ";" + (Math.round(bias * 1000) / 1000.0) + ";" + items;
    }

    public static InfusionState deserialize(String raw) {
        if (raw == null) {
            return null;
        }
        String[] parts = raw.split(";");
        // Returns null for fewer than three fields or any unparsable number.
        if (parts.length < 3) {
            return null;
        }
        try {
            int remaining = Integer.parseInt(parts[1]);
            double bias = Double.parseDouble(parts[2]);
            // A three-field string is accepted and gets items 0.
            int items = parts.length >= 4 ? Integer.parseInt(parts[3]) : 0;
            return new InfusionState(parts[0], remaining, bias, items);
        } catch (NumberFormatException ignored) {
            return null;
        }
    }
}
