/*
 * Each store holds only a file name and fetches the SharedPreferences from ContextHolder on every
 * call, so ContextHolder must have a context before the first read or write. Reads return the
 * given default when the key is absent.
 */
package cmcm.cheetah.preference.store;

import android.content.Context;
import android.content.SharedPreferences;

import cmcm.cheetah.preference.cross.context.ContextHolder;

/**
 * One named SharedPreferences file; MultiProcessProvider serves these to the other processes.
 */
public class PreferenceStore {
    private final String name;

    public PreferenceStore(String name) {
        this.name = name;
    }

    private SharedPreferences prefs() {
        return ContextHolder.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public float getFloat(String key, float def) {
        return prefs().getFloat(key, def);
    }

    public String getString(String key, String def) {
        // As with SharedPreferences, a key holding a value of another type makes the getter throw
        // ClassCastException rather than return the default.
        return prefs().getString(key, def);
    }

    public void putBoolean(String key, boolean value) {
        // apply() updates the in-memory values at once and writes the file in the background, so a
        // read right afterwards already sees the new value.
        prefs().edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public void putFloat(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
