/*
 * Caches the app's version name and package name in static fields after the first PackageManager
 * lookup. An empty cached value counts as not loaded, so a lookup that failed is tried again on
 * the next call.
 */
package cmcm.cheetah.dappbrowser.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cmcm.cheetah.dappbrowser.view.BaseApplication;

public class PackageUtil {

    private static int versionCode = -1;
    /**
     * TextUtils.isEmpty also treats null as not loaded, so a null versionName from PackageInfo
     * causes a fresh lookup on every call.
     */
    private static String versionName = "";
    private static String packageName = "";

    public static String getVersionName() {
        if(TextUtils.isEmpty(versionName)){
            PackageManager packageManager = BaseApplication.getInstance().getPackageManager();
            PackageInfo packageInfo;
            try {
                packageInfo = packageManager
                        .getPackageInfo(
                                BaseApplication.getInstance().getPackageName(), PackageManager.GET_ACTIVITIES);
                if (packageInfo != null) {
                    versionName = packageInfo.versionName;
                }
                // getVersionName fills packageName too, so a later getPackageName call returns it
                // without its own lookup.
                packageName = packageInfo.packageName;
            } catch (Exception e) {
            }

        }
        return versionName;
    }

    public static String getPackageName(){
        // A package name cached earlier by getVersionName skips this lookup.
        if(TextUtils.isEmpty(packageName)){
            PackageManager packageManager = BaseApplication.getInstance().getPackageManager();
            PackageInfo packageInfo;
            try {
                packageInfo = packageManager
                        .getPackageInfo(
                                BaseApplication.getInstance().getPackageName(), PackageManager.GET_ACTIVITIES);
                if (packageInfo != null) {
                    packageName = packageInfo.packageName;
                }
            } catch (Exception e) {
            }
        }
        return packageName;
    }




    /** The product the statistics count this app under: its package name. */
    public static String getProductId() {
        return getPackageName();
    }
}
