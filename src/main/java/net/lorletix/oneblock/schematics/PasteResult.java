package net.lorletix.oneblock.schematics;

/**
 * Risultato di un incolla asincrono: estensione reale dell'immagine impressa nel mondo
 * in coordinate assolute d'area.
 */
public record PasteResult(
    boolean success,
    int minX, int minY, int minZ,
    int maxX, int maxY, int maxZ
) {
    /**
     * The coordinates of a failure are all zero. Check success before reading the bounds.
     */
    public static PasteResult failure() {
        return new PasteResult(false, 0, 0, 0, 0, 0, 0);
    }
}
