// Stand-in for Vault's net.milkbowl.vault.economy.EconomyResponse.
package net.milkbowl.vault.economy;

public class EconomyResponse {
    public final double amount;
    public final double balance;
    public final boolean success;

    /**
     * Vault's constructor takes a ResponseType and an error message instead of a flag.
     */
    public EconomyResponse(double amount, double balance, boolean success) {
        this.amount = amount; this.balance = balance; this.success = success;
    }

    public boolean transactionSuccess() { return success; }
}
