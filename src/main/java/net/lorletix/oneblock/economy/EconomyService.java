package net.lorletix.oneblock.economy;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Accesso all'economia del server, separato fra transazioni e formattazione.
 *
 * <p>Le transazioni passano da Vault. La formattazione passa da un rilevamento runtime
 * di {@code net.lorletix.basics.api.economy.EconomyProvider}, cercato per nome della
 * classe. Se la suite non c'è si resta su {@code format()} di Vault, e se manca anche
 * Vault l'importo decade a numero nudo.</p>
 */
public class EconomyService {

    /**
     * The class names are kept as strings and loaded with Class.forName. Neither Vault nor the
     * suite has to be present for this class to load.
     */
    private static final String VAULT_ECONOMY = "net.milkbowl.vault.economy.Economy";
    private static final String SUITE_ECONOMY =
            "net.lorletix.basics.api.economy.EconomyProvider";

    private final JavaPlugin plugin;

    // Vault, se c'è, usato per riflessione.
    private Object vault;
    private Method vaultHas;
    private Method vaultWithdraw;
    private Method vaultDeposit;
    private Method vaultBalance;
    private Method vaultFormat;
    private String vaultName = "";

    // La suite, se c'è. Serve solo a formattare.
    private Object suite;
    private Method suiteFormat;
    private Method suiteDefaultCurrency;
    private String suiteId = "";

    public EconomyService(JavaPlugin plugin) {
        this.plugin = plugin;
        detect();
    }

    /** (Ri)rileva i provider di Vault e di ShadowBasics. */
    public void detect() {
        boolean hadVault = vault != null;
        attachVault();
        attachSuite();
        // Logging happens only when Vault goes from absent to present, so repeated detect calls
        // don't repeat the message.
        if (vault != null && !hadVault) {
            plugin.getLogger().info("Economy hooked through Vault (" + vaultName + ").");
        }
    }

    /** Aggancio facoltativo a Vault per le transazioni. */
    private void attachVault() {
        // Both fields are reset first, so any early return or failure leaves Vault disabled. Stale
        // Method fields are never used while vault is null.
        vault = null;
        vaultName = "";
        if (Bukkit.getPluginManager().getPlugin("Vault") == null) {
            return;
        }
        try {
            Class<?> economyClass = Class.forName(VAULT_ECONOMY);
            RegisteredServiceProvider<?> registration =
                    Bukkit.getServicesManager().getRegistration(economyClass);
            if (registration == null || registration.getProvider() == null) {
                return;
            }
            vaultHas = economyClass.getMethod("has", OfflinePlayer.class, double.class);
            vaultWithdraw = economyClass.getMethod("withdrawPlayer", OfflinePlayer.class, double.class);
            vaultDeposit = economyClass.getMethod("depositPlayer", OfflinePlayer.class, double.class);
            vaultBalance = economyClass.getMethod("getBalance", OfflinePlayer.class);
            vaultFormat = economyClass.getMethod("format", double.class);
            // The provider is assigned only after every method has resolved. A missing method
            // therefore leaves Vault disabled instead of half hooked.
            vault = registration.getProvider();
            Object name = economyClass.getMethod("getName").invoke(vault);
            vaultName = name == null ? "?" : name.toString();
        } catch (Throwable ignored) {
            vault = null;
        }
    }

    /** Aggancio facoltativo alla suite, usato solo per la formattazione. */
    private void attachSuite() {
        suite = null;
        suiteId = "";
        Plugin hub = Bukkit.getPluginManager().getPlugin("ShadowBasics");
        if (hub == null || !hub.isEnabled()) {
            return;
        }
        try {
            // The contract is loaded through the suite's own class loader without initialising it.
            // The service registry matches by Class object, so the lookup must use the class the
            // suite registered.
            Class<?> contract = Class.forName(SUITE_ECONOMY, false, hub.getClass().getClassLoader());
            RegisteredServiceProvider<?> registration =
                    Bukkit.getServicesManager().getRegistration(contract);
            if (registration == null || registration.getProvider() == null) {
                return;
            }
            Object candidate = registration.getProvider();
            Object available = contract.getMethod("available").invoke(candidate);
            // A provider that reports itself unavailable, or returns anything other than
            // Boolean.TRUE, is ignored.
            if (!Boolean.TRUE.equals(available)) {
                return;
            }
            suiteFormat = contract.getMethod("format", BigDecimal.class, String.class, Locale.class);
            suiteDefaultCurrency = contract.getMethod("defaultCurrency");
            suite = candidate;
            Object id = contract.getMethod("id").invoke(suite);
            suiteId = id == null ? "?" : id.toString();
        } catch (Throwable ignored) {
            suite = null;
        }
    }

    /** Se è disponibile almeno l'economia transazionale. */
    public boolean isAvailable() {
        // Availability depends only on Vault, because the suite is used for formatting alone.
        return vault != null;
    }

    /** Descrizione della sorgente attiva. */
    public String sourceName() {
        if (vault == null && suite == null) {
            return "assente - ogni costo in monete vale 0 e i reward in monete sono saltati";
        }
        StringBuilder text = new StringBuilder();
        text.append(vault == null ? "nessuna transazione (Vault assente)" : "Vault (" + vaultName + ")");
        if (suite != null) {
            text.append(" + formattazione dalla suite (").append(suiteId).append(')');
        }
        return text.toString();
    }

    /** Il giocatore ha almeno {@code amount}. {@code false} se l'economia manca. */
    public boolean has(OfflinePlayer player, double amount) {
        if (vault == null) {
            return false;
        }
        try {
            // A result of false means either not enough money, no economy, or a failed call.
            // Callers cannot tell these apart.
            return Boolean.TRUE.equals(vaultHas.invoke(vault, player, amount));
        } catch (Throwable ignored) {
            return false;
        }
    }

    /** Scala {@code amount} al giocatore, restituendo se la transazione è andata a buon fine. */
    public boolean withdraw(OfflinePlayer player, double amount) {
        if (vault == null) {
            return false;
        }
        try {
            return succeeded(vaultWithdraw.invoke(vault, player, amount));
        } catch (Throwable ignored) {
            return false;
        }
    }

    /** Accredita {@code amount} al giocatore. */
    public boolean deposit(OfflinePlayer player, double amount) {
        if (vault == null) {
            return false;
        }
        try {
            return succeeded(vaultDeposit.invoke(vault, player, amount));
        } catch (Throwable ignored) {
            return false;
        }
    }

    /** Saldo del giocatore, oppure zero se l'economia manca. */
    public double getBalance(OfflinePlayer player) {
        if (vault == null) {
            return 0D;
        }
        try {
            Object result = vaultBalance.invoke(vault, player);
            // A non-numeric result is read as a zero balance.
            return result instanceof Number number ? number.doubleValue() : 0D;
        } catch (Throwable ignored) {
            return 0D;
        }
    }

    /**
     * Formatta un importo.
     *
     * <p>La suite ha la precedenza; Vault resta come ripiego e, in assenza di entrambi,
     * l'importo cade a numero nudo.</p>
     */
    public String format(double amount) {
        if (suite != null) {
            try {
                Object currency = suiteDefaultCurrency.invoke(suite);
                // BigDecimal.valueOf goes through Double.toString, so 0.1 stays 0.1 instead of its
                // exact binary expansion. The number style follows the server JVM's default
                // locale.
                Object text = suiteFormat.invoke(suite, BigDecimal.valueOf(amount),
                        currency, Locale.getDefault());
                if (text != null) {
                    return text.toString();
                }
            } catch (Throwable ignored) {
                // Va al ripiego sotto.
            }
        }
        if (vault != null) {
            try {
                Object text = vaultFormat.invoke(vault, amount);
                if (text != null) {
                    return text.toString();
                }
            } catch (Throwable ignored) {
                // Resta il numero nudo.
            }
        }
        // This is Java's plain double text: 1500 becomes "1500.0", and 1e7 becomes "1.0E7".
        return String.valueOf(amount);
    }

    /** Esito di una transazione Vault. */
    private boolean succeeded(Object response) {
        if (response == null) {
            return false;
        }
        try {
            // The method is looked up on the response's runtime class. A missing method or a
            // non-Boolean result counts as a failed transaction.
            Object ok = response.getClass().getMethod("transactionSuccess").invoke(response);
            return Boolean.TRUE.equals(ok);
        } catch (Throwable ignored) {
            return false;
        }
    }
}
