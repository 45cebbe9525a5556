/*
 * Posts a token-change notification right away. It first attaches a new SofaMessage made from an
 * empty string, then builds with group off, sets the default-icon image and the dismiss and click
 * intents, and posts the result.
 */
package cmcm.cheetah.dappbrowser.view.notification;

import android.support.v4.app.NotificationCompat;

import cmcm.cheetah.dappbrowser.model.sofa.SofaMessage;
import cmcm.cheetah.dappbrowser.view.notification2.TokenChangeNotification;

public class SofaNotificationSender extends NotificationBuilder {

    public static void send(final TokenChangeNotification notification) {
        notification.setSofaMessage(new SofaMessage().makeNew(""));
        postNotification(notification, buildNotification(notification));
    }

    private static NotificationCompat.Builder buildNotification(TokenChangeNotification notification) {
        return createBuilder(notification, false)
          .setLargeIcon(notification.getImage())
          .setDeleteIntent(notification.createDismissIntent())
          .setContentIntent(notification.createClickIntent());
    }

}
