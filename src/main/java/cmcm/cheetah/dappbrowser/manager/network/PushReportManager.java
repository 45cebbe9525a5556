/*
 * Sends push registration reports and push event reports to one of two endpoint pairs, chosen by
 * the FirebaseUtils support check, and only when the region check passes. A single manager
 * instance holds the report and task-back base URLs and one Retrofit instance shared by both API
 * factories; each factory rebuilds that instance whenever the requested base URL differs from its
 * current one. Each report first re-points the singleton with setUrls, then builds an API for its
 * own URL, collects device details, enqueues the call and passes the outcome to an optional
 * ReportCallback.
 */
package cmcm.cheetah.dappbrowser.manager.network;

import android.content.Context;
import android.text.TextUtils;

import cmcm.cheetah.dappbrowser.manager.network.support.TaskBackApi;
import cmcm.cheetah.dappbrowser.service.mipush.MipushMessageReceiver;
import cmcm.cheetah.dappbrowser.util.DeviceInfoUtil;
import cmcm.cheetah.dappbrowser.util.DeviceUtils;
import cmcm.cheetah.dappbrowser.util.FirebaseUtils;
import cmcm.cheetah.dappbrowser.util.Logger;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PushReportManager {
    /**
     * This field is static and is overwritten by every createWithContext call; the reports read
     * the country-language value from it.
     */
    private static Context appContext;

    private static PushReportManager instance;

    private String reportUrl;

    private String taskbackUrl;

    /**
     * Both createReportApi and createTaskBackApi assign this field, so it holds whichever base URL
     * was built last.
     */
    private Retrofit retrofit = null;

    private PushReportApi reportApi;

    private TaskBackApi taskBackApi;

    /**
     * createReportApi runs first and builds retrofit, so createTaskBackApi never builds from
     * taskbackUrl, which is still null here.
     */
    private PushReportManager(String reportUrl) {
        this.reportUrl = reportUrl;
        reportApi = createReportApi(reportUrl);
        taskBackApi = createTaskBackApi(taskbackUrl);
    }

    /**
     * The url matters only on the first call, which builds the singleton; later calls just replace
     * appContext and return the existing instance.
     */
    public static PushReportManager createWithContext(String url, Context context) {
        appContext = context;
        return getInstance(url);
    }

    private static synchronized PushReportManager getInstance(String url) {
        if (instance == null) {
            instance = new PushReportManager(url);
        }
        return instance;
    }

    /**
     * The order matters: the report API is built first and the task-back API second, so with two
     * different URLs the shared retrofit is rebuilt twice and ends up on the task-back base.
     */
    public void setUrls(String reportUrl, String taskbackUrl) {
        this.reportUrl = reportUrl;
        this.taskbackUrl = taskbackUrl;
        reportApi = createReportApi(this.reportUrl);
        taskBackApi = createTaskBackApi(this.taskbackUrl);
    }

    // A Retrofit instance is built again whenever another base URL is passed in.
    private PushReportApi createReportApi(String baseUrl) {
        // It rebuilds when nothing has been built yet or the base URL changed; a null baseUrl
        // reuses the current instance whatever its URL is. Retrofit rejects a base URL whose path
        // does not end in a slash, so any URL passed here needs one.
        if (retrofit == null || (baseUrl != null && !baseUrl.equals(retrofit.baseUrl().toString()))) {
            Gson gson = new GsonBuilder().setLenient().create();
            retrofit = new Retrofit.Builder().baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        }
        return retrofit.create(PushReportApi.class);
    }

    private TaskBackApi createTaskBackApi(String baseUrl) {
        // This follows the same rebuild rule on the same retrofit field, so switching between the
        // two URLs rebuilds the client on every switch.
        if (retrofit == null || (baseUrl != null && !baseUrl.equals(retrofit.baseUrl().toString()))) {
            Gson gson = new GsonBuilder().setLenient().create();
            retrofit = new Retrofit.Builder().baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        }
        return retrofit.create(TaskBackApi.class);
    }

    public static void reportPushRegistration(Context context, ReportCallback callback) {
        // When the region check fails, nothing is sent and the callback is never called.
        if (DeviceUtils.isRegionAllowed()) {
            String regId;
            PushReportManager pushManager;
            if (FirebaseUtils.isPushSupported()) {
                // The setUrls call that follows re-points the singleton even if it was first
                // created with the other endpoint pair.
                pushManager = createWithContext("https://push-report.example/rpc/gcm/report/", context);
                pushManager.setUrls("https://push-report.example/rpc/gcm/report/", "https://push-report.example/rpc/taskback/gcm/");
                regId = FirebaseUtils.getFirebaseToken();
            } else {
                pushManager = createWithContext("https://push-report.example/rpc/mireport/", context);
                pushManager.setUrls("https://push-report.example/rpc/mireport/", "https://push-report.example/rpc/taskback/mi/");
                regId = MipushMessageReceiver.getRegId();
            }
            // An empty or null regId sends nothing, so callback gets neither onSuccess nor
            // onFailure.
            if (appContext != null && !TextUtils.isEmpty(regId)) {
                // appContext was set from context just above, so this guard fails only for a null
                // context; cl reads appContext and the other values read context, which are the
                // same object here.
                String appFlag = DeviceInfoUtil.getAppFlag();
                String cl = DeviceInfoUtil.getCountryLanguage(appContext);
                String timezone = DeviceInfoUtil.getTimeZone();
                String aid = DeviceInfoUtil.getAndroidId(context);
                String apkversion = DeviceInfoUtil.getApkVersion(context);
                String sdkversion = DeviceInfoUtil.getSdkVersion();
                int mcc = DeviceInfoUtil.getMcc(context);
                String manufacture = DeviceInfoUtil.getManufacturer();
                Logger.log("dappbrowser_send", "rid:" + regId);
                // After setUrls the shared retrofit holds the task-back base, so this
                // createReportApi call rebuilds it for reportUrl before the request is made.
                Call<Object> call = pushManager.createReportApi(pushManager.reportUrl).reportPush(appFlag, regId, aid, cl, timezone, apkversion, sdkversion, mcc, manufacture);
                // enqueue runs the request off the caller's thread; on Android, Retrofit delivers
                // these callbacks on the main thread by default.
                call.enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        // Only 2xx counts as success. Other statuses and transport failures both
                        // end in onFailure.
                        if (response.isSuccessful()) {
                            if (callback != null) {
                                callback.onSuccess(response);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                });
            }
        }
    }

    public static void reportPushEvent(Context context, String id, String eventName,
                                       int open, int reserve2, ReportCallback callback) {
        if (DeviceUtils.isRegionAllowed()) {
            String type;
            String regId;
            PushReportManager pushManager;
            if (FirebaseUtils.isPushSupported()) {
                // type is sent as a form field with the event: gcm on the supported path and
                // mipush otherwise.
                type = "gcm";
                pushManager = createWithContext("https://push-report.example/rpc/gcm/report/", context);
                pushManager.setUrls("https://push-report.example/rpc/gcm/report/", "https://push-report.example/rpc/taskback/gcm/");
                regId = FirebaseUtils.getFirebaseToken();
            } else {
                type = "mipush";
                pushManager = createWithContext("https://push-report.example/rpc/mireport/", context);
                pushManager.setUrls("https://push-report.example/rpc/mireport/", "https://push-report.example/rpc/taskback/mi/");
                regId = MipushMessageReceiver.getRegId();
            }
            if (appContext != null && !TextUtils.isEmpty(regId)) {
                // Unlike the registration report, this one collects no timezone, mcc or
                // manufacturer.
                String appFlag = DeviceInfoUtil.getAppFlag();
                String cl = DeviceInfoUtil.getCountryLanguage(appContext);
                String aid = DeviceInfoUtil.getAndroidId(context);
                String apkversion = DeviceInfoUtil.getApkVersion(context);
                String sdkversion = DeviceInfoUtil.getSdkVersion();

                // setUrls has just built retrofit for taskbackUrl, so this call reuses it when the
                // URL strings match.
                Call<Object> call = pushManager.createTaskBackApi(pushManager.taskbackUrl).reportTaskBack(appFlag, regId, aid, cl, apkversion, sdkversion,
                        id, eventName, type, open, reserve2);
                call.enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        if (response.isSuccessful()) {
                            if (callback != null) {
                                callback.onSuccess(response);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                });
            }
        }
    }

    public static void reportPushEventWithFlag(Context context, int reserve2, boolean isUpload,
                                               String eventName, String id) {
        // isUpload true sends open=0 and false sends 1; with a null callback the outcome is
        // dropped.
        reportPushEvent(context, id, eventName, isUpload ? 0 : 1, reserve2, null);
    }

    /**
     * onFailure gets no details, so a non-2xx reply and a network failure cannot be told apart.
     */
    public interface ReportCallback {
        /**
         * This receives the full Retrofit Response, so both the decoded body and the headers are
         * available.
         */
        void onSuccess(Response<Object> response);

        void onFailure();
    }
}
