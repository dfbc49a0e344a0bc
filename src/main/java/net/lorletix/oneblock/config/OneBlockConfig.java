package net.lorletix.oneblock.config;

import java.util.List;

import org.bukkit.Material;

/** phases.yml: le fasi nell'ordine del file. */
public record OneBlockConfig(boolean enabled, List<OneBlockPhase> phases, Material fallbackMaterial, boolean loopAtEnd,
                             boolean actionBarProgress, boolean announcePhase, int regenDelayTicks) {

    public boolean usable() {
        return enabled && !phases.isEmpty();
    }

    public OneBlockPhase byId(String id) {
        return id == null ? null : phases.stream().filter(p -> p.id().equals(id)).findFirst().orElse(null);
    }

    public OneBlockPhase first() {
        return phases.isEmpty() ? null : phases.get(0);
    }

    public int indexOf(String id) {
        for (int i = 0; i < phases.size(); i++) {
            if (phases.get(i).id().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /** La fase dopo {@code id}; dopo l'ultima la prima se loopAtEnd, altrimenti null. Un id sconosciuto dà la prima. */
    public OneBlockPhase next(String id) {
        int index = indexOf(id);
        if (index < 0) {
            return first();
        }
        if (index + 1 < phases.size()) {
            return phases.get(index + 1);
        }
        return loopAtEnd ? first() : null;
    }

    public int size() {
        return phases.size();
    }
}
