/*
 * Parses push payloads and dispatches them by the JSON "type" field. handleMessage drops a payload
 * that is empty, arrives while push is disabled, or arrives during quiet mode outside 07:00 to
 * 22:59. Otherwise it extracts a push id, reports receipt with flag 1, and routes the payload by
 * type behind that type's preference. Dapp pushes become bitmap notifications, and update messages
 * notify only after an update check. Transaction messages wait for the wallet managers to
 * initialize. Token changes are filtered by the rating-tab config, the preferences and a time
 * window. The static Gson parsers are also used by NotificationBroadcastReceiver.
 */
package cmcm.cheetah.dappbrowser.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cmcm.cube.config.CubeConfig;
import cmcm.cheetah.dappbrowser.manager.ApkUpdateManager;
import cmcm.cheetah.dappbrowser.manager.network.PushReportManager;
import cmcm.cheetah.dappbrowser.model.local.UpdateNotificationBean;
import cmcm.cheetah.dappbrowser.model.network.PushMessage;
import cmcm.cheetah.dappbrowser.util.AppUpdateHelper;
import cmcm.cheetah.dappbrowser.util.Logger;
import cmcm.cheetah.dappbrowser.view.BaseApplication;
import cmcm.cheetah.dappbrowser.view.notification.BitmapNotificationSender;
import cmcm.cheetah.dappbrowser.view.notification.GenericNotificationSender;
import cmcm.cheetah.dappbrowser.view.notification.SofaNotificationSender;
import cmcm.cheetah.dappbrowser.view.notification.TransactionNotificationSender;
import cmcm.cheetah.dappbrowser.view.notification2.PushNotification;
import cmcm.cheetah.dappbrowser.view.notification2.SelfTransactionNotification;
import cmcm.cheetah.dappbrowser.view.notification2.TokenChangeNotification;
import cmcm.cheetah.dappbrowser.view.notification2.TransactionNotification;
import cmcm.cheetah.dappbrowser.view.notification2.UpdateNotification;
import cmcm.cheetah.dappstore.report.DappPushReport;
import cmcm.cheetah.dappstore.report.TokensPushReport;
import cmcm.cheetah.dappstore.report.VersionUpdateNotiReport;
import cmcm.cheetah.preference.CubePreferences;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.Calendar;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

public class PushHandler {

    /**
     * Returns null when either argument is empty. For other types, optString gives "" rather than
     * null when "pushid" is absent, and JSON that does not parse gives null.
     */
    public static String extractPushId(String type, String extra) {

        if (TextUtils.isEmpty(type)
            || TextUtils.isEmpty(extra)) {
            return null;
        }

        String result = null;

        switch (type) {
            case "dapp_push":
                PushMessage pushMessage = parsePushMessage(extra);
                if (pushMessage != null) {
                    result = pushMessage.getPushid();
                }
                break;
            case "update_message":
                UpdateNotificationBean updateMsg = parseUpdateMessage(extra);
                if (updateMsg != null) {
                    result = updateMsg.getPushid();
                }
                break;
            default:
                try {
                    JSONObject jsonObject = new JSONObject(extra);
                    result = jsonObject.optString("pushid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }

        return result;
    }

    /**
     * Always returns null, so cloud messages are reported with a null fallback id.
     */
    public static String fallbackPushId(String type, String extra) {
        return null;
    }

    public static String extractMessageBody(RemoteMessage remoteMessage) {
        // A missing "msg" key gives null, which handleMessage then drops as empty.
        return remoteMessage.getData().get("msg");
    }

    public static String extractMiPushContent(MiPushMessage msg) {
        return msg.getContent();
    }

    /**
     * Gson parse errors are unchecked exceptions and pass to the caller, since only JSONException
     * is caught in handleMessage.
     */
    public static PushMessage parsePushMessage(String value) {
        if (TextUtils.isEmpty(value)) return null;

        return new Gson().fromJson(value, PushMessage.class);
    }

    public static UpdateNotificationBean parseUpdateMessage(String value) {
        if (TextUtils.isEmpty(value)) return null;

        return new Gson().fromJson(value, UpdateNotificationBean.class);
    }

    private static boolean isLunchWindow() {

        boolean result = false;

        Calendar calendar = Calendar.getInstance();
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        // Covers hours 11 through 13, that is 11:00 to 13:59 local time. For example, 13:45 is
        // inside and 14:00 is outside.
        if (hourOfDay <= 13 && hourOfDay >= 11) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    private static boolean isWakingHours() {

        boolean result = false;

        Calendar calendar = Calendar.getInstance();
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        // Covers 07:00 to 22:59 local time. For example, 23:30 is outside.
        if (hourOfDay <= 22 && hourOfDay >= 7) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    public static boolean isSuppressed() {
        // A message is suppressed only with quiet mode on and outside waking hours. For example,
        // with quiet mode on at 23:10 it is suppressed, and at 08:00 it is not.
        return CubePreferences.getInstance().isQuietModeEnabled() && !isWakingHours();
    }

    public void handleMessage(Context context, String msg, boolean isFromCloud) {

        if (TextUtils.isEmpty(msg)
                || CubePreferences.getInstance().isPushDisabled()
                || isSuppressed()) return;

        try {
            // Text that is not a JSON object throws JSONException, which is caught below, so
            // nothing is reported.
            JSONObject jsonObject = new JSONObject(msg);
            String typeStr = jsonObject.optString("type");

            //get pushid and report push received
            String fallbackId = null;
            String pushId = null;
            if (isFromCloud) {
                // isFromCloud only decides whether the fallback id is consulted.
                fallbackId = fallbackPushId(typeStr, msg);
            }
            pushId = extractPushId(typeStr, msg);

            // Receipt is reported before the per-type checks, so unknown types and types with
            // their preference turned off are still counted.
            PushReportManager.reportPushEventWithFlag(context, 1, isFromCloud, fallbackId, pushId);

            switch (typeStr) {
                case "dapp_push":
                    if (CubePreferences.getInstance().isDappPushEnabled()) {
                        handleDappPush(context, msg);
                    }
                    break;
                case "update_message":
                    // Update messages are gated by the dapp push preference, the same as dapp
                    // pushes.
                    if (CubePreferences.getInstance().isDappPushEnabled()) {
                        handleUpdateMessage(msg);
                    }
                    break;
                case "transaction_message":
                    if (CubePreferences.getInstance().isTransactionPushEnabled()) {
                        handleTransactionMessage(msg);
                    }
                    break;
                // This case has no preference check here, because handleTokenChange applies its
                // own.
                case "token_change":
                    handleTokenChange(msg);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Boarded and removed changes need the listing preference and the lunch window. Rise and fall
     * need the price preference. Receipt is reported with second byte 1 and first byte 1, 2, 3 or
     * 4 for boarded, removed, rise and fall. A failed check or CHANGE_DEFAULT returns without a
     * notification.
     */
    private void handleTokenChange(String msg) {
        if (!CubeConfig.isRatingTokenTabShown() || TextUtils.isEmpty(msg)) {
            return;
        }
        TokenChangeNotification tokenChangeNotification = new TokenChangeNotification(msg);
        switch (tokenChangeNotification.getType()) {
            case CHANGE_BOARDED:
                if (CubePreferences.getInstance().isTokenListingPushEnabled() && isLunchWindow()) {
                    TokensPushReport.report((byte) 1, (byte) 1);
                } else {
                    return;
                }
                break;
            case CHANGE_REMOVED:
                if (CubePreferences.getInstance().isTokenListingPushEnabled() && isLunchWindow()) {
                    TokensPushReport.report((byte) 2, (byte) 1);
                } else {
                    return;
                }
                break;
            case CHANGE_3H_FALL:
                if (CubePreferences.getInstance().isTokenPricePushEnabled()) {
                    TokensPushReport.report((byte) 4, (byte) 1);
                } else {
                    return;
                }
                break;
            case CHANGE_3H_RISE:
                if (CubePreferences.getInstance().isTokenPricePushEnabled()) {
                    TokensPushReport.report((byte) 3, (byte) 1);
                } else {
                    return;
                }
                break;
            case CHANGE_DEFAULT:
                return;
        }
        // Reached only after one of the four change cases has reported, or for a type the switch
        // does not list.
        SofaNotificationSender.send(tokenChangeNotification);
    }

    private void handleUpdateMessage(String msg) {

        // The China channel and empty messages are dropped without any report.
        if (AppUpdateHelper.isChinaChannel() || TextUtils.isEmpty(msg)) return;

        UpdateNotificationBean updateNotificationBean = parseUpdateMessage(msg);
        // The parsed bean may be null, so the reported push id can be null. With no update needed,
        // it reports flag 4 and (3, 1) and shows nothing.
        if (!AppUpdateHelper.isUpdateNeeded()) {
            PushReportManager.reportPushEventWithFlag(BaseApplication.getInstance(), 4, true, null,
                    updateNotificationBean == null ? null : updateNotificationBean.getPushid());
            VersionUpdateNotiReport.report((byte) 3, (byte) 1);
        } else {
            // The notification is sent only when the update check finds a newer version.
            ApkUpdateManager.Companion.getInstance().checkUpdate((isUpdate, updateUrl, size) -> {
                // A newer version reports flag 5 and (1, 1). Otherwise it reports flag 4 and (2,
                // 1). The callback returns Unit.INSTANCE because it implements a Kotlin function
                // type.
                if (isUpdate) {
                    GenericNotificationSender.send(new UpdateNotification(msg));
                    PushReportManager.reportPushEventWithFlag(BaseApplication.getInstance(), 5, true, null,
                            updateNotificationBean == null ? null : updateNotificationBean.getPushid());
                    VersionUpdateNotiReport.report((byte) 1, (byte) 1);
                } else {
                    PushReportManager.reportPushEventWithFlag(BaseApplication.getInstance(), 4, true, null,
                            updateNotificationBean == null ? null : updateNotificationBean.getPushid());
                    VersionUpdateNotiReport.report((byte) 2, (byte) 1);
                }
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * If the wallet initialization fails, the error is only logged and the message is not
     * recorded.
     */
    private void handleTransactionMessage(String msg) {

        // Once the wallet is ready, record the transaction and ask for a transaction check
        initWalletManagers().subscribe(() -> {
                    recordTransaction(msg);
                    // The check broadcast goes out only after the transaction has been recorded.
                    BaseApplication.getAppContext().sendBroadcast(new Intent("action_check_transaction"));
                },
                (e) -> Logger.error(getClass(), "Error during incoming message tryInitWallet ", e));
    }

    private void handleDappPush(Context context, String msg) {

        // Only section "1" with action "1" produces a notification. Other combinations, and a
        // message without a section, are dropped without a report.
        PushMessage pushMessage = new Gson().fromJson(msg, PushMessage.class);
        if (pushMessage != null && pushMessage.getSection() != null) {
            String section = pushMessage.getSection();
            String action = pushMessage.getAction();
            switch (section) {
                case "1":
                    // TextUtils.equals treats a null action as not equal, so such a message is
                    // dropped.
                    if (TextUtils.equals(action, "1")) {
                        DappPushReport.report(1);
                        PushNotification pushNotification = new PushNotification(msg);
                        BitmapNotificationSender.send(pushNotification);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private rx.Completable initWalletManagers() {
        return BaseApplication.getInstance().getBrowserManagers().initWalletManagers();
    }

    private static void recordTransaction(String msg) {
        TransactionNotification transaction = new TransactionNotification(msg);

        // Only outgoing transactions with a known state are shown. A self transfer also gets a
        // second notification through SelfTransactionNotification.
        if (!transaction.isIncoming() && transaction.getTransactionState() != TransactionNotification.TransactionState.TRANSACTION_DEFAULT) {
            TransactionNotificationSender.send(transaction);

            if (transaction.isSelfTransfer()) {
                SelfTransactionNotification notification = new SelfTransactionNotification(msg);
                TransactionNotificationSender.send(notification);
            }
        }
    }

}
