/*
 * Builds an app-update notification from a push payload. The constructor parses the payload once
 * into an `UpdateNotificationBean`. The title and content getters read that bean and fall back to
 * string resources when a field is empty. The cancel and click intents both broadcast to
 * `NotificationBroadcastReceiver` and carry the raw payload, so the receiver can act on the
 * original message.
 */
package cmcm.cheetah.dappbrowser.view.notification2;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cmcm.cheetah.dappbrowser.model.local.UpdateNotificationBean;
import cmcm.cheetah.dappbrowser.receiver.NotificationBroadcastReceiver;
import cmcm.cheetah.dappbrowser.service.PushHandler;
import cmcm.cheetah.dappbrowser.view.BaseApplication;

import com.blockchain.dapp.browser.R;

import java.util.UUID;

public class UpdateNotification extends BaseNotification {
    String payload;
    UpdateNotificationBean updateBean;


    /**
     * Passes a fresh random UUID string to the base constructor, then keeps both the raw payload
     * and its parsed form for the getters and intents below.
     */
    public UpdateNotification(String payload) {
        super(UUID.randomUUID().toString());
        this.payload = payload;
        this.updateBean = PushHandler.parseUpdateMessage(payload);
    }

    @Override
    public String getTitle() {
        String title = updateBean.getTitle();
        // An empty or null bean title falls back to the localized default title. The same rule
        // applies to content.
        if (TextUtils.isEmpty(title)) {
            return BaseApplication.getInstance().getResources()
                    .getString(R.string.notification_update_title);
        }
        return title;
    }

    @Override
    String getContent() {
        String content = updateBean.getContent();
        if (TextUtils.isEmpty(content)) {
            return BaseApplication.getInstance().getResources()
                    .getString(R.string.notification_update_content);
        }
        return content;
    }


    @Override
    public Bitmap getLargeIcon() {
        return getDefaultLargeIcon();
    }

    /**
     * Broadcast fired when the notification is dismissed; it uses the same request code as the
     * click intent, and the two are told apart by their different actions.
     */
    public PendingIntent createCancelIntent() {
        Context context = BaseApplication.getInstance();
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.setAction("Notification_Cancelled");
        intent.putExtra("NotificationBroadcastType", payload);
        return PendingIntent.getBroadcast(context, 99999, intent, PendingIntent.FLAG_ONE_SHOT);
    }


    public PendingIntent createClickIntent() {
        Context context = BaseApplication.getInstance();
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.setAction("Notification_Clicked");
        intent.putExtra("NotificationBroadcastType", payload);
        // The ordinal of UPDATE_INFO tells the receiver which kind of notification was clicked.
        intent.putExtra("MessageType", NotificationBroadcastReceiver.NotificationType.UPDATE_INFO.ordinal());
        return PendingIntent.getBroadcast(context, 99999, intent, PendingIntent.FLAG_ONE_SHOT);
    }
}
