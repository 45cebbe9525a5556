/*
 * Exposes named preference stores to other processes through the ContentProvider interface, and
 * subclasses supply the store for each name. Writes come in through update, reads through insert
 * and key removal through delete, while query and getType return null. Each request carries a
 * numeric type code (1 boolean, 2 int, 3 long, 4 string, 5 float) that selects the typed store
 * call. A read result goes back to the caller appended to the returned URI as one extra path
 * segment. Every data call first runs the process check that the process guard recorded.
 */
package cmcm.cheetah.preference.cross.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import cmcm.cheetah.dappbrowser.util.AppProcessUtil;
import cmcm.cheetah.dappbrowser.view.BaseApplication;
import cmcm.cheetah.preference.store.PreferenceStore;
import cmcm.cheetah.preference.cross.constants.ProviderConstants;
import cmcm.cheetah.preference.cross.context.ContextHolder;
import cmcm.cheetah.preference.process.ProcessGuard;

public abstract class MultiProcessProvider extends ContentProvider {

    /**
     * Returns the store for the given name; delete treats a null return as nothing to remove.
     */
    protected abstract PreferenceStore getPreferenceStore(String spName);

    @Override
    public boolean onCreate() {
        Context context = ContextHolder.getContext();
        Context providerContext = getContext();
        String processName = AppProcessUtil.getProcessName(BaseApplication.getAppContext());

        // The holder is initialized here only when nothing set it earlier in this process;
        // initializing it also runs ProcessGuard.setup, which records the process type that
        // checkProcess reads later.
        if (context == null) {
            if (providerContext != null) {
                if (providerContext.getApplicationContext() != null) {
                    ContextHolder.init(providerContext.getApplicationContext(), processName);
                } else {
                    // 如果provider.getApplicationContext()为null，就尝试使用Provider Context
                    ContextHolder.init(providerContext, processName);
                }
            }
        }
        // Creation reports success even when no context was available to initialize the holder.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        int ret = 0;
        checkProcess();
        // A delete with an empty selection or no arguments, such as the one clear sends, leaves
        // the store untouched and returns 0.
        if (!TextUtils.isEmpty(selection)
                && (selectionArgs != null && selectionArgs.length != 0)) {
            // The store name is the last path segment, matching the uri + "/" + spName form the
            // client builds; only selectionArgs[0] is used as the key.
            String spName = uri.getLastPathSegment();
            PreferenceStore store = getPreferenceStore(spName);
            if (store != null) {
                store.remove(selectionArgs[0]);
                // One is returned whenever a store exists for the name, whether or not the key was
                // present.
                ret = 1;
            }
        }
        return ret;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The result is 1 for any non-null values, including an unknown type code that writes
        // nothing, and -1 only when values is null.
        int ret = 1;
        checkProcess();
        if (values == null) {
            ret = -1;
        } else {
            String spName = values.getAsString(ProviderConstants.spNameColumn);
            PreferenceStore store = getPreferenceStore(spName);
            int type = values.getAsInteger(ProviderConstants.typeColumn);
            if (type == 1) {
                store.putBoolean(values.getAsString(ProviderConstants.keyColumn),
                        values.getAsBoolean(ProviderConstants.valueColumn));
            } else if (type == 4) {
                store.putString(values.getAsString(ProviderConstants.keyColumn),
                        values.getAsString(ProviderConstants.valueColumn));
            } else if (type == 2) {
                store.putInt(values.getAsString(ProviderConstants.keyColumn),
                        values.getAsInteger(ProviderConstants.valueColumn));
            } else if (type == 3) {
                store.putLong(values.getAsString(ProviderConstants.keyColumn),
                        values.getAsLong(ProviderConstants.valueColumn));
            } else if (type == 5) {
                store.putFloat(values.getAsString(ProviderConstants.keyColumn),
                        values.getAsFloat(ProviderConstants.valueColumn).floatValue());
            }
        }
        return ret;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        checkProcess();
        if (values != null) {
            String spName = values.getAsString(ProviderConstants.spNameColumn);
            PreferenceStore store = getPreferenceStore(spName);
            // The value column carries the caller's default, which the store returns when the key
            // is absent; concatenating onto an empty string turns every typed result into text.
            String value = "";
            int type = values.getAsInteger(ProviderConstants.typeColumn);
            if (type == 1) {
                value = value + store.getBoolean(values.getAsString(ProviderConstants.keyColumn),
                        values.getAsBoolean(ProviderConstants.valueColumn));
            } else if (type == 4) {
                value = value + store.getString(values.getAsString(ProviderConstants.keyColumn),
                        values.getAsString(ProviderConstants.valueColumn));
            } else if (type == 2) {
                value = value + store.getInt(values.getAsString(ProviderConstants.keyColumn),
                        values.getAsInteger(ProviderConstants.valueColumn));
            } else if (type == 3) {
                value = value + store.getLong(values.getAsString(ProviderConstants.keyColumn),
                        values.getAsLong(ProviderConstants.valueColumn));
            } else if (type == 5) {
                value = value + store.getFloat(values.getAsString(ProviderConstants.keyColumn),
                        values.getAsFloat(ProviderConstants.valueColumn).floatValue());
            }
            uri = Uri.parse(uri.toString() + "/" + value);
        }
        // When values is null the incoming URI comes back unchanged.
        return uri;
    }

    private void checkProcess() {
        // Type 1 asserts the main process and type 2 the service process, and each throws a
        // RuntimeException if its flag is unset; type 0, left when setup matched neither, runs no
        // check.
        int processType = ProcessGuard.getProcessType();
        switch (processType) {
            case 1:
                ProcessGuard.assertMainProcess();
                break;
            case 2:
                ProcessGuard.assertServiceProcess();
                break;
        }
    }
}
