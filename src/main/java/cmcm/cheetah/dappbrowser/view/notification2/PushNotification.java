/*
 * Push notification built from a broadcast string, which the constructor parses into a PushMessage
 * through PushHandler for the getters to read. BitmapNotificationSender waits on the Single from
 * getIcon and then calls setIcon, after which getImage returns that bitmap. Both pending intents
 * carry the raw broadcast string back to NotificationBroadcastReceiver.
 */
package cmcm.cheetah.dappbrowser.view.notification2;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cmcm.cheetah.dappbrowser.model.network.PushMessage;
import cmcm.cheetah.dappbrowser.receiver.NotificationBroadcastReceiver;
import cmcm.cheetah.dappbrowser.service.PushHandler;
import cmcm.cheetah.dappbrowser.util.ImageLoader;
import cmcm.cheetah.dappbrowser.util.Logger;
import cmcm.cheetah.dappbrowser.view.BaseApplication;

import java.util.UUID;

import rx.Single;

public class PushNotification extends BaseNotification {

    private PushMessage pushMessage;
    private String broadcastType;
    /**
     * Fallback request code for the pending intents. parseNotificationId resets the field to this
     * value on each call, so it holds the last parse result.
     */
    private int notificationId = 99998;

    public PushNotification(String broadcastType) {
        super(UUID.randomUUID().toString());
        this.broadcastType = broadcastType;
        pushMessage = PushHandler.parsePushMessage(broadcastType);
    }

    /**
     * Order of preference: a bitmap already set, then the large_icon URL, then the preview URL,
     * then the default icon. An empty or null URL falls through to the next choice.
     */
    public Single<Bitmap> getIcon() {
        if (icon != null) {
            return Single.just(icon);
        }else if (hasLargeIcon()) {
            return ImageLoader.load(pushMessage.getLarge_icon(), BaseApplication.getInstance());
        } else if (hasPreview()) {
            return ImageLoader.load(pushMessage.getPreview(), BaseApplication.getInstance());
        }
        return Single.just(getDefaultIcon());
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    private boolean hasPreview() {
        return !TextUtils.isEmpty(pushMessage.getPreview());
    }

    private boolean hasLargeIcon() {
        return !TextUtils.isEmpty(pushMessage.getLarge_icon());
    }

    @Override
    public String getTitle() {
        // An empty or null title becomes a single space, not an empty string, and getContent does
        // the same.
        String title = pushMessage.getTitle();
        return TextUtils.isEmpty(title) ? " " : title;
    }

    @Override
    String getContent() {
        String content = pushMessage.getContent();
        return TextUtils.isEmpty(content) ? " " : content;
    }

    @Override
    public Bitmap getImage() {
        return icon;
    }

    /**
     * Parses the message id as an int. On any failure, such as a non-numeric or null id, it logs
     * and keeps 99998, so all such messages share one request code.
     */
    private int parseNotificationId() {
        notificationId = 99998;
        try {
            notificationId = Integer.parseInt(pushMessage.getId());
        } catch (Exception e) {
            Logger.error("MessagePushHandler", "parse notification id fail,return");
        }
        return notificationId;
    }

    public PendingIntent createCancelIntent() {
        BaseApplication application = BaseApplication.getInstance();
        Intent dismissIntent = new Intent(application, NotificationBroadcastReceiver.class);
        dismissIntent.setAction("Notification_Cancelled");
        dismissIntent.putExtra("NotificationBroadcastType", broadcastType);
        // Cancel and click intents use the same request code but different actions, so they remain
        // separate pending intents. FLAG_ONE_SHOT lets each one fire only once.
        return PendingIntent.getBroadcast(application, parseNotificationId(), dismissIntent, PendingIntent.FLAG_ONE_SHOT);
    }

    public PendingIntent createClickIntent() {
        BaseApplication application = BaseApplication.getInstance();
        Intent intent = new Intent(application, NotificationBroadcastReceiver.class);
        intent.setAction("Notification_Clicked");
        intent.putExtra("NotificationBroadcastType", broadcastType);
        intent.putExtra("MessageType", NotificationBroadcastReceiver.NotificationType.DAPP_PUSH.ordinal());
        return PendingIntent.getBroadcast(application, parseNotificationId(), intent, PendingIntent.FLAG_ONE_SHOT);
    }

}
