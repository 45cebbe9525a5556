/*
 * Keeps process-wide static state for the in-app update flow: where the user entered it from, and
 * a cached config value used for channel detection. Callers record the entry point with
 * setUpdateSource and later call reportUpdateSource, which sends one event to the matching report
 * class. The source stays set until it is changed again. The other helpers read the stored update
 * state, decide whether updating through the store should be offered, and open the store listing.
 */
package cmcm.cheetah.dappbrowser.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cmcm.cheetah.dappbrowser.view.BaseApplication;
import cmcm.cheetah.dappstore.report.VersionUpdateDialogReport;
import cmcm.cheetah.dappstore.report.VersionUpdateNotiReport;
import cmcm.cheetah.dappstore.report.VersionUpdateSettingReport;
import cmcm.cheetah.preference.AppPreferences;

public class AppUpdateHelper {

    /**
     * Each value selects which report class reportUpdateSource sends to; UPDATE_DEFAULT sends
     * nothing.
     */
    public enum UpdateSource {
        UPDATE_DEFAULT,       // 默认设置
        UPDATE_FROM_MAIN_ACTIVITY, //首页弹窗
        UPDATE_FROM_NOTIFICATION, //通知栏点开
        UPDATE_FROM_SETTING   //设置页面
    }

    private static UpdateSource updateSource = UpdateSource.UPDATE_DEFAULT;
    /**
     * Starts empty so the first isChinaChannel call performs the config lookup.
     */
    private static String cachedCountry = "";

    public static UpdateSource getUpdateSource() {
        return updateSource;
    }

    public static void setUpdateSource(UpdateSource source) {
        updateSource = source;
    }

    /**
     * The first byte is 5 for the dialog and notification reports and 4 for the setting report.
     * The second byte is 2 when shouldPromptUpdate is true, otherwise 3. The source is not cleared
     * afterwards, so a second call reports again.
     */
    public static void reportUpdateSource() {
        switch (getUpdateSource()) {
            case UPDATE_DEFAULT:
                break;
            case UPDATE_FROM_MAIN_ACTIVITY:
                VersionUpdateDialogReport.report((byte) 5,
                        !AppUpdateHelper.shouldPromptUpdate() ? (byte) 3 : (byte) 2);
                break;
            case UPDATE_FROM_NOTIFICATION:
                VersionUpdateNotiReport.report((byte) 5,
                        !AppUpdateHelper.shouldPromptUpdate() ? (byte) 3 : (byte) 2);
                break;
            case UPDATE_FROM_SETTING:
                VersionUpdateSettingReport.report((byte) 4,
                        !AppUpdateHelper.shouldPromptUpdate() ? (byte) 3 : (byte) 2);
                break;
        }
    }

    /**
     * 根据偏好中保存的更新状态，判断是否需要显示应用更新提示
     *
     * @return 如果更新状态不是 NEEDNOTUPDATE，返回 true
     */
    public static boolean isUpdateNeeded() {
        // The preference holds an int that is compared against the enum ordinal, so reordering the
        // UpdateState constants would change what stored values mean.
        return AppPreferences.getInstance().getUpdateState() !=
                AppPreferences.UpdateState.NEEDNOTUPDATE.ordinal();
    }

    public static boolean shouldPromptUpdate() {
        return DeviceUtils.isGooglePlayServicesAvailable(BaseApplication.getAppContext()) && !DeviceUtils.isChinaMobileCountry();
    }

    public static void openStoreListing(Context mContext) {
        if (mContext != null) {
            try {
                // When the package has no launch intent, for example because it is not installed,
                // the method does nothing. The web fallback runs only when starting the explicit
                // component throws ActivityNotFoundException.
                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage("com.android.vending");
                if (intent != null) {
                    intent.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
                    intent.setData(Uri.parse("market://details?id=com.blockchain.dapp.browser"));
                    // FLAG_ACTIVITY_NEW_TASK is needed because the context passed in may not be an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            } catch (ActivityNotFoundException e) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.blockchain.dapp.browser"));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(i);
            }

        }
    }

    public static boolean isChinaChannel() {
        // Looked up once and cached. An empty or null result is looked up again on the next call.
        if (cachedCountry == null || cachedCountry.equals("")) {
            cachedCountry = DeviceInfoUtil.getConfigValue("cn");
        }
        // A null lookup result also counts as the China channel; otherwise only the exact value
        // "999999" does.
        return (cachedCountry == null || cachedCountry.equals("999999"));
    }
}
