/*
 * Moves money between a player's economy account and an island's bank balance, checking that an
 * economy is available and the amount is within limits before touching either side. After a
 * successful deposit or withdrawal, finish saves the island and queues a transaction log entry on
 * the database writer; deposits also add mission progress. History is loaded on an async task and
 * handed back on the main thread. describe maps each Result to a colour-coded message.
 */
package net.lorletix.oneblock.bank;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.lorletix.oneblock.ShadowOneBlockPlugin;
import net.lorletix.oneblock.db.BankRepository;
import net.lorletix.oneblock.island.Island;
import net.lorletix.oneblock.island.MissionObjectiveType;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class BankService {

    public enum Result { SUCCESS, NO_ECONOMY, INVALID_AMOUNT, NOT_ENOUGH_PERSONAL_MONEY, NOT_ENOUGH_BANK_FUNDS }

    private final ShadowOneBlockPlugin plugin;
    private final BankRepository repository;

    public BankService(ShadowOneBlockPlugin plugin, BankRepository repository) {
        this.plugin = plugin;
        this.repository = repository;
    }

    /**
     * The checks run in this order: economy, then amount, then the personal withdrawal. The bank
     * balance only rises after the player's money has actually been taken.
     */
    public Result deposit(Player player, Island island, double amount) {
        if (!plugin.getEconomyService().isAvailable()) {
            return Result.NO_ECONOMY;
        }
        if (!isValidAmount(amount)) {
            return Result.INVALID_AMOUNT;
        }
        if (!plugin.getEconomyService().withdraw(player, amount)) {
            return Result.NOT_ENOUGH_PERSONAL_MONEY;
        }
        island.setBankBalance(island.getBankBalance() + amount);
        finish(player, island, BankTransaction.Type.DEPOSIT, amount);
        // Mission progress counts whole units with rounding, so 2.5 tracks 3 and 2.4 tracks 2.
        plugin.getMissionService().track(player, MissionObjectiveType.DEPOSIT_BANK_MONEY, (int) Math.round(amount));
        return Result.SUCCESS;
    }

    public Result withdraw(Player player, Island island, double amount) {
        if (!plugin.getEconomyService().isAvailable()) {
            return Result.NO_ECONOMY;
        }
        if (!isValidAmount(amount)) {
            return Result.INVALID_AMOUNT;
        }
        // The balance check comes before any economy call, so a request larger than the balance
        // leaves both sides untouched.
        if (island.getBankBalance() < amount) {
            return Result.NOT_ENOUGH_BANK_FUNDS;
        }
        // Prima il credito al giocatore (l'unica cosa che puo' fallire), poi il
        // debito sulla banca. Se deposit fallisce il saldo resta intatto.
        if (!plugin.getEconomyService().deposit(player, amount)) {
            // A failed credit is reported as NO_ECONOMY, the same result as a missing economy
            // plugin.
            return Result.NO_ECONOMY;
        }
        island.setBankBalance(island.getBankBalance() - amount);
        finish(player, island, BankTransaction.Type.WITHDRAW, amount);
        return Result.SUCCESS;
    }

    private boolean isValidAmount(double amount) {
        // Non-finite amounts are refused outright. The configured bounds are inclusive, so with a
        // minimum of 1 and a maximum of 1000, both 1 and 1000 pass.
        if (!Double.isFinite(amount)) {
            return false;
        }
        return amount >= plugin.getConfigManager().getBankMinTransaction()
                && amount <= plugin.getConfigManager().getBankMaxTransaction();
    }

    private void finish(Player player, Island island, BankTransaction.Type type, double amount) {
        // The island is saved before the record is built, and balanceAfter reads the balance after
        // the update, so the log holds the new value.
        plugin.getIslandManager().save(island);
        // Registra la transazione tramite il database writer.
        BankTransaction transaction = new BankTransaction(island.getId(), player.getUniqueId(),
                player.getName(), type, amount, island.getBankBalance(), System.currentTimeMillis());
        // Logging is handed to the database writer, so the caller does not wait for the repository
        // insert.
        plugin.getDatabaseWriter().submit(() -> repository.log(transaction));
    }

    public void loadHistoryAsync(UUID islandId, int limit, Consumer<List<BankTransaction>> callback) {
        // The repository query runs off the main thread, and the callback is scheduled back onto
        // the main thread so it can use the Bukkit API.
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            List<BankTransaction> history = repository.loadRecent(islandId, limit);
            Bukkit.getScheduler().runTask(plugin, () -> callback.accept(history));
        });
    }

    public String describe(Result result) {
        // The messages keep their & colour codes untranslated, and the switch covers every Result
        // constant.
        return switch (result) {
            case SUCCESS -> "&aOperazione completata.";
            case NO_ECONOMY -> "&cNessun plugin economico installato (serve Vault + es. EssentialsX).";
            case INVALID_AMOUNT -> "&cImporto non valido.";
            case NOT_ENOUGH_PERSONAL_MONEY -> "&cNon hai abbastanza soldi.";
            case NOT_ENOUGH_BANK_FUNDS -> "&cLa banca dell'isola non ha abbastanza fondi.";
        };
    }
}
