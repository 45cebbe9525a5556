/*
 * Gathers device and app details for feedback reports and keeps the contact draft. A lazily made
 * singleton caches one ReportInfo, built on first request from BaseApplication's context, whose
 * random client id also serves as uuid for later calls. Drafts live in the private "feedback"
 * preferences under "contact" and "selected_index". Static helpers capture a view as a bitmap and
 * convert dp to pixels.
 */
package cmcm.cheetah.feedback.info;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;

import cmcm.cheetah.dappbrowser.util.DeviceInfoUtil;
import cmcm.cheetah.dappbrowser.util.DeviceUtils;
import cmcm.cheetah.dappbrowser.util.ScreenUtils;
import cmcm.cheetah.dappbrowser.view.BaseApplication;
import cmcm.cheetah.feedback.Util.ShortIdGenerator;
import cmcm.cheetah.feedback.Util.SystemProps;
import cmcm.cheetah.feedback.ui.FeedbackLayout;

import com.blockchain.dapp.browser.R;

public class FeedbackHelper {
    private Context context;
    private ReportInfo reportInfo;
    private static FeedbackHelper instance;

    /**
     * synchronized so concurrent first calls create only one instance.
     */
    public static synchronized FeedbackHelper getInstance() {
        if (instance == null) {
            instance = new FeedbackHelper();
        }

        return instance;
    }

    public static Bitmap captureView(View view) {
        Bitmap bitmap = null;
        // A null view, or a view with no drawing cache, yields null.
        if (view != null) {
            view.setDrawingCacheEnabled(true);
            Bitmap cache = view.getDrawingCache();
            if (cache != null) {
                // Copied as a mutable ARGB_8888 bitmap before the cache is recycled and destroyed,
                // so the result outlives the cache.
                bitmap = cache.copy(Bitmap.Config.ARGB_8888, true);
                cache.recycle();
            }
            view.setDrawingCacheEnabled(false);
            view.destroyDrawingCache();
        }
        return bitmap;
    }

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public String getModel() {
        return SystemProps.get("ro.product.model", "unknown");
    }

    public FeedbackLayout.ContactInfo loadDraft() {
        SharedPreferences preferences = getContext().getSharedPreferences("feedback", Context.MODE_PRIVATE);
        FeedbackLayout.ContactInfo contactInfo = new FeedbackLayout.ContactInfo();
        contactInfo.contact = preferences.getString("contact", "");
        // With nothing saved, contact is "" and method is -1.
        contactInfo.method = preferences.getInt("selected_index", -1);
        return contactInfo;
    }

    public void saveDraft(int methodIndex, String contactValue) {
        SharedPreferences preferences = getContext().getSharedPreferences("feedback", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("selected_index", methodIndex);
        editor.putString("contact", contactValue);
        // commit writes synchronously and blocks the caller until stored.
        editor.commit();
    }

    /**
     * Uses the set context's application context, or BaseApplication's context when none is set.
     */
    public Context getContext() {
        if (context != null) {
            return context.getApplicationContext();
        }
        return BaseApplication.getContext();
    }

    /**
     * synchronized so one ReportInfo is built; later calls return the cached one with the same
     * clientId and uuid.
     */
    public synchronized ReportInfo getReportInfo() {
        if (reportInfo == null) {
            Context ctx = BaseApplication.getContext();
            ReportInfo info = new ReportInfo();
            info.appName = ctx.getString(R.string.app_name);
            info.reportType = "0";
            info.appVersionCode = String.valueOf(DeviceInfoUtil.getVersionCode(ctx));
            info.appVersionName = DeviceInfoUtil.getVersionName(ctx);
            info.channelCode = "1";
            info.clientId = ShortIdGenerator.randomShortId();
            info.clientVersion = String.valueOf(DeviceInfoUtil.getVersionCode(ctx));
            info.options = "";
            info.version = info.appVersionName;
            info.uuid = info.clientId;
            info.androidId = DeviceInfoUtil.getAndroidId(ctx);
            info.mcc = String.valueOf(DeviceInfoUtil.getMcc(ctx));
            reportInfo = info;
        }

        return reportInfo;
    }

    public String getCpuCoreCount() {
        return DeviceUtils.getCpuCoreCountString();
    }

    public String getMemoryMb() {
        // Kilobytes to megabytes by integer division: 3000000 KB gives 2929.
        return String.valueOf(DeviceUtils.getTotalMemoryKb() / 1024);
    }

    public String getScreenDpi() {
        return String.valueOf(ScreenUtils.getDensityDpi(getContext()));
    }

    public String getScreenSize() {
        int width = ScreenUtils.getScreenWidth(getContext());
        int height = ScreenUtils.getScreenHeight(getContext());
        // Width then height, such as "1080x1920".
        return String.format("%dx%d", width, height);
    }

    public String getScreenInches() {
        // The screen diagonal in inches.
        String inches = String.valueOf(ScreenUtils.getScreenDiagonalInches());
        // Text longer than four characters is cut to its first three: "5.4567" becomes "5.4",
        // while "5.45" stays.
        if (inches.length() > 4) {
            inches = inches.substring(0, 3);
        }
        return inches;
    }
}
