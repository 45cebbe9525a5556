/*
 * Takes feedback or dapp submissions from the UI and uploads them in the background. The static
 * commitDapp and uploadFeedback pack their arguments as intent extras under an action string and
 * start the service. onHandleIntent then runs on the IntentService worker thread and picks the
 * matching send method. That method builds a form from the extras plus device and app details,
 * uploads it and logs the server reply. The reply is wrapped with the start time in a TimedMessage
 * and submitted to FeedbackManager on the shared uiRoute.
 */
package cmcm.cheetah.feedback.Util;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import cmcm.cheetah.dappbrowser.util.DeviceInfoUtil;
import cmcm.cheetah.dappbrowser.util.Logger;
import cmcm.cheetah.feedback.FeedbackAttachment;
import cmcm.cheetah.feedback.FeedbackLogFiles;
import cmcm.cheetah.feedback.FeedbackManager;
import cmcm.cheetah.feedback.LogRecipients;
import cmcm.cheetah.feedback.MultipartUploader;
import cmcm.cheetah.feedback.event.EventMessage;
import cmcm.cheetah.feedback.event.TimedMessage;
import cmcm.cheetah.feedback.info.FeedbackHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

public class LocalService extends IntentService {

    /**
     * Route set on every result message before it is submitted; one static instance is shared by
     * all runs of the service.
     */
    public static LogRecipients uiRoute = new LogRecipients("ui");
    
    public LocalService() {
        super("LocalService");
    }

    /**
     * Only queues the work: the upload happens later on the service's worker thread, so the caller
     * gets no result here and the reply arrives as a message through FeedbackManager.
     */
    public static void commitDapp(Context context, String app_id, String dapp_name, String dapp_link, String contactType, String contactAccount, String type) {
        Intent intent = new Intent();
        intent.setClass(context, LocalService.class);
        intent.putExtra(":dapp_name", dapp_name);
        intent.putExtra(":dapp_link", dapp_link);
        intent.putExtra(":app_id", app_id);
        intent.putExtra(":contactType", contactType);
        intent.putExtra(":contactAccount", contactAccount);
        intent.putExtra(":type", type);
        intent.setAction("com.dappgo.service.ACTION_DAPP_COMMIT_AND_LOGS");
        context.startService(intent);
    }

    /**
     * images may hold empty entries; each entry's position in the array later decides its
     * attachment slot and field name, so order matters.
     */
    public static void uploadFeedback(Context context, String app_id,  String feedback,
            String contactType, String contactAccount, String[] images, String type) {
        Intent intent = new Intent();
        intent.setClass(context, LocalService.class);
        intent.putExtra(":content", feedback);
        intent.putExtra(":app_id", app_id);
        intent.putExtra(":contactType", contactType);
        intent.putExtra(":contactAccount", contactAccount);
        intent.putExtra(":type", type);
        intent.putExtra(":uploadImagePaths", images);
        intent.setAction("com.dappgo.service.ACTION_UPLOAD_FEEDBACK_AND_LOGS");
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.dappgo.service.ACTION_UPLOAD_FEEDBACK_AND_LOGS".equals(action)) {
                sendFeedbackUpload(intent);
            }
            if ("com.dappgo.service.ACTION_DAPP_COMMIT_AND_LOGS".equals(action)) {
                sendDappCommit(intent);
            }
        }
    }

    private void dispatchReport(EventMessage msg) {
        // The route is set before submitting so the message already carries it when
        // FeedbackManager handles it.
        msg.setRoute(uiRoute);
        FeedbackManager.getInstance().submit(msg);
    }

    private void sendDappCommit(Intent intent) {
        String tag = LocalService.class.getSimpleName();
        // Start time is taken before the blocking upload and passed along with the reply.
        final long start = System.currentTimeMillis();
        String dappName = intent.getStringExtra(":dapp_name");
        String dappLink = intent.getStringExtra(":dapp_link");
        String content = intent.getStringExtra(":content");
        String contactType = intent.getStringExtra(":contactType");
        String contactAccount = intent.getStringExtra(":contactAccount");
        String type = intent.getStringExtra(":type");
        String app_id = intent.getStringExtra(":app_id");

        HashMap<String, String> params = new HashMap<>();
        params.put("content", content);
        params.put("im_type", contactType);
        params.put("im_account", contactAccount);
        params.put("model", android.os.Build.MODEL);
        params.put("type", type);
        params.put("sysversion", android.os.Build.VERSION.RELEASE);
        params.put("version", FeedbackHelper.getInstance().getReportInfo().version);
        params.put("uuid", FeedbackHelper.getInstance().getReportInfo().uuid);
        params.put("android_id", FeedbackHelper.getInstance().getReportInfo().androidId);
        params.put("syslang", Locale.getDefault().getLanguage());
        params.put("app_id", app_id);
        params.put("mem", FeedbackHelper.getInstance().getMemoryMb());
        // Dapp details go into the free-form expand field as "dappName:<name>, url:<link>"; a
        // missing extra appears there as the text null.
        params.put("expand", "dappName:" + dappName + ", url:" + dappLink);
        params.put("chanel", DeviceInfoUtil.getChannel());
        // This path sends no attachments (null is passed to the upload below), so havelog is
        // always no.
        params.put("havelog", "no");

        final String uri = "https://feedback.example/report";
        // Blocks this worker thread until the server answers; the returned text is logged and
        // handed on unchanged.
        String responseText = MultipartUploader.upload(uri, params, null);
        Logger.log(tag, responseText);
        EventMessage msg = new TimedMessage(responseText, start);
        dispatchReport(msg);
    }

    private void sendFeedbackUpload(Intent intent) {
        final long start = System.currentTimeMillis();
        String content = intent.getStringExtra(":content");
        String contactType = intent.getStringExtra(":contactType");
        String contactAccount = intent.getStringExtra(":contactAccount");
        String type = intent.getStringExtra(":type");
        String[] uploadImagePaths = intent
                .getStringArrayExtra(":uploadImagePaths");
        String app_id = intent.getStringExtra(":app_id");

        HashMap<String, String> params = new HashMap<>();
        params.put("content", content);
        params.put("im_type", contactType);
        params.put("im_account", contactAccount);
        params.put("model", android.os.Build.MODEL);
        params.put("type", type);
        params.put("sysversion", android.os.Build.VERSION.RELEASE);
        params.put("version", FeedbackHelper.getInstance().getReportInfo().version);
        params.put("mcc", FeedbackHelper.getInstance().getReportInfo().mcc);
        params.put("uuid", FeedbackHelper.getInstance().getReportInfo().uuid);
        params.put("android_id", FeedbackHelper.getInstance().getReportInfo().androidId);
        params.put("syslang", Locale.getDefault().getLanguage());
        params.put("app_id", app_id);
        params.put("mem", FeedbackHelper.getInstance().getMemoryMb());
        params.put("cores", FeedbackHelper.getInstance().getCpuCoreCount());
        params.put("dpi", FeedbackHelper.getInstance().getScreenDpi());
        params.put("vga", FeedbackHelper.getInstance().getScreenSize());
        params.put("screen", FeedbackHelper.getInstance().getScreenInches());

        // Slot 0 is for the log and slots 1 to 3 for images at path positions 0 to 2; slots with
        // nothing to send stay null.
        final FeedbackAttachment[] attachments = new FeedbackAttachment[4];
        // Build attachments.
        FeedbackAttachment attach = new FeedbackAttachment();
        File logFile = null;
        String logName = FeedbackLogFiles.getLogZipPath();
        if (logName != null) {
            // Files over 4 MB (4 * 1024 * 1024 = 4,194,304 bytes) are dropped, so a 5 MB zip falls
            // back to the plain log below. A missing file reports length 0 and passes this check.
            logFile = new File(FeedbackLogFiles.getLogZipPath());
            long logSize = logFile.length();
            if (logSize > 1024 * 1024 * 4) {
                logFile = null;
                Log.w("LocalService", "log file exceeds 4MB!");
            }
        }
        if (logFile != null && logFile.exists()) {
            attach.setFile(logFile);
        } else if (Environment.getExternalStorageDirectory() != null) {
            attach.setFile(new File(FeedbackLogFiles.getLogDir() + "/logs" + "/0.log"));
        }
        attach.setName("log");
        if (attach.getFile().exists() && attach.getFile().length() > 0) {
            attachments[0] = attach;
        }

        int howManyImages = 0;
        boolean hasImage = false;
        // "yes" when the log is attached in slot 0.
        params.put("havelog", attachments[0] != null ? "yes" : "no");
        if (uploadImagePaths != null && uploadImagePaths.length > 0) {
            for (int i = 0; i < uploadImagePaths.length; i++) {
                // Empty entries are skipped but keep their position. For paths ["", "/a.jpg"], the
                // second image is named image_1 and stored in slot 2, leaving slot 1 null.
                if (TextUtils.isEmpty(uploadImagePaths[i])) {
                    continue;
                }

                hasImage = true;
                // Counts every non-empty path, even one whose file is missing or empty and so is
                // not attached, so image_num can be larger than the number of images sent.
                howManyImages++;
                FeedbackAttachment attachImage = new FeedbackAttachment();
                attachImage.setFile(new File(uploadImagePaths[i]));
                attachImage.setName(imageFieldName(i));
                if (attachImage.getFile().exists()
                        && attachImage.getFile().length() > 0) {
                    attachments[i + 1] = attachImage;
                }
            }
        }

        // With no images, haveimage and image_num are left out of the form entirely rather than
        // sent as no.
        if (hasImage) {
            params.put("haveimage", "yes");
            params.put("image_num", howManyImages + "");
        }

        final String uri = "https://feedback.example/report";
        final String responseText = MultipartUploader.upload(uri, params, attachments);
        Logger.log(LocalService.class.getSimpleName(), responseText);
        EventMessage msg = new TimedMessage(responseText, start);
        dispatchReport(msg);
    }

    /**
     * Maps path positions 0, 1 and 2 to image_0, image_1 and image_2; any other position gets
     * plain image.
     */
    private String imageFieldName(int i) {
        String name = "image";
        switch (i) {
            case 0:
                name = imageField0;
                break;
            case 1:
                name = imageField1;
                break;
            case 2:
                name = imageField2;
                break;
            default:
                break;
        }
        return name;
    }

    private static final String imageField0 = "image_0";
    private static final String imageField1 = "image_1";
    private static final String imageField2 = "image_2";
}
