/*
 * Forwards to UserPreferences.getUserId(), so it returns null when no user id is stored.
 */
package cmcm.cheetah.preference;

/** The signed-in user's id under the name some callers use; the same storage as UserPreferences. */
public class UserConfigMgr {
    public static String getUserID() {
        return UserPreferences.getUserId();
    }
}
