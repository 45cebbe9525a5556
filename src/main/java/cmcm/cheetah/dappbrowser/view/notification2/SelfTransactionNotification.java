/*
 * Turns a notification's payment into a display state and into a key used to replace
 * notifications. getTransactionState reads the inherited payment's status string, and for
 * unconfirmed payments its direction value, then picks one of the TransactionState values. getKey
 * builds the key from the payment's transaction hash. Both methods fall back to a fixed answer
 * when there is no payment.
 */
package cmcm.cheetah.dappbrowser.view.notification2;

public class SelfTransactionNotification extends TransactionNotification {

    public SelfTransactionNotification(String messageBody) {
        super(messageBody);
    }

    @Override
    public TransactionState getTransactionState() {
        // Without a payment, neither the status nor the direction is read.
        if (payment == null) return TransactionState.TRANSACTION_DEFAULT;
        // Unconfirmed counts as initiation only for direction 2. Confirmed maps to incoming
        // success whatever the direction.
        int direction = (Integer) payment.getPaymentDirection().getType().getValue();
        String status = payment.getStatus();

        switch (status) {
            case "unconfirmed":
                if (direction == 2) return TransactionState.TRANSACTION_INITATION;
                else return TransactionState.TRANSACTION_DEFAULT;
            case "confirmed":
                return TransactionState.TRANSACTION_IN_SUCCESS;
            case "failed":
                return TransactionState.TRANSACTION_FAILED;
            // Any status not named above, including an empty string, gives the default state.
            default:
                return TransactionState.TRANSACTION_DEFAULT;
        }
    }

    @Override
    public String getKey() {
        // Keyed by transaction hash, so status updates for the same transaction replace a single
        // notification.
        return payment == null ? "unknown" : "self_transaction" + payment.getTxHash();
    }
}
