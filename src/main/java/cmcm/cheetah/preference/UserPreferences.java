/*
 * Keeps the session in the "user_preferences" file through one static PreferenceStore. Every
 * method is static; instance() only hands out one object that has no state of its own. Absent
 * strings read as null, so a value that was never set and one removed by clear() look the same to
 * the getters.
 */
package cmcm.cheetah.preference;

import cmcm.cheetah.preference.store.PreferenceStore;

/**
 * The signed-in user's session: user id, session token, logged-in flag, the chosen country and the
 * cached user (JSON, written by SessionManager). UserConfigMgr reads the same store.
 */
public class UserPreferences {
    private static final PreferenceStore store = new PreferenceStore("user_preferences");
    private static final String USER_ID = "user_id";
    private static final String TOKEN = "token";
    private static final String LOGGED_IN = "logged_in";
    private static final String COUNTRY_CODE = "country_code";
    private static final String USER = "user_json";
    private static final UserPreferences instance = new UserPreferences();

    public static UserPreferences instance() {
        return instance;
    }

    public static String getUserId() {
        return store.getString(USER_ID, null);
    }

    public static String getCurrentUserId() {
        return getUserId();
    }

    public static boolean hasUserId() {
        // True once setUserId stores a non-null id, and until clear() removes it.
        return getUserId() != null;
    }

    public static void setUserId(String userId) {
        store.putString(USER_ID, userId);
    }

    public static String getToken() {
        return store.getString(TOKEN, null);
    }

    public static void saveToken(String token) {
        store.putString(TOKEN, token);
    }

    public static void setLoggedIn(boolean loggedIn) {
        store.putBoolean(LOGGED_IN, loggedIn);
    }

    public static void saveCountryCode(String code) {
        store.putString(COUNTRY_CODE, code);
    }

    public static String getUserJson() {
        return store.getString(USER, null);
    }

    public static void saveUserJson(String json) {
        store.putString(USER, json);
    }

    /** Forgets the session: id, token, flag and cached user (the chosen country stays). */
    public static void clear() {
        // Each key is removed by its own edit, one after another; after clear() returns, the
        // getters give null for all four.
        store.remove(USER_ID);
        store.remove(TOKEN);
        store.remove(LOGGED_IN);
        store.remove(USER);
    }
}
