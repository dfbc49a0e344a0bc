package net.lorletix.oneblock.license;

/** Una licenza accettata dal server delle licenze. */
public record License(String key, String holder) {

    public String describe() {
        return holder + " (" + LicenseKey.mask(key) + ")";
    }
}
