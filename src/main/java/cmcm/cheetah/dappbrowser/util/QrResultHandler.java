package cmcm.cheetah.dappbrowser.util;

import android.app.Activity;

import cmcm.cheetah.dappbrowser.model.qrcode.ViaChannel;

/**
 * Opens what a scanned or linked text names. Only the members the launcher and the scanner call
 * are here; a text this class cannot route is reported to the invalid-result listener.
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
        Logger.debug("QrResultHandler", "unrouted result via " + via + " (type " + resultType + "): " + result);
        if (invalidResultListener != null) {
            invalidResultListener.onInvalidResult();
        }
    }

    public void release() {
        activity = null;
        invalidResultListener = null;
    }
}
