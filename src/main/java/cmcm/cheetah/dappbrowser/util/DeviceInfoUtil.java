package cmcm.cheetah.dappbrowser.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cmcm.cheetah.dappbrowser.view.BaseApplication;

/** Facts about the device and its SIM. */
public class DeviceInfoUtil {

    /** The SIM's mobile country code (the first three digits of its operator), or 0 without one. */
    public static int getMobileCountryCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        if (operator == null || operator.length() < 3) {
            return 0;
        }
        try {
            return Integer.parseInt(operator.substring(0, 3));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The same code, under the name the search screen uses (460 is mainland China). */
    public static int getMcc(Context context) {
        return getMobileCountryCode(context);
    }

    /** The distribution channel the build was published on (application meta-data "channel"). */
    public static String getChannel() {
        Context context = BaseApplication.getAppContext();
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return meta == null ? "" : String.valueOf(meta.get("channel"));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
