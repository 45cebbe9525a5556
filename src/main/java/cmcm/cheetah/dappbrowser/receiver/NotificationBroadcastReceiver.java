/*
 * Handles taps on and dismissals of the app's notifications. onReceive reads the JSON payload from
 * the "NotificationBroadcastType" extra and takes its push id, using TokenChangeMessage for
 * "token_change" payloads and PushMessage otherwise. It maps the "MessageType" int extra to a
 * NotificationType by ordinal and dispatches on the "Notification_Clicked" or
 * "Notification_Cancelled" action. Both paths first report the push event to PushReportManager,
 * with flag 2 for a click and 3 for a dismissal, then send type-specific stats. A click also opens
 * a screen: transaction history or the main tab, a dapp push page, the store or MainActivity, or a
 * token rating detail.
 */
package cmcm.cheetah.dappbrowser.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cmcm.cheetah.analytics.WalletStatsReporter;
import cmcm.cheetah.dappbrowser.manager.network.PushReportManager;
import cmcm.cheetah.dappbrowser.model.local.AppsPush;
import cmcm.cheetah.dappbrowser.model.local.TokenChangeMessage;
import cmcm.cheetah.dappbrowser.model.network.PushMessage;
import cmcm.cheetah.dappbrowser.service.PushHandler;
import cmcm.cheetah.dappbrowser.util.AppUpdateHelper;
import cmcm.cheetah.dappbrowser.util.Navigator;
import cmcm.cheetah.dappbrowser.util.PatternUtils;
import cmcm.cheetah.dappbrowser.view.BaseApplication;
import cmcm.cheetah.dappbrowser.view.activity.MainActivity;
import cmcm.cheetah.dappbrowser.view.notification2.TokenChangeNotification;
import cmcm.cheetah.dappbrowser.view.notification2.TransactionNotification;
import cmcm.cheetah.dappstore.report.TokensPushReport;
import cmcm.cheetah.dappstore.report.TransNotiReport;
import cmcm.cheetah.dappstore.report.VersionUpdateNotiReport;
import cmcm.cheetah.preference.AppPreferences;
import cmcm.cheetah.preference.NetworkStatus;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

    /**
     * Senders put the ordinal into the "MessageType" extra, so the order of these constants must
     * not change. DEFUALT is ordinal 0 and is used when the extra is absent.
     */
    public enum NotificationType {
        DEFUALT,
        DAPP_PUSH,
        UPDATE_INFO,
        TRANSACTION_INFO,
        TOKEN_CHANGE
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        String extra = intent.getStringExtra("NotificationBroadcastType");
        String pushId = null;

        // With an empty payload the push id stays null. Malformed JSON is only logged, and
        // handling continues with a null push id.
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject jsonObject = new JSONObject(extra);
                String typeStr = jsonObject.optString("type");
                if (typeStr.equals("token_change")) {
                    pushId = new Gson().fromJson(extra, TokenChangeMessage.class).getPushid();
                } else {
                    pushId = PushHandler.parsePushMessage(extra).getPushid();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The value must be a valid ordinal from 0 to 4. For example, 3 selects TRANSACTION_INFO.
        int messageType = intent.getIntExtra("MessageType", NotificationBroadcastReceiver.NotificationType.DEFUALT.ordinal());
        NotificationType type = NotificationType.values()[messageType];

        // These are two independent checks. Any other action is parsed but leads to nothing.
        if (action.equals("Notification_Clicked")) {
            handleClick(type, extra, pushId, null);
        }

        if (action.equals("Notification_Cancelled")) {
            handleCancel(type, extra, pushId, null);
        }
    }

    /**
     * A dismissal reports flag 3 as a cloud event with a null cloudConfig. Only transaction and
     * token-change types send further stats. Other types stop after the push event report.
     */
    private void handleCancel(NotificationType type, String extra, String pushId, String cloudConfig) {
        BaseApplication application = BaseApplication.getInstance();
        PushReportManager.reportPushEventWithFlag(application, 3, true, cloudConfig, pushId);
        switch (type) {
            case TRANSACTION_INFO:
                // Ack 3 marks a dismissal. The click path passes 2 for the same report.
                handleTransactionInfo((byte) 3, extra);
                break;
            case TOKEN_CHANGE:
                handleTokenChange(extra);
                break;
        }

    }

    /**
     * The first report byte is 1 for boarded, 2 for removed, and 3 for both rise and fall. The
     * second byte, 3, marks a dismissal. Any other change type reports nothing.
     */
    private void handleTokenChange(String extra) {
        TokenChangeNotification tokenChangeNotification = new TokenChangeNotification(extra);
        switch (tokenChangeNotification.getType()) {
            case CHANGE_BOARDED:
                TokensPushReport.report((byte) 1, (byte) 3);
                break;
            case CHANGE_REMOVED:
                TokensPushReport.report((byte) 2, (byte) 3);
                break;
            case CHANGE_3H_RISE:
                TokensPushReport.report((byte) 3, (byte) 3);
                break;
            case CHANGE_3H_FALL:
                TokensPushReport.report((byte) 3, (byte) 3);
                break;
        }
    }

    /**
     * Every click reports flag 2 and calls WalletStatsReporter.report before dispatching. The
     * DEFUALT type then does nothing more.
     */
    private void handleClick(NotificationType type, String extra, String pushId, String cloudConfig) {
        BaseApplication application = BaseApplication.getInstance();
        PushReportManager.reportPushEventWithFlag(application, 2, true, cloudConfig, pushId);
        WalletStatsReporter.report();
        switch (type) {
            case TRANSACTION_INFO:
                handleTransactionClick(application, extra);
                break;
            case DAPP_PUSH:
                openDappPush(application, extra);
                break;
            case UPDATE_INFO:
                openUpdate(application);
                break;
            case TOKEN_CHANGE:
                handleTokenChangeClick(application, extra);
                break;
        }
    }

    /**
     * An empty payload reports nothing. The state codes are INITATION 1, OUT_SUCCESS 2, IN_SUCCESS
     * 3 and FAILED 4. Any other state reports nothing.
     */
    private void handleTransactionInfo(byte ack, String extra) {
        if (!TextUtils.isEmpty(extra)) {
            TransactionNotification transactionNotification = new TransactionNotification(extra);
            TransactionNotification.TransactionState transactionState = transactionNotification.getTransactionState();
            switch (transactionState) {
                case TRANSACTION_INITATION:
                    TransNotiReport.report(ack, (byte) 1);
                    break;
                case TRANSACTION_IN_SUCCESS:
                    TransNotiReport.report(ack, (byte) 3);
                    break;
                case TRANSACTION_OUT_SUCCESS:
                    TransNotiReport.report(ack, (byte) 2);
                    break;
                case TRANSACTION_FAILED:
                    TransNotiReport.report(ack, (byte) 4);
                    break;
            }
        }
    }

    private void openDappPush(Context application, String extra) {
        Intent pushIntent = Navigator.createPushIntent(application, parseAppsPush(extra));
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a non-activity
        // context.
        pushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(pushIntent);
    }

    /**
     * If an update should be prompted, it reports (4, 2) and opens the store listing. Otherwise it
     * reports (4, 3) and opens MainActivity with "Update_Intent" set to true.
     */
    private void openUpdate(Context application) {
        if (AppUpdateHelper.shouldPromptUpdate()) {
            VersionUpdateNotiReport.report((byte) 4, (byte) 2);
            AppUpdateHelper.openStoreListing(application);
        } else {
            VersionUpdateNotiReport.report((byte) 4, (byte) 3);
            Intent intent = new Intent(application, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("Update_Intent", true);
            application.startActivity(intent);
        }

        // The pending flag is cleared on both branches, so the update notification is treated as
        // handled either way.
        AppPreferences.getInstance().setUpdateNotificationPending(false);
    }

    // Returns null unless the message has an id made of digits, a title, a name and a url
    private AppsPush parseAppsPush(String extra) {

        PushMessage pushMessage = PushHandler.parsePushMessage(extra);
        if (pushMessage != null) {
            String type = pushMessage.getType();
            if (!TextUtils.isEmpty(type)) {
                String id = pushMessage.getId();
                // Only ids made of digits pass, so Integer.valueOf below gets a numeric string.
                // For example, "42" becomes 42, while "4a" drops the whole message.
                if (!TextUtils.isEmpty(id) && PatternUtils.isDigitsOnly(id)) {
                    String title = pushMessage.getTitle();
                    if (!TextUtils.isEmpty(title)) {

                        pushMessage.getContent();

                        String name = pushMessage.getName();
                        if (!TextUtils.isEmpty(name)) {

                            // These fields and the author are copied without checks and may be
                            // empty.
                            String short_desc = pushMessage.getShort_desc();
                            String long_desc = pushMessage.getLong_desc();
                            String preview = pushMessage.getPreview();
                            String banner = pushMessage.getBanner();
                            String url = pushMessage.getUrl();
                            if (!TextUtils.isEmpty(url)) {

                                pushMessage.getLarge_icon();
                                String author = pushMessage.getAuthor();

                                AppsPush appsPush = new AppsPush();
                                appsPush.setName(name);
                                appsPush.setBanner(banner);
                                appsPush.setLong_desc(long_desc);
                                appsPush.setPreview(preview);
                                appsPush.setShort_desc(short_desc);
                                appsPush.setUrl(url);
                                appsPush.setAuthor(author);
                                appsPush.setId(Integer.valueOf(id));

                                return appsPush;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the incoming flag of the parsed TransactionNotification, whatever the method's name
     * says.
     */
    public static boolean isTransactionCompleted(String extra) {
        return new TransactionNotification(extra).isIncoming();
    }

    private void handleTransactionClick(Context application, String extra) {
        // When offline or for an incoming transaction, it opens the main tab with no transaction
        // report. Otherwise it reports ack 2 with the state and then opens the transaction
        // history.
        if (NetworkStatus.isOffline() || isTransactionCompleted(extra)) {
            Navigator.openMainTab(application);
            return;
        }
        handleTransactionInfo((byte) 2, extra);

        Navigator.openTxHistory(application);
    }

    /**
     * Each of the four change types opens its rating detail and reports with second byte 2 for a
     * click. Rise and fall share first byte 3. Any other type opens the main screen without a
     * report.
     */
    private void handleTokenChangeClick(Context application, String extra) {
        TokenChangeNotification tokenChangeNotification = new TokenChangeNotification(extra);
        switch (tokenChangeNotification.getType()) {
            case CHANGE_BOARDED:
                Navigator.openRatingDetail(application, TokenChangeNotification.ChangeType.CHANGE_BOARDED);
                TokensPushReport.report((byte) 1, (byte) 2);
                break;
            case CHANGE_REMOVED:
                Navigator.openRatingDetail(application, TokenChangeNotification.ChangeType.CHANGE_REMOVED);
                TokensPushReport.report((byte) 2, (byte) 2);
                break;
            case CHANGE_3H_RISE:
                Navigator.openRatingDetail(application, TokenChangeNotification.ChangeType.CHANGE_3H_RISE);
                TokensPushReport.report((byte) 3, (byte) 2);
                break;
            case CHANGE_3H_FALL:
                Navigator.openRatingDetail(application, TokenChangeNotification.ChangeType.CHANGE_3H_FALL);
                TokensPushReport.report((byte) 3, (byte) 2);
                break;
            default:
                Navigator.openMain(application);
        }


    }


}
