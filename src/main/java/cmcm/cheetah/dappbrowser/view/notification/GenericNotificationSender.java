/*
 * Posts an update notification at once, with no icon loading first. It builds on the shared
 * builder with group off, then sets the large icon, the swipe-away cancel intent and the click
 * intent, and posts it.
 */
package cmcm.cheetah.dappbrowser.view.notification;

import android.support.v4.app.NotificationCompat;

import cmcm.cheetah.dappbrowser.view.notification2.UpdateNotification;

public class GenericNotificationSender extends NotificationBuilder {
    public static void send(final UpdateNotification notification) {
        postNotification(notification, buildNotification(notification));
    }

    private static NotificationCompat.Builder buildNotification(UpdateNotification notification) {
        return createBuilder(notification, false)
                .setLargeIcon(notification.getImage())
                .setDeleteIntent(notification.createCancelIntent())
                .setContentIntent(notification.createClickIntent());
    }

}
