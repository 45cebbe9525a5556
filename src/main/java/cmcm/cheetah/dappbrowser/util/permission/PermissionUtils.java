/*
 * Static permission helpers. They provide permission groups as arrays, an all-granted check for a
 * group, a single-permission request that runs a callback at once when the permission is already
 * held, and a check of the grant results delivered to onRequestPermissionsResult. They also decide
 * whether to ask the user to exempt the app from battery optimization and send that request. The
 * battery check reads the application context from BaseApplication.getInstance(), so it needs the
 * application to exist. The exemption request uses request code 1011, and the permission request
 * uses the caller's code. In both cases the caller's own result callback receives the outcome.
 */
package cmcm.cheetah.dappbrowser.util.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import cmcm.cheetah.dappbrowser.util.DeviceUtils;
import cmcm.cheetah.dappbrowser.view.BaseApplication;

public class PermissionUtils {
    /**
     * Each array lists the manifest permissions of one group, for passing whole to hasPermissions
     * or to a request.
     */
    public static String[] storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static String[] contactsPermissions = new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
    public static String[] cameraPermissions = new String[]{Manifest.permission.CAMERA};
    public static String[] microphonePermissions = new String[]{Manifest.permission.RECORD_AUDIO};
    public static String[] smsPermissions = new String[]{Manifest.permission.READ_SMS};
    public static String[] phoneStatePermissions = new String[]{Manifest.permission.READ_PHONE_STATE};
    public static String[] networkStatePermissions = new String[]{Manifest.permission.ACCESS_NETWORK_STATE};

    /**
     * Returns true only when every permission is granted, so an empty array gives true. The check
     * stops at the first permission that is not granted.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false when DeviceUtils.isMiuiDevice() is true and on SDK below 23. Otherwise it
     * returns true only if the app is not yet exempt and some activity can handle the optimization
     * settings intent.
     */
    public static boolean shouldRequestIgnoreBatteryOptimization() {
        if (DeviceUtils.isMiuiDevice()) {
            return false;
        }
        Context context = BaseApplication.getInstance().getApplicationContext();
        boolean canRequest = false;
        if (Build.VERSION.SDK_INT >= 23) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            boolean needRequestIgnore = powerManager != null && !powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
            // resolveActivityInfo returns null when no activity on the device handles the intent.
            boolean hasSettingsActivity = null != new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS).resolveActivityInfo(context.getPackageManager(), 0);
            canRequest = needRequestIgnore && hasSettingsActivity;
        }
        return canRequest;
    }

    /**
     * Asks the system to exempt this package from battery optimization. The result arrives in the
     * activity's onActivityResult with request code 1011, and a failure to start the activity is
     * only logged.
     */
    public static void requestIgnoreBatteryOptimization(Activity activity) {
        Intent intent = new Intent();
        String packageName = activity.getPackageName();
        intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        intent.setData(Uri.parse("package:" + packageName));
        try {
            activity.startActivityForResult(intent, 1011);
        } catch (Exception e) {
            Log.e("PermissionUtils", "startIgnoreOptimization: startActivityForResult fail : " + e);
        }
    }

    public interface PermissionCallback {
        void onGranted();
    }

    /** Runs the callback at once when the permission is held; else asks for it with the request code. */
    public static void requestPermission(Activity activity, String permission, int requestCode, PermissionCallback callback) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted();
        } else {
            // The callback is not called on this path. The caller must handle the outcome in
            // onRequestPermissionsResult with the same requestCode, for example through isGranted.
            android.support.v4.app.ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    /**
     * An empty array, as delivered when the request is interrupted, counts as not granted. For
     * example, {0, -1} gives false because -1 is PERMISSION_DENIED.
     */
    public static boolean isGranted(int[] grantResults) {
        if (grantResults.length == 0) return false;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }
}
