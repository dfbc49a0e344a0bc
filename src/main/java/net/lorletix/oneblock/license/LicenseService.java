/*
 * Keeps the plugin's licence tier in memory and switches it between free and premium by asking the
 * configured licence server over HTTP. reload and activate both go through confirm, which checks
 * the key's form locally and then posts it with this server's fingerprint through ask. An accepted
 * answer goes to accept; any other answer goes to setFree, or to the grace state when the server
 * cannot be reached. claim runs the purchase-code exchange on a worker thread and passes the
 * returned key to activate on the main thread. Other code reads the outcome through limits, tier,
 * isPremium, feature and require.
 */
package net.lorletix.oneblock.license;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Duration;
import java.util.HexFormat;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.lorletix.oneblock.ShadowOneBlockPlugin;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Stato della licenza. Solo l'accettazione del server delle licenze (config.yml
 * {@code license.server}), ottenuta in questa esecuzione, sblocca la versione Premium; se poi il
 * server non risponde, {@link State#GRACE} la tiene valida per {@link #GRACE_DAYS} giorni.
 */
public class LicenseService {

    public enum Tier { FREE, PREMIUM }

    /**
     * REFUSED is set only when the server explicitly refuses; a malformed key, a missing server,
     * or an unreachable server without grace all leave UNLICENSED.
     */
    public enum State { UNLICENSED, ACTIVE, GRACE, REFUSED }

    /**
     * Counted in whole days from the last acceptance in this run; see graceDaysLeft.
     */
    static final long GRACE_DAYS = 7;

    private final ShadowOneBlockPlugin plugin;
    /**
     * Feature names already reported by feature, so each one is logged once per run; the
     * concurrent key set tolerates calls from several threads.
     */
    private final Set<String> noticed = ConcurrentHashMap.newKeySet();
    /**
     * Volatile so that writes from reload or activate are seen by readers on other threads. accept
     * and setFree always change tier and license together, so tier is PREMIUM exactly when license
     * is non-null.
     */
    private volatile Tier tier = Tier.FREE;
    private volatile State state = State.UNLICENSED;
    private volatile String reasonKey = "license.reason.not-activated";
    private volatile License license;
    /**
     * Wall-clock millis of the last accept; it only has meaning while license is non-null.
     */
    private volatile long acceptedAt;

    public LicenseService(ShadowOneBlockPlugin plugin) {
        this.plugin = plugin;
    }

    /** Chiede al server di confermare la chiave salvata, se ce n'è una. */
    public void start() {
        reload();
    }

    /**
     * Outcomes: a blank key gives UNLICENSED with no request, a confirmed key gives ACTIVE, and an
     * unreachable server may give GRACE; anything else falls back to free.
     */
    public void reload() {
        String key = plugin.getConfig().getString("license.key", "");
        if (key == null || key.isBlank()) {
            setFree(State.UNLICENSED, "license.reason.not-activated");
            return;
        }
        LicenseKey.Result result = confirm(key);
        if (result.ok()) {
            accept(result.license());
        } else if (result.status() == LicenseKey.Status.UNREACHABLE && license != null && graceDaysLeft() > 0) {
            state = State.GRACE;
            reasonKey = "license.reason.unreachable";
        } else {
            // An explicit refusal becomes REFUSED; INVALID_FORMAT, NO_SERVER, and an unreachable
            // server without grace become UNLICENSED. In every case the reason key comes from
            // reasonOf.
            setFree(result.status() == LicenseKey.Status.REFUSED ? State.REFUSED : State.UNLICENSED, reasonOf(result.status()));
        }
    }

    /** Controlla la forma della chiave e la fa confermare al server; se accettata la salva. */
    public LicenseKey.Result activate(String key) {
        // The key is written to the config only after the server accepts it, so a rejected key
        // never replaces the saved one. The value saved is the key of the accepted License, not
        // the raw input.
        LicenseKey.Result result = confirm(key);
        if (result.ok()) {
            plugin.getConfig().set("license.key", result.license().key());
            plugin.saveConfig();
            accept(result.license());
        }
        return result;
    }

    /** Scambia un codice d'acquisto con una chiave, fuori dal thread principale, e riferisce al giocatore. */
    public void claim(Player player, String purchaseCode) {
        // The acknowledgement is sent at once. The HTTP exchange runs on an async task, and the
        // result is applied back on the main thread, where activate writes and saves the config.
        plugin.getMessages().send(player, "license.claim-sent");
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            Answer answer = ask("claim", "code", purchaseCode);
            Bukkit.getScheduler().runTask(plugin, () -> {
                // Returned text is treated as a key and passed to activate, which checks its form
                // and asks the server again with the activate action. When there is no text, the
                // claim request's own status is reported.
                LicenseKey.Result result = answer.text() != null ? activate(answer.text()) : LicenseKey.Result.failure(answer.status());
                if (result.ok()) {
                    plugin.getMessages().send(player, "license.activate-ok", "%licence%", result.license().describe());
                    plugin.getMessages().send(player, "license.tier", "%tier%", tier.name());
                } else {
                    plugin.getMessages().send(player, "license.claim-failed", "%reason%", plugin.getMessages().line(reasonOf(result.status())));
                }
            });
        });
    }

    /**
     * FULL also covers the GRACE state, because grace leaves the tier at PREMIUM.
     */
    public Limits limits() {
        return tier == Tier.PREMIUM ? Limits.FULL : Limits.FREE;
    }

    public Tier tier() { return tier; }

    public boolean isPremium() { return tier == Tier.PREMIUM; }

    public State state() { return state; }

    public String reasonKey() { return reasonKey; }

    public License license() { return license; }

    /**
     * Example: accepted 3 days and 5 hours ago, toDays gives 3 and the result is 4. After 9 days
     * the raw value would be -2, so it is clamped to 0.
     */
    public long graceDaysLeft() {
        if (license == null) {
            return 0;
        }
        long days = Duration.ofMillis(System.currentTimeMillis() - acceptedAt).toDays();
        return Math.max(0, GRACE_DAYS - days);
    }

    public String maskedKey() {
        return LicenseKey.mask(plugin.getConfig().getString("license.key", ""));
    }

    /** Identità stabile di questo server: hash della cartella del server. */
    public String fingerprint() {
        try {
            // Hashes, as UTF-8, the absolute path two directories above the data folder, so the
            // value changes if the server directory moves. Only the first 8 of the 32 digest bytes
            // are kept, giving 16 uppercase hex digits.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(
                    plugin.getDataFolder().getAbsoluteFile().getParentFile().getParent().getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(hash, 0, 8).toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform implementation must support SHA-256, so this wraps a checked
            // exception that should not occur.
            throw new IllegalStateException(e);
        }
    }

    /** Restituisce {@code allowed}; se è false avvisa una volta in console che la funzione è Premium. */
    public boolean feature(String name, boolean allowed) {
        // add returns false for a name already seen. The console line therefore appears once per
        // name, while allowed is still returned on every call.
        if (!allowed && noticed.add(name)) {
            plugin.getLogger().info(name + ": disponibile solo nella versione Premium.");
        }
        return allowed;
    }

    /** Se la funzione non è sbloccata lo dice al giocatore e restituisce false. */
    public boolean require(Player player, String featureKey) {
        // Limits.allows returns false for any key it does not list, for FREE and FULL alike.
        if (limits().allows(featureKey)) {
            return true;
        }
        plugin.getMessages().send(player, "license.premium-only", "%feature%", plugin.getMessages().line(featureKey));
        return false;
    }

    private LicenseKey.Result confirm(String key) {
        // A malformed key is rejected locally, without any network request.
        if (!LicenseKey.wellFormed(key)) {
            return LicenseKey.Result.failure(LicenseKey.Status.INVALID_FORMAT);
        }
        String normalized = LicenseKey.normalize(key);
        // The normalized form is both sent and stored in the License, so the server and the saved
        // config use the same spelling.
        Answer answer = ask("activate", "key", normalized);
        // A non-null text becomes a License pairing the key with the server's text; otherwise the
        // status from ask is passed through.
        return answer.text() == null
                ? LicenseKey.Result.failure(answer.status())
                : new LicenseKey.Result(true, new License(normalized, answer.text()), LicenseKey.Status.OK);
    }

    /** The licence server's accepted text, or null with the reason. */
    private record Answer(String text, LicenseKey.Status status) {}

    /**
     * POST {@code <server>/<action>} con il valore e l'impronta; la risposta 200 porta il testo
     * accettato, ogni altra risposta è un rifiuto.
     */
    private Answer ask(String action, String field, String value) {
        // Runs on the caller's thread and can block for up to the two 5 second timeouts.
        String server = plugin.getConfig().getString("license.server", "");
        if (server == null || server.isBlank()) {
            // With no server configured there is no network call, and the result is NO_SERVER.
            return new Answer(null, LicenseKey.Status.NO_SERVER);
        }
        // Only the value is URL-encoded. The field names are fixed and the fingerprint is hex, so
        // neither needs encoding.
        String body = field + "=" + URLEncoder.encode(value, StandardCharsets.UTF_8)
                + "&fingerprint=" + fingerprint();
        try {
            // Trailing slashes are stripped before the action is appended, so a server value
            // ending in one or more slashes still gives a single slash before the action.
            HttpRequest request = HttpRequest.newBuilder(URI.create(server.replaceAll("/+$", "") + "/" + action))
                    .timeout(Duration.ofSeconds(5))
                    .header("Content-Type", "application/x-www-form-urlencoded")
                    .POST(HttpRequest.BodyPublishers.ofString(body))
                    .build();
            // Both the connect timeout and the whole-request timeout are 5 seconds; a new client
            // is built for each call.
            HttpResponse<String> response = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build()
                    .send(request, HttpResponse.BodyHandlers.ofString());
            // Only status 200 with a non-blank body counts as acceptance. A 200 with an empty
            // body, or any other status, is REFUSED.
            return response.statusCode() == 200 && !response.body().isBlank()
                    ? new Answer(response.body().trim(), LicenseKey.Status.OK)
                    : new Answer(null, LicenseKey.Status.REFUSED);
        } catch (IOException | IllegalArgumentException e) {
            // Network failures, timeouts, and a server value that URI.create cannot parse all
            // become UNREACHABLE, which reload may turn into grace.
            return new Answer(null, LicenseKey.Status.UNREACHABLE);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the calling thread can still see that it was
            // interrupted.
            Thread.currentThread().interrupt();
            return new Answer(null, LicenseKey.Status.UNREACHABLE);
        }
    }

    private void accept(License accepted) {
        license = accepted;
        // Each acceptance restarts the grace window from now.
        acceptedAt = System.currentTimeMillis();
        tier = Tier.PREMIUM;
        state = State.ACTIVE;
        reasonKey = "license.reason.none";
    }

    private void setFree(State newState, String newReason) {
        // Clearing license makes graceDaysLeft return 0, so later unreachable reloads cannot enter
        // grace.
        license = null;
        tier = Tier.FREE;
        state = newState;
        reasonKey = newReason;
    }

    private static String reasonOf(LicenseKey.Status status) {
        // An exhaustive switch over the status enum, mapping each status to the message key shown
        // to players.
        return switch (status) {
            case OK -> "license.reason.none";
            case INVALID_FORMAT -> "license.reason.invalid-key";
            case NO_SERVER -> "license.reason.no-server";
            case UNREACHABLE -> "license.reason.unreachable";
            case REFUSED -> "license.reason.refused";
        };
    }
}
