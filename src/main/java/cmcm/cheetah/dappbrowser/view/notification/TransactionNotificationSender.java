/*
 * Posts a transaction notification in three steps. It reports an event for the transaction state,
 * attaches a new SofaMessage made from an empty string, then builds with group off, adds the
 * cancel and click intents, and posts. The report is sent even when posting later finds no
 * notification manager.
 */
package cmcm.cheetah.dappbrowser.view.notification;

import android.support.v4.app.NotificationCompat;

import cmcm.cheetah.dappbrowser.model.sofa.SofaMessage;
import cmcm.cheetah.dappbrowser.view.notification2.TransactionNotification;
import cmcm.cheetah.dappstore.report.TransNotiReport;

public class TransactionNotificationSender extends NotificationBuilder {
    public static void send(final TransactionNotification notification) {
        sendTransactionEvent(notification);
        notification.setSofaMessage(new SofaMessage().makeNew(""));
        postNotification(notification, buildNotification(notification));
    }

    /**
     * Each non-default state sends one report with first argument 1 and second argument 1, 3, 2 or
     * 4 for initiation, in-success, out-success and failure. TRANSACTION_DEFAULT, which also
     * covers an unparsed payment, sends nothing.
     */
    private static void sendTransactionEvent(TransactionNotification notification) {
        switch (notification.getTransactionState()) {
            case TRANSACTION_INITATION:
                TransNotiReport.report((byte) 1, (byte) 1);
                break;
            case TRANSACTION_IN_SUCCESS:
                TransNotiReport.report((byte) 1, (byte) 3);
                break;
            case TRANSACTION_OUT_SUCCESS:
                TransNotiReport.report((byte) 1, (byte) 2);
                break;
            case TRANSACTION_FAILED:
                TransNotiReport.report((byte) 1, (byte) 4);
                break;
            default:
        }
    }

    private static NotificationCompat.Builder buildNotification(TransactionNotification notification) {
        return createBuilder(notification, false)
          .setLargeIcon(notification.getImage())
          .setDeleteIntent(notification.createCancelIntent())
          .setContentIntent(notification.createClickIntent());
    }

}
