/*
 * Static wrappers over the "preference_provider" file, keyed by whatever strings callers pass.
 */
package cmcm.cheetah.preference;

import cmcm.cheetah.preference.store.PreferenceStore;

/** Plain key-value settings: country codes, report values and the backup trigger source. */
public class PreferenceProvider {
    private static final PreferenceStore store = new PreferenceStore("preference_provider");

    public static String getString(String key, String def) {
        return store.getString(key, def);
    }

    public static void putString(String key, String value) {
        store.putString(key, value);
    }

    /** The value stored under the key, or null when none is; the second argument is the value the caller has. */
    public static Object getValue(String key, Object value) {
        return store.getString(key, null);
    }

    public static void putValue(String key, Object value) {
        // Every value is stored as its string form. putValue("k", 5) stores "5", and getValue then
        // returns the String "5"; a null value stores the text "null".
        store.putString(key, String.valueOf(value));
    }

    public static void setTriggerSource(int source) {
        // Stored as an int, so reading this key with getString would throw ClassCastException.
        store.putInt("trigger_source", source);
    }
}
