/*
 * Keeps two notification switches in the "notification_preferences" file through the inherited
 * PreferenceStore methods; one private instance serves all callers.
 */
package cmcm.cheetah.preference;

import cmcm.cheetah.preference.store.PreferenceStore;

/** Contact and other-message notification switches. */
public class NotificationPreferences extends PreferenceStore {
    private static final NotificationPreferences instance = new NotificationPreferences();

    private NotificationPreferences() {
        super("notification_preferences");
    }

    public static NotificationPreferences getInstance() {
        return instance;
    }

    public boolean isContactNotifyEnabled() {
        // Both switches default to true, so they read as on until set to false. The getter and the
        // setter each spell out the key string, so the two must match.
        return getBoolean("contact_notify", true);
    }

    public void setContactNotifyEnabled(boolean enabled) {
        putBoolean("contact_notify", enabled);
    }

    public boolean isOtherNotifyEnabled() {
        return getBoolean("other_notify", true);
    }

    public void setOtherNotifyEnabled(boolean enabled) {
        putBoolean("other_notify", enabled);
    }
}
