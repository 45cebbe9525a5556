/*
 * Transaction notification. The constructor reads the JSON body's content string, wraps it in a
 * SofaMessage and adapts its payload to a Payment. getTransactionState combines the payment's
 * status and direction value into a TransactionState, and the title, the content and
 * TransactionNotificationSender's report all branch on it. A body that fails to parse leaves
 * payment null, which gives TRANSACTION_DEFAULT, an empty title and the tx hash "unknown".
 */
package cmcm.cheetah.dappbrowser.view.notification2;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import cmcm.cheetah.dappbrowser.model.sofa.SofaAdapters;
import cmcm.cheetah.dappbrowser.model.sofa.SofaMessage;
import cmcm.cheetah.dappbrowser.model.sofa.payment.Payment;
import cmcm.cheetah.dappbrowser.receiver.NotificationBroadcastReceiver;
import cmcm.cheetah.dappbrowser.util.Logger;
import cmcm.cheetah.dappbrowser.view.BaseApplication;

import com.blockchain.dapp.browser.R;

import java.io.IOException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionNotification extends BaseNotification {

    private String messageBody;
    Payment payment = null;

    public TransactionNotification(String messageBody) {
        super(UUID.randomUUID().toString());
        this.messageBody = messageBody;
        Logger.log(TransactionNotification.class.getSimpleName(), "TransactionNotification messageBody: " + messageBody);
        parsePayment();
    }

    /**
     * optString yields an empty string when the content key is absent. An IOException from the
     * adapter or a JSONException from the body is printed and leaves payment null.
     */
    private void parsePayment() {
        try {
            String content = new JSONObject(messageBody).optString("content");
            SofaMessage sofaMessage = new SofaMessage().makeNew(content);
            payment = SofaAdapters.get().paymentFrom(sofaMessage.getPayload());
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }


    public boolean isSelfTransfer() {
        // True only when the to and from addresses are equal. A null payment gives false.
        return payment != null && payment.getToAddress().equals(payment.getFromAddress());
    }

    public boolean isIncoming() {
        // With no payment this returns true. Otherwise it is true only for a direction value of 0.
        return payment != null ? ((Integer) payment.getPaymentDirection().getType().getValue()) == 0 : true;
    }


    /**
     * 交易状态
     */
    public enum TransactionState {
        TRANSACTION_DEFAULT,
        TRANSACTION_INITATION,
        TRANSACTION_OUT_SUCCESS,
        TRANSACTION_IN_SUCCESS,
        TRANSACTION_FAILED
    }

    public TransactionState getTransactionState() {
        if (payment == null) {
            return TransactionState.TRANSACTION_DEFAULT;
        }
        // Status "confirmed" gives TRANSACTION_OUT_SUCCESS with direction 2 and
        // TRANSACTION_IN_SUCCESS with any other direction. "unconfirmed" gives
        // TRANSACTION_INITATION with 2 and TRANSACTION_DEFAULT otherwise. "failed" gives
        // TRANSACTION_FAILED whatever the direction, and any other status gives
        // TRANSACTION_DEFAULT.
        int direction = (Integer) payment.getPaymentDirection().getType().getValue();
        switch (payment.getStatus()) {
            case "confirmed":
                return direction == 2 ? TransactionState.TRANSACTION_OUT_SUCCESS : TransactionState.TRANSACTION_IN_SUCCESS;
            case "unconfirmed":
                return direction == 2 ? TransactionState.TRANSACTION_INITATION : TransactionState.TRANSACTION_DEFAULT;
            case "failed":
                return TransactionState.TRANSACTION_FAILED;
            default:
                return TransactionState.TRANSACTION_DEFAULT;
        }
    }


    @Override
    public Bitmap getLargeIcon() {
        return getDefaultLargeIcon();
    }

    @Override
    public String getTitle() {
        Context context = BaseApplication.getInstance();
        // TRANSACTION_DEFAULT keeps this empty title, so an unparsed payment, or an unconfirmed
        // one whose direction is not 2, gets no title text.
        String title = "";
        switch (getTransactionState()) {
            case TRANSACTION_INITATION:
                title = context.getString(R.string.noti_title_transaction_initiation);
                break;
            case TRANSACTION_IN_SUCCESS:
                title = context.getString(R.string.noti_title_transaction_in_success);
                break;
            case TRANSACTION_OUT_SUCCESS:
                title = context.getString(R.string.noti_title_transaction_out_success);
                break;
            case TRANSACTION_FAILED:
                title = context.getString(R.string.noti_title_transaction_failed);
                break;
            case TRANSACTION_DEFAULT:
                break;
        }
        return title;
    }


    @Override
    String getContent() {
        // Only TRANSACTION_FAILED selects the failure text. Every other state, default included,
        // uses the general transaction text.
        return BaseApplication.getInstance().getString(getTransactionState() == TransactionState.TRANSACTION_FAILED
                ? R.string.noti_content_transaction_failed : R.string.noti_content_transaction);
    }

    public PendingIntent createCancelIntent() {
        Context context = BaseApplication.getInstance();
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.setAction("Notification_Cancelled");
        intent.putExtra("NotificationBroadcastType", messageBody);
        intent.putExtra("MessageType", NotificationBroadcastReceiver.NotificationType.TRANSACTION_INFO.ordinal());
        // The request code is the tx hash's hashCode, so every payment-less notification shares
        // the code of "unknown". The action keeps cancel and click apart.
        return PendingIntent.getBroadcast(context, getTxHash().hashCode(), intent, PendingIntent.FLAG_ONE_SHOT);
    }


    public PendingIntent createClickIntent() {
        Context context = BaseApplication.getInstance();
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.setAction("Notification_Clicked");
        intent.putExtra("NotificationBroadcastType", messageBody);
        intent.putExtra("MessageType", NotificationBroadcastReceiver.NotificationType.TRANSACTION_INFO.ordinal());
        return PendingIntent.getBroadcast(context, getTxHash().hashCode(), intent, PendingIntent.FLAG_ONE_SHOT);
    }

    @Override
    public String getTxHash() {
        return payment == null ? "unknown" : payment.getTxHash();
    }
}
