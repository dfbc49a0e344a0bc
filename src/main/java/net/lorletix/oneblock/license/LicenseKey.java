package net.lorletix.oneblock.license;

import java.util.Locale;
import java.util.regex.Pattern;

/** Forma di una chiave di licenza: {@code SOB-XXXXX-XXXXX-XXXXX-XXXXX} (lettere maiuscole e cifre). */
public final class LicenseKey {

    private static final Pattern FORM = Pattern.compile("SOB(-[A-Z0-9]{5}){4}");

    public enum Status { OK, INVALID_FORMAT, NO_SERVER, UNREACHABLE, REFUSED }

    public record Result(boolean ok, License license, Status status) {

        static Result failure(Status status) {
            return new Result(false, null, status);
        }
    }

    private LicenseKey() {}

    public static String normalize(String key) {
        return key == null ? "" : key.trim().toUpperCase(Locale.ROOT);
    }

    public static boolean wellFormed(String key) {
        return FORM.matcher(normalize(key)).matches();
    }

    public static String mask(String key) {
        String k = normalize(key);
        if (k.isEmpty()) {
            return "nessuna";
        }
        return k.length() <= 8 ? "****" : k.substring(0, 4) + "****" + k.substring(k.length() - 4);
    }
}
