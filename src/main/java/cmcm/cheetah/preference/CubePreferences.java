/*
 * Keeps notification switches in the "cube_preferences" file by extending PreferenceStore, so the
 * inherited getters and setters work on that file directly. One private instance serves every
 * caller. Each toggle has a getter and a setter on its own key. A second set of
 * ...Enabled/...Disabled getters reads the same keys, so both names always agree.
 */
package cmcm.cheetah.preference;

import cmcm.cheetah.preference.store.PreferenceStore;

/**
 * Cloud config values (written by CubeConfig) and the notification toggles; PushHandler reads the
 * toggles under the same keys that the settings screens write.
 */
public class CubePreferences extends PreferenceStore {
    private static final String NOTIFICATION_DISABLED = "notification_disabled";
    private static final String DO_NOT_DISTURB = "do_not_disturb";
    private static final String SYSTEM_NOTI = "system_noti";
    private static final String TRANSACTION_NOTI = "transaction_noti";
    private static final String TOKENS_EXCHANGE_NOTI = "tokens_exchange_noti";
    private static final String NEWLY_TOKENS_NOTI = "newly_tokens_noti";
    /**
     * Built eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static final CubePreferences instance = new CubePreferences();

    private CubePreferences() {
        super("cube_preferences");
    }

    public static CubePreferences getInstance() {
        return instance;
    }

    public boolean isNotificationDisabled() {
        // The master switch and quiet mode default to false when never set, while each category
        // toggle below defaults to true. On a fresh install every category is on and nothing is
        // muted.
        return getBoolean(NOTIFICATION_DISABLED, false);
    }

    public void setNotificationDisabled(boolean disabled) {
        putBoolean(NOTIFICATION_DISABLED, disabled);
    }

    public boolean isDoNotDisturb() {
        return getBoolean(DO_NOT_DISTURB, false);
    }

    public void setDoNotDisturb(boolean enabled) {
        putBoolean(DO_NOT_DISTURB, enabled);
    }

    public boolean isSystemNoti() {
        return getBoolean(SYSTEM_NOTI, true);
    }

    public void setSystemNoti(boolean enabled) {
        putBoolean(SYSTEM_NOTI, enabled);
    }

    public boolean isTransactionNoti() {
        return getBoolean(TRANSACTION_NOTI, true);
    }

    public void setTransactionNoti(boolean enabled) {
        putBoolean(TRANSACTION_NOTI, enabled);
    }

    public boolean isTokensExchangeNoti() {
        return getBoolean(TOKENS_EXCHANGE_NOTI, true);
    }

    public void setTokensExchangeNoti(boolean enabled) {
        putBoolean(TOKENS_EXCHANGE_NOTI, enabled);
    }

    public boolean isNewlyTokensNoti() {
        return getBoolean(NEWLY_TOKENS_NOTI, true);
    }

    public void setNewlyTokensNoti(boolean enabled) {
        putBoolean(NEWLY_TOKENS_NOTI, enabled);
    }

    public boolean isPushDisabled() {
        // Alias of isNotificationDisabled with no check of its own; each alias below likewise
        // returns its toggle's getter unchanged.
        return isNotificationDisabled();
    }

    public boolean isQuietModeEnabled() {
        return isDoNotDisturb();
    }

    public boolean isDappPushEnabled() {
        return isSystemNoti();
    }

    public boolean isTransactionPushEnabled() {
        return isTransactionNoti();
    }

    public boolean isTokenPricePushEnabled() {
        return isTokensExchangeNoti();
    }

    public boolean isTokenListingPushEnabled() {
        return isNewlyTokensNoti();
    }
}
