/*
 * Stores the address and the balance as strings in the "wallet" preference file; clear() removes
 * both.
 */
package cmcm.cheetah.preference;

import cmcm.cheetah.preference.store.PreferenceStore;

import java.math.BigInteger;

/** The current wallet's address, kept for the screens and reports that need it at once. */
public class WalletManager {
    private static final PreferenceStore store = new PreferenceStore("wallet");
    private static final String ADDRESS = "address";
    private static final String BALANCE = "balance";
    private static final WalletManager instance = new WalletManager();

    public static WalletManager getInstance() {
        return instance;
    }

    public String getAddress() {
        return store.getString(ADDRESS, null);
    }

    public void setAddress(String address) {
        store.putString(ADDRESS, address);
    }

    /** The wallet's last known balance in wei, 0 until one is saved. */
    public BigInteger getBalance() {
        // The balance is kept as its decimal string because preferences have no BigInteger type;
        // "1000000000000000000" reads back as 10^18 wei. Stored text that is not a number makes
        // new BigInteger throw NumberFormatException.
        String wei = store.getString(BALANCE, null);
        return wei == null ? BigInteger.ZERO : new BigInteger(wei);
    }

    public void setBalance(BigInteger wei) {
        // wei must not be null, since toString() is called on it.
        store.putString(BALANCE, wei.toString());
    }

    public static void clear() {
        store.remove(ADDRESS);
        store.remove(BALANCE);
    }
}
