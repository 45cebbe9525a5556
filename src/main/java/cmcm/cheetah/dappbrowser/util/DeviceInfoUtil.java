/*
 * Gathers device, SIM, locale, network and package facts as plain values, reading the system
 * afresh on every call with nothing cached. Several getters are aliases: the device, Xaid and
 * client ids are all ANDROID_ID, and channel and country both read CountryCode's cn value. SIM
 * codes come from the operator string and fall back to the Configuration's when it is absent or
 * not numeric.
 */
package cmcm.cheetah.dappbrowser.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cmcm.cheetah.analytics.CountryCode;
import cmcm.cheetah.dappbrowser.view.BaseApplication;
import cmcm.cheetah.preference.PreferenceProvider;

import java.util.Locale;
import java.util.TimeZone;

/** Facts about the device, its SIM and this app, for reports and request parameters. */
public class DeviceInfoUtil {

    /** The SIM's mobile country code (460 is mainland China); without a SIM, the configuration's, or 0. */
    public static int getMcc(Context context) {
        String operator = simOperator(context);
        // The operator string is the MCC followed by the MNC; for "46001" the first three digits
        // give 460.
        if (operator.length() >= 3) {
            try {
                // A non-numeric operator falls through to the configuration value.
                return Integer.parseInt(operator.substring(0, 3));
            } catch (NumberFormatException ignored) {
            }
        }
        // The Configuration's mcc is 0 when undefined.
        return context.getResources().getConfiguration().mcc;
    }

    public static int getMobileCountryCode(Context context) {
        return getMcc(context);
    }

    /** The SIM's mobile network code; without a SIM, the configuration's, or 0. */
    public static int getMnc(Context context) {
        String operator = simOperator(context);
        // Needs at least one digit after the MCC; "46001" gives MNC 1, because parseInt drops the
        // leading zero.
        if (operator.length() > 3) {
            try {
                return Integer.parseInt(operator.substring(3));
            } catch (NumberFormatException ignored) {
            }
        }
        return context.getResources().getConfiguration().mnc;
    }

    private static String simOperator(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // No TelephonyManager or no SIM yields an empty string, which fails both length checks, so
        // the configuration values are used.
        String operator = manager == null ? null : manager.getSimOperator();
        return operator == null ? "" : operator;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceId(Context context) {
        return getAndroidId(context);
    }

    public static String getXaid(Context context) {
        return getAndroidId(context);
    }

    public static String getClientId() {
        // Uses the application context, so it can be called without a Context at hand.
        return getAndroidId(BaseApplication.getContext());
    }

    /** The app's name towards the push and config servers. */
    public static String getAppFlag() {
        return "dappbrowser";
    }

    /** The channel number the build carries (stored as "cn"). */
    public static String getChannel() {
        return CountryCode.getCn();
    }

    public static String getCountry() {
        return CountryCode.getCn();
    }

    public static String getCountry2() {
        return CountryCode.getCn2();
    }

    /** A stored setting (such as "cn", the channel), "0" until set, like CountryCode's. */
    public static String getConfigValue(String key) {
        return PreferenceProvider.getString(key, "0");
    }

    /** Language and country of the configuration, for example "en_US". */
    public static String getCountryLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // A locale without a country gives a trailing underscore, for example "en_".
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // 0 here, and the empty string in getVersionName, stand for a package whose info cannot be
        // read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static String getApkVersion(Context context) {
        return getVersionName(context);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** "wifi", "mobile" or "other" while connected, else "none". */
    public static String getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no default network; a network that exists but
        // is still connecting also counts as "none".
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        int type = info.getType();
        // Network types other than Wi-Fi and mobile, such as Ethernet, report "other".
        return type == ConnectivityManager.TYPE_WIFI ? "wifi" : type == ConnectivityManager.TYPE_MOBILE ? "mobile" : "other";
    }
}
