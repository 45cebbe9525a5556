/*
 * Routes a scanned text in a fixed order. A handler built for address scans returns a payment
 * address as the activity's result. Otherwise a valid InternalUrl of type 1 opens the user screen
 * or the group screen. Anything else is logged and reported to the listener. Each route that
 * succeeds finishes the activity, and release drops both references, so any later result only
 * reaches the log.
 */
package cmcm.cheetah.dappbrowser.util;

import android.app.Activity;
import android.content.Intent;

import cmcm.cheetah.dappbrowser.model.qrcode.InternalUrl;
import cmcm.cheetah.dappbrowser.model.qrcode.ViaChannel;
import cmcm.cheetah.dappbrowser.view.activity.SharedGroupInfoActivity;
import cmcm.cheetah.dappbrowser.view.activity.ViewUserActivity;
import cmcm.cheetah.dappbrowser.wallet.util.AddressValidator;

/**
 * Opens what a scanned or linked text names: a payment address back to Send, a user link in the
 * user's profile, a group link in the group's preview. A text this class cannot route is reported
 * to the invalid-result listener.
 */
public class QrResultHandler {

    public interface OnInvalidResultListener {
        void onInvalidResult();
    }

    private Activity activity;
    private final int resultType;
    private OnInvalidResultListener invalidResultListener;

    public QrResultHandler(Activity activity, int resultType) {
        this.activity = activity;
        this.resultType = resultType;
    }

    public void setOnInvalidResultListener(OnInvalidResultListener listener) {
        this.invalidResultListener = listener;
    }

    public void handleResult(String result, ViaChannel via) {
        // A payment address goes back to the Send screen that opened the scanner
        if (resultType == RESULT_TYPE_ADDRESS && activity != null && isPaymentAddress(result)) {
            // The caller reads the text from the "activity_result" extra, and setResult has to
            // come before finish for the result to be delivered.
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("activity_result", result));
            activity.finish();
            return;
        }
        // A user link opens the user's profile, a group link the group's preview
        InternalUrl url = new InternalUrl(result);
        if (activity != null && url.isValid() && url.getType() == 1) {
            // isToAddUserOrGroup picks the screen, and the same getToAddName value is passed
            // either as a user address or as a group id.
            activity.startActivity(url.isToAddUserOrGroup()
                    ? new Intent(activity, ViewUserActivity.class).putExtra("extra_user_address", url.getToAddName())
                    : new Intent(activity, SharedGroupInfoActivity.class).putExtra("extra_group_id", url.getToAddName())
                            .putExtra("extra__via_channel", via.getValue()));
            activity.finish();
            return;
        }
        Logger.debug("QrResultHandler", "unrouted result via " + via + " (type " + resultType + "): " + result);
        if (invalidResultListener != null) {
            invalidResultListener.onInvalidResult();
        }
    }

    /** The scanner_result_type of a scan for a payment address (ScannerLauncher, from Send). */
    public static final int RESULT_TYPE_ADDRESS = 1;

    /** "0x…" or "ethereum:0x…", the forms SendTokenActivity reads. */
    private static boolean isPaymentAddress(String text) {
        // When there is no colon, indexOf returns -1, so the whole text is checked. For
        // "ethereum:0xab…" only the part after the first colon is checked. The text must not be
        // null.
        return AddressValidator.isValid(text.substring(text.indexOf(':') + 1));
    }

    /**
     * Call this when the activity goes away, so the handler keeps no reference to it or to the
     * listener.
     */
    public void release() {
        activity = null;
        invalidResultListener = null;
    }
}
