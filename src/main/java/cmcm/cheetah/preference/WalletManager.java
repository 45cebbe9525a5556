package cmcm.cheetah.preference;

import cmcm.cheetah.preference.store.PreferenceStore;

/** The current wallet's address, kept for the screens and reports that need it at once. */
public class WalletManager {
    private static final PreferenceStore store = new PreferenceStore("wallet");
    private static final String ADDRESS = "address";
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

    public static void clear() {
        store.remove(ADDRESS);
    }
}
