/*
 * Keeps boolean and int flags in the "app_preferences" file through one static PreferenceStore, so
 * every getter sees what any setter wrote. Most members are static. The update state and rating
 * hint are instance methods reached through getInstance(), but they use the same store. Several
 * getters share a key with a differently named method, so changing a key constant changes all of
 * them together.
 */
package cmcm.cheetah.preference;

import cmcm.cheetah.preference.store.PreferenceStore;

/**
 * App-wide UI flags: tab badges, hints, GDPR consent and the update state.
 */
public class AppPreferences {
    private static final PreferenceStore store = new PreferenceStore("app_preferences");
    private static final String BADGE = "badge_enabled";
    private static final String BROWSER_FIRST_LOADED = "browser_first_loaded";
    private static final String SUBMIT_HINT = "submit_hint_shown";
    private static final String NEW_SETTING_TIP = "new_setting_tip";
    private static final String NEW_NOTI_CONFIG_TIP = "new_noti_config_tip";
    private static final String TOKEN_HINT = "show_token_hint";
    private static final String GDPR_AGREED = "gdpr_agreed";
    private static final String UPDATE_STATE = "update_state";
    private static final String UPDATE_PENDING = "update_notification_pending";
    private static final String RATING_HINT = "rating_hint_shown";
    /**
     * Built when the class loads; it has no state of its own and exists only to reach the instance
     * methods.
     */
    private static final AppPreferences instance = new AppPreferences();

    public enum UpdateState {
        NEEDNOTUPDATE, NEEDUPDATE
    }

    public static AppPreferences getInstance() {
        return instance;
    }

    public static boolean isBadgeVisible() {
        return store.getBoolean(BADGE, true);
    }

    public static void setBadgeEnabled(boolean enabled) {
        store.putBoolean(BADGE, enabled);
    }

    /** The browser tab's dot shows until the catalogue has loaded once. */
    public static boolean isBrowserTabVisible() {
        // Inverts the stored flag. With nothing stored the read is false, so the dot shows; after
        // setBrowserFirstLoaded(true) it hides.
        return !store.getBoolean(BROWSER_FIRST_LOADED, false);
    }

    public static void setBrowserFirstLoaded(boolean loaded) {
        store.putBoolean(BROWSER_FIRST_LOADED, loaded);
    }

    public static boolean hasSubmitHintShown() {
        return store.getBoolean(SUBMIT_HINT, false);
    }

    public static void setSubmitHintShown(boolean shown) {
        store.putBoolean(SUBMIT_HINT, shown);
    }

    public static boolean isDappSubmitHidden() {
        // Reads the submit-hint key, so the submit entry hides from the moment the hint is marked
        // shown.
        return hasSubmitHintShown();
    }

    public static boolean isNewSettingTip() {
        return store.getBoolean(NEW_SETTING_TIP, true);
    }

    public static void setNewSettingTip(boolean tip) {
        store.putBoolean(NEW_SETTING_TIP, tip);
    }

    public static void setNewNotiConfigTip(boolean tip) {
        store.putBoolean(NEW_NOTI_CONFIG_TIP, tip);
    }

    public static boolean hasUnreadNotification() {
        // Reads the key that setNewNotiConfigTip writes, defaulting to true; storing false there
        // makes this report no unread notification.
        return store.getBoolean(NEW_NOTI_CONFIG_TIP, true);
    }

    public static boolean shouldShowTokenHint() {
        return store.getBoolean(TOKEN_HINT, true);
    }

    public static void setShouldShowTokenHint(boolean show) {
        store.putBoolean(TOKEN_HINT, show);
    }

    public static void setGdprAgreed(boolean agreed) {
        store.putBoolean(GDPR_AGREED, agreed);
    }

    public static boolean isRegionUnlocked() {
        // Reads the GDPR consent key, so the region counts as unlocked only after
        // setGdprAgreed(true).
        return store.getBoolean(GDPR_AGREED, false);
    }

    /** Nothing stores another state yet, so updates are checked for. */
    public int getUpdateState() {
        // Returns the stored int as an ordinal; with nothing stored it is NEEDUPDATE.ordinal(),
        // which is 1. Reordering the enum constants would change what already stored values mean.
        return store.getInt(UPDATE_STATE, UpdateState.NEEDUPDATE.ordinal());
    }

    public void setUpdateNotificationPending(boolean pending) {
        store.putBoolean(UPDATE_PENDING, pending);
    }

    public boolean getRatingHintShown() {
        return store.getBoolean(RATING_HINT, false);
    }

    public void setRatingHintShown(boolean shown) {
        store.putBoolean(RATING_HINT, shown);
    }
}
