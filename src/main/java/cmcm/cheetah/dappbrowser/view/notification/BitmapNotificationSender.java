package cmcm.cheetah.dappbrowser.view.notification;

import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;

import cmcm.cheetah.dappbrowser.view.notification2.PushNotification;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BitmapNotificationSender extends NotificationBuilder {
    public static void send(final PushNotification notification) {
        loadBitmapAndSend(notification);
    }

    /**
     * Posting waits until the icon Single emits; an icon that fails to load gives the default
     * icon. Loading runs on one scheduler and the callback is observed on another.
     */
    private static void loadBitmapAndSend(final PushNotification notification) {
        notification.getIcon()
          .onErrorReturn(e -> notification.getDefaultIcon())
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe((Action1<Bitmap>) bitmap -> {
            // The bitmap is stored first because buildNotification reads it back through getImage
            // for the large icon.
            notification.setIcon(bitmap);
            postNotification(notification, buildNotification(notification));
        });
    }

    private static NotificationCompat.Builder buildNotification(PushNotification notification) {
        return createBuilder(notification, false)
          .setLargeIcon(notification.getImage())
          .setDeleteIntent(notification.createCancelIntent())
          .setContentIntent(notification.createClickIntent());
    }
}
