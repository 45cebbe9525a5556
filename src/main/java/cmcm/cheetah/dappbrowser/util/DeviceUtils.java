/*
 * Answers device and region questions from several sources: the mobile country code from
 * DeviceInfoUtil, Google Play services status, installed packages, Build fields, a preference
 * flag, display metrics, /proc/meminfo, the CPU entries under /sys and the Android id.
 * isRegionAllowed combines the country-code list in isSpecialMcc with the unlock preference, and
 * isMiuiDevice may fall back to isPackageInstalled. Most lookups catch their own failures and
 * return a fixed fallback (false, 0 or 1) in place of throwing.
 */
package cmcm.cheetah.dappbrowser.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import cmcm.cheetah.dappbrowser.view.BaseApplication;
import cmcm.cheetah.preference.AppPreferences;

import com.google.android.gms.common.GoogleApiAvailability;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceUtils {
    private static String LOG_TAG = DeviceUtils.class.getSimpleName();
    private static String defaultValue = "";
    private static String fallbackValue = "";

    public static int getMobileCountryCode() {
        return DeviceInfoUtil.getMobileCountryCode(BaseApplication.getInstance());
    }

    /**
     * Returns true only when the status is ConnectionResult.SUCCESS; every other status counts as
     * unavailable.
     */
    public static boolean isGooglePlayServicesAvailable(Context context) {
        final GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        if (googleApiAvailability != null) {
            final int status = googleApiAvailability.isGooglePlayServicesAvailable(context);
            if (status == com.google.android.gms.common.ConnectionResult.SUCCESS) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the code is exactly 460.
     */
    public static boolean isChinaMobileCountry() {
        int mcc = getMobileCountryCode();
        if (mcc == 460) {
            return true;
        }
        return false;
    }

    public static boolean hasMiuiCloudService() {
        return isPackageInstalled(BaseApplication.getInstance(), "com.miui.cloudservice");
    }

    /**
     * A DISPLAY or BRAND match decides at once; otherwise only the first of the MODEL, DEVICE and
     * PRODUCT checks that matches is used, and that path also needs the cloud service package to
     * be installed. Anything thrown in the PRODUCT check is swallowed and leaves the result false.
     */
    public static boolean isMiuiDevice() {
        boolean bIsMiuiDevice = false;
        if ((Build.DISPLAY != null && Build.DISPLAY.toUpperCase().contains("MIUI")) || (Build.BRAND != null && Build.BRAND.contains("Xiaomi"))) {
            bIsMiuiDevice = true;
        } else if (Build.MODEL != null && Build.MODEL.contains("MI-ONE")) {
            bIsMiuiDevice = hasMiuiCloudService();
        } else if (Build.DEVICE != null && Build.DEVICE.contains("mione")) {
            bIsMiuiDevice = hasMiuiCloudService();
        } else {
            try {
                if (Build.PRODUCT != null && Build.PRODUCT.contains("mione")) {
                    bIsMiuiDevice = hasMiuiCloudService();
                }
            } catch (Throwable th) {
            }
        }
        return bIsMiuiDevice;
    }

    /**
     * Null arguments give false; any exception from the lookup, such as a package that is not
     * found, also gives false.
     */
    public static boolean isPackageInstalled(Context context, String strPackageName) {
        if (context == null || strPackageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(strPackageName, PackageManager.GET_GIDS);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isSpecialMcc() {
        // The int code is turned into decimal text and compared with a fixed list of codes; any
        // code outside the list gives false.
        String mcc = String.valueOf(getMobileCountryCode());
        return "232".equals(mcc)
                || "206".equals(mcc) || "284".equals(mcc) || "280".equals(mcc)
                || "219".equals(mcc) || "230".equals(mcc) || "238".equals(mcc)
                || "288".equals(mcc) || "290".equals(mcc) || "248".equals(mcc)
                || "244".equals(mcc) || "208".equals(mcc) || "308".equals(mcc)
                || "340".equals(mcc) || "742".equals(mcc) || "543".equals(mcc)
                || "546".equals(mcc) || "547".equals(mcc) || "647".equals(mcc)
                || "262".equals(mcc) || "202".equals(mcc) || "216".equals(mcc)
                || "272".equals(mcc) || "222".equals(mcc) || "247".equals(mcc)
                || "246".equals(mcc) || "270".equals(mcc) || "278".equals(mcc)
                || "204".equals(mcc) || "260".equals(mcc) || "268".equals(mcc)
                || "226".equals(mcc) || "231".equals(mcc) || "293".equals(mcc)
                || "214".equals(mcc) || "240".equals(mcc) || "234".equals(mcc)
                || "235".equals(mcc) || "266".equals(mcc) || "346".equals(mcc)
                || "348".equals(mcc) || "350".equals(mcc) || "354".equals(mcc)
                || "376".equals(mcc) || "273".equals(mcc) || "295".equals(mcc)
                || "242".equals(mcc) || "750".equals(mcc);
    }

    public static boolean isRegionAllowed() {
        boolean specialMcc = isSpecialMcc();
        boolean allowed = AppPreferences.isRegionUnlocked();
        // Allowed when the code is not on the list, or when the unlock preference is set; only a
        // listed code without the unlock is refused.
        return !specialMcc || allowed;
    }

    /**
     * Returns null when no WindowManager is available; otherwise fills getRealMetrics, which
     * reports the full display size, and logs it on each call.
     */
    public static DisplayMetrics getRealDisplayMetrics() {
        DisplayMetrics realMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) BaseApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return null;
        }
        windowManager.getDefaultDisplay().getRealMetrics(realMetrics);
        Logger.log(DeviceUtils.class.getSimpleName(), " display screen info: " + realMetrics.toString());
        return realMetrics;
    }

    // Reads the total physical memory in kB from /proc/meminfo; returns 0 on failure.
    public static int getTotalMemoryKb() {
        // Matches a whole line such as "MemTotal:  3882384 kB", which yields 3882384; a total of
        // 1024 or less is treated as invalid and gives 0, and a number too large for int fails in
        // parseInt and also ends at 0.
        String memInfoLineHeader = "^MemTotal:\\s+([0-9]+) kB$";
        Pattern pattern = Pattern.compile(memInfoLineHeader);
        try (FileReader fileReader = new FileReader("/proc/meminfo");
             BufferedReader in = new BufferedReader(fileReader)) {
            String line;
            while ((line = in.readLine()) != null) {
                Matcher matcher = pattern.matcher(line);
                if (matcher.find()) {
                    int kbTotal = Integer.parseInt(matcher.group(1));
                    if (kbTotal <= 1024) {
                        Log.w(LOG_TAG, "Invalid /proc/meminfo total size in kB: " + matcher.group(1));
                        return 0;
                    }
                    return kbTotal;
                }
            }
            Log.w(LOG_TAG, "/proc/meminfo lacks a MemTotal entry?");
        } catch (Exception e) {
            Log.w(LOG_TAG, "Cannot get total physical size from /proc/meminfo", e);
        }
        return 0;
    }

    /**
     * The core count as decimal text, e.g. "8".
     */
    public static String getCpuCoreCountString() {
        return getCpuCoreCount() + "";
    }

    public static int getCpuCoreCount() {
        // Stays 1 when the lookup throws, for example when listFiles returns null and reading its
        // length fails.
        int cpuCnt = 1;
        try {
            class CpuFilter implements FileFilter {

                @Override
                public boolean accept(File pathname) {
                    // Pattern.matches needs the whole name to match, so only cpu0 to cpu9 count;
                    // names such as cpu10 or cpufreq are skipped, and a readable folder with no
                    // match gives 0.
                    if (Pattern.matches("cpu[0-9]",
                            pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            }
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuFilter());
            cpuCnt = files.length;
        } catch (Exception e) {
        }
        return cpuCnt;
    }

    /** The device's Android id (sent with registrations). */
    public static String getDeviceId(Context context) {
        return android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
    }
}
