/*
 * Sends typed preference reads and writes to the multi-process provider through the
 * ContentResolver, using one shared instance. Each put packs a type code, key, value and store
 * name into ContentValues and calls update. Each get packs the default value the same way, calls
 * insert and parses the answer from the extra path segment of the returned URI. Before every call
 * the URI is registered once, which on API 16 to 18 also acquires a provider client. ContextHolder
 * must be initialized before any call, since the resolver comes from its context.
 */
package cmcm.cheetah.preference.cross.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;

import cmcm.cheetah.preference.cross.constants.ProviderConstants;
import cmcm.cheetah.preference.cross.context.ContextHolder;

public class ProviderClient {
    /**
     * Records which URIs have already been registered; it is read and written only while holding
     * lock.
     */
    private HashMap<Uri, Boolean> acquiredUris = new HashMap<>();
    private final Object lock = new Object();
    /**
     * Volatile so that the double-checked getInstance never hands out a partly built instance.
     */
    private volatile static ProviderClient instance;

    public static ProviderClient getInstance() {

        // The second null check inside the class lock stops two threads that both saw null from
        // creating two instances.
        if (instance == null) {
            synchronized (ProviderClient.class) {
                if (instance == null) {
                    instance = new ProviderClient();
                }
            }
        }
        return instance;
    }
    private ContentResolver getResolver() {
        // Throws if ContextHolder.init has not yet stored a context.
        return ContextHolder.getContext().getContentResolver();
    }

    private void acquireProvider(Uri uri) {
        synchronized (lock) {
            Boolean alreadyAcquired = acquiredUris.get(uri);
            // A URI seen before returns at once, so the provider client is acquired at most once
            // per URI.
            if (alreadyAcquired != null && alreadyAcquired) {
                return;
            }
            acquiredUris.put(uri, true);

            // on API 16 to 18, acquire a client for this provider once per uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                getResolver().acquireContentProviderClient(uri);
            }
        }
    }

    public void putBoolean(Uri uri, String key, boolean value, String spName) {
        ContentValues values = new ContentValues();
        // Type code 1 makes the provider call putBoolean; the other puts send 2 for int, 3 for
        // long, 4 for string and 5 for float.
        values.put(ProviderConstants.typeColumn, 1);
        values.put(ProviderConstants.keyColumn, key);
        values.put(ProviderConstants.valueColumn, value);
        values.put(ProviderConstants.spNameColumn, spName);
        acquireProvider(uri);
        updateValues(uri, values);
    }

    public void putLong(Uri uri, String key, long value, String spName) {
        ContentValues values = new ContentValues();
        values.put(ProviderConstants.typeColumn, 3);
        values.put(ProviderConstants.keyColumn, key);
        values.put(ProviderConstants.valueColumn, value);
        values.put(ProviderConstants.spNameColumn, spName);
        acquireProvider(uri);
        updateValues(uri, values);
    }

    /**
     * Write failures are printed, not rethrown, so the caller gets no signal when a value was not
     * stored.
     */
    private void updateValues(Uri uri, ContentValues values) {
        try {
            getResolver().update(uri, values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void putInt(Uri uri, String key, int value, String spName) {
        ContentValues values = new ContentValues();
        values.put(ProviderConstants.typeColumn, 2);
        values.put(ProviderConstants.keyColumn, key);
        values.put(ProviderConstants.valueColumn, value);
        values.put(ProviderConstants.spNameColumn, spName);
        acquireProvider(uri);
        updateValues(uri, values);
    }

    public void putString(Uri uri, String key, String value, String spName) {
        ContentValues values = new ContentValues();
        values.put(ProviderConstants.typeColumn, 4);
        values.put(ProviderConstants.keyColumn, key);
        values.put(ProviderConstants.valueColumn, value);
        values.put(ProviderConstants.spNameColumn, spName);
        acquireProvider(uri);
        updateValues(uri, values);
    }

    public void putFloat(Uri uri, String key, float value, String spName) {
        ContentValues values = new ContentValues();
        values.put(ProviderConstants.typeColumn, 5);
        values.put(ProviderConstants.keyColumn, key);
        values.put(ProviderConstants.valueColumn, value);
        values.put(ProviderConstants.spNameColumn, spName);
        acquireProvider(uri);
        updateValues(uri, values);
    }

    public float getFloat(Uri uri, String key, float defValue, String spName) {
        acquireProvider(uri);
        ContentValues values = new ContentValues();
        values.put(ProviderConstants.typeColumn, 5);
        values.put(ProviderConstants.keyColumn, key);
        // The default travels in the value column so that the provider can pass it to the store as
        // the fallback.
        values.put(ProviderConstants.valueColumn, defValue);
        values.put(ProviderConstants.spNameColumn, spName);
        Uri newUri = insertValues(uri, values);

        if (newUri != null) {
            int length = uri.toString().length();
            String value = newUri.toString().substring(length + 1);
            // An empty segment keeps the default instead of reaching parseFloat.
            if (!TextUtils.isEmpty(value)) {
                defValue = Float.parseFloat(value);
            }
        }
        return defValue;
    }

    public long getLong(Uri uri, String key, long defValue, String spName) {
        acquireProvider(uri);
        ContentValues values = new ContentValues();
        values.put(ProviderConstants.typeColumn, 3);
        values.put(ProviderConstants.keyColumn, key);
        values.put(ProviderConstants.valueColumn, defValue);
        values.put(ProviderConstants.spNameColumn, spName);
        Uri newUri = insertValues(uri, values);

        if (newUri != null) {
            int length = uri.toString().length();
            String value = newUri.toString().substring(length + 1);
            if (!TextUtils.isEmpty(value)) {
                defValue = Long.parseLong(value);
            }
        }
        return defValue;
    }

    public boolean getBoolean(Uri uri, String key, boolean defValue, String spName) {
        acquireProvider(uri);

        ContentValues values = new ContentValues();
        values.put(ProviderConstants.typeColumn, 1);
        values.put(ProviderConstants.keyColumn, key);
        values.put(ProviderConstants.valueColumn, defValue);
        values.put(ProviderConstants.spNameColumn, spName);
        Uri newUri = insertValues(uri, values);

        if (newUri != null) {
            int length = uri.toString().length();
            // Boolean.parseBoolean returns true only for "true" in any letter case, so any other
            // text, including an empty segment, yields false rather than the default.
            defValue = Boolean.parseBoolean(newUri.toString().substring(length + 1));
        }
        return defValue;
    }

    private Uri insertValues(Uri uri, ContentValues values) {
        // Null is returned when the resolver throws, and each get then keeps its default.
        Uri newUri = null;
        try {
            newUri = getResolver().insert(uri, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newUri;
    }

    public int getInt(Uri uri, String key, int defValue, String spName) {
        acquireProvider(uri);
        ContentValues values = new ContentValues();
        values.put(ProviderConstants.typeColumn, 2);
        values.put(ProviderConstants.keyColumn, key);
        values.put(ProviderConstants.spNameColumn, spName);
        values.put(ProviderConstants.valueColumn, defValue);
        Uri newUri = insertValues(uri, values);
        if (newUri != null) {
            int length = uri.toString().length();
            String value = newUri.toString().substring(length + 1);
            if (!TextUtils.isEmpty(value)) {
                defValue = Integer.parseInt(value);
            }
        }
        return defValue;
    }


    public String getString(Uri uri, String key, String defValue, String spName) {
        acquireProvider(uri);

        ContentValues values = new ContentValues();
        values.put(ProviderConstants.typeColumn, 4);
        values.put(ProviderConstants.keyColumn, key);
        values.put(ProviderConstants.valueColumn, defValue);
        values.put(ProviderConstants.spNameColumn, spName);
        Uri newUri = insertValues(uri, values);

        if (newUri != null) {
            int length = uri.toString().length();
            // The segment is returned as is, with no emptiness check, so an empty stored string
            // comes back empty rather than as the default.
            defValue = newUri.toString().substring(length + 1);
        }
        return defValue;
    }

    public void removeKey(Uri uri, String key, String spName) {
        // An empty or null key returns before any provider call.
        if (TextUtils.isEmpty(key)) {
            return;
        }

        acquireProvider(uri);
        try {
            // The store name goes in the path because the provider's delete reads it from the last
            // segment, and the key goes in the single selection argument; exceptions here are
            // swallowed without logging.
            getResolver().delete(Uri.parse(uri + "/" + spName), ProviderConstants.keyColumn + "=?", new String[]{
                    key
            });
        } catch (Exception e) {
        }
    }

    public void clear(Uri uri) {
        acquireProvider(uri);

        try {
            // No selection or arguments are passed, and the provider's delete returns 0 without
            // touching any store when selection is empty.
            getResolver().delete(uri, null, null);
        } catch (Exception e) {
        }
    }
}
