/*
 * Bridges a red-envelope web page to native code: each host method hops onto the activity's UI
 * thread to show a wait, hand the page's result string to the Callback, or start the share screen.
 * The only shared state is the progress dialog, set by showLoading and cleared by dismiss.
 */
package cmcm.cheetah.dappbrowser.redenvelope

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.webkit.JavascriptInterface

/**
 * The "RedEnvelopeHost" JavaScript interface of a red-envelope page: the page shows a wait while an
 * envelope is sent, hands its result back, or opens the share screen for an envelope.
 */
class RedEnvelopeWrapper(private val activity: Activity, private val callback: Callback) {
    interface Callback {
        fun onRedEnvelopeResult(msg: String)
    }

    /**
     * Set on the UI thread by showLoading; null means no wait is showing, so a second showLoading
     * does not stack another dialog.
     */
    private var progress: ProgressDialog? = null
    private val host = RedEnvelopeHost()

    fun getRedEnvelopeHost(): Any = host

    /** Closes the wait shown since the page's showLoading. */
    fun dismiss() {
        progress?.dismiss()
        progress = null
    }

    inner class RedEnvelopeHost {
        @JavascriptInterface
        fun showLoading() {
            activity.runOnUiThread {
                if (progress == null && !activity.isFinishing) progress = ProgressDialog.show(activity, null, null, true)
            }
        }

        @JavascriptInterface
        fun onResult(msg: String?) {
            activity.runOnUiThread { callback.onRedEnvelopeResult(msg ?: "") }
        }

        /** info is the envelope's JSON (money, count, word, time) that the share screen shows. */
        @JavascriptInterface
        fun share(info: String?) {
            activity.runOnUiThread {
                activity.startActivity(Intent().setClassName(activity, SHARE_SCREEN).putExtra("extra_key_js_str", info))
            }
        }
    }

    companion object {
        private const val SHARE_SCREEN = "cmcm.cheetah.dappbrowser.view.activity.RedEnvelopShareActivity"
    }
}
