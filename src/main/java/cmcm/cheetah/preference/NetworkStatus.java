/*
 * Keeps app status flags in the "app_status" preference file and answers connection questions from
 * the system's ConnectivityManager. The flags persist, while initialized lives only in memory: it
 * starts false in each process, notifyReady() sets it and reset() clears it. setupDefaults()
 * stores USD when no currency is saved, so it must run before getCurrencyUnit(), which throws
 * otherwise. clear() and reset() forget separate sets of keys.
 */
package cmcm.cheetah.preference;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cmcm.cheetah.dappbrowser.exception.CurrencyException;
import cmcm.cheetah.dappbrowser.model.local.Networks;
import cmcm.cheetah.preference.cross.context.ContextHolder;
import cmcm.cheetah.preference.store.PreferenceStore;
import cmcm.cube.config.CubeConfig;

/**
 * App state flags (onboarding, wallet, notification channels) and the device's connection state.
 */
public class NetworkStatus {
    private static final String ONBOARDING_FINISHED = "onboarding_finished";
    private static final String FIRST_VISIT = "first_visit";
    private static final String WALLET_CREATED = "wallet_created";
    private static final String BACKUP_DONE = "backup_done";
    private static final String WATCH_ONLY = "watch_only_wallet";
    private static final String BUSY = "busy";
    private static final String CURRENCY = "currency";
    private static final String CHANNELS_RECREATED = "channels_recreated";
    /**
     * Package-visible, so other classes in this package can reach the same file.
     */
    static final PreferenceStore store = new PreferenceStore("app_status");
    private static boolean initialized;

    public static boolean isOnboardingFinished() {
        return store.getBoolean(ONBOARDING_FINISHED, false);
    }

    public static void setOnboardingFinished() {
        store.putBoolean(ONBOARDING_FINISHED, true);
    }

    public static boolean isWelcomeComplete() {
        return isOnboardingFinished();
    }

    public static void setWelcomeComplete() {
        setOnboardingFinished();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setupDefaults() {
        // Only a missing currency is filled in; a code already set is never overwritten.
        if (store.getString(CURRENCY, null) == null) {
            store.putString(CURRENCY, "USD");
        }
    }

    public static void notifyReady() {
        initialized = true;
    }

    /** True until the first time it is asked. */
    public static boolean isFirstVisit() {
        // Reading also writes false. The first call ever returns true and every later one returns
        // false, even after a restart; a second check on the same screen already sees false.
        boolean first = store.getBoolean(FIRST_VISIT, true);
        store.putBoolean(FIRST_VISIT, false);
        return first;
    }

    public static boolean isExtendedLayout() {
        return CubeConfig.isRatingTokenTabShown();
    }

    public static boolean hasWallet() {
        return store.getBoolean(WALLET_CREATED, false);
    }

    public static void onWalletCreated() {
        store.putBoolean(WALLET_CREATED, true);
    }

    public static boolean isBackupDone() {
        return store.getBoolean(BACKUP_DONE, false);
    }

    public static void setBackupDone() {
        store.putBoolean(BACKUP_DONE, true);
    }

    public static boolean isWalletBackedUp() {
        return isBackupDone();
    }

    public static boolean isWatchOnlyWallet() {
        return store.getBoolean(WATCH_ONLY, false);
    }

    public static boolean isBusy() {
        return store.getBoolean(BUSY, false);
    }

    /** Any network but the default (main) one, as the network strip tells them apart. */
    public static boolean isTestNetwork() {
        // Compares the two network objects by reference with != rather than with equals.
        return Networks.getInstance().getCurrentNetwork() != Networks.getInstance().getDefaultNetwork();
    }

    public static String getCurrencyUnit() throws CurrencyException {
        String currency = store.getString(CURRENCY, null);
        // A null read means setupDefaults() has not run and no code was set; callers must handle
        // CurrencyException.
        if (currency == null) {
            throw new CurrencyException("No currency set");
        }
        return currency;
    }

    public static void setCurrencyUnit(String code) {
        store.putString(CURRENCY, code);
    }

    /** Forgets the signed-out wallet's flags. */
    public static void clear() {
        // Only the wallet flags go; onboarding, currency, first visit, busy and the channel flag
        // stay.
        store.remove(WALLET_CREATED);
        store.remove(BACKUP_DONE);
        store.remove(WATCH_ONLY);
    }

    public static void reset() {
        // Leaves every persisted flag except busy, and marks the process as not ready until
        // notifyReady() runs again.
        store.remove(BUSY);
        initialized = false;
    }

    public static boolean isChannelsRecreated() {
        return store.getBoolean(CHANNELS_RECREATED, false);
    }

    public static void markChannelsRecreated() {
        store.putBoolean(CHANNELS_RECREATED, true);
    }

    private static NetworkInfo activeNetwork() {
        // ContextHolder must already hold a context. A missing ConnectivityManager is treated as
        // no network.
        ConnectivityManager cm = (ConnectivityManager) ContextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isOnline() {
        NetworkInfo info = activeNetwork();
        // Online means an active network that reports isConnected(); isDisconnected and isOffline
        // are both just the negation of this.
        return info != null && info.isConnected();
    }

    public static boolean isDisconnected() {
        return !isOnline();
    }

    public static boolean isOffline() {
        return !isOnline();
    }

    public static boolean isWifi() {
        NetworkInfo info = activeNetwork();
        // The same check, narrowed to the network type. On Wi-Fi, isWifi is true and isMobile is
        // false; with no connection both are false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobile() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
