/*
 * Adapts WebView chrome events to optional Kotlin lambdas set by the owner. File chooser requests,
 * load progress, page titles and favicons are forwarded when a listener is set, and null titles or
 * icons are dropped. Console messages keep the default handling.
 */
package cmcm.cheetah.dappbrowser.web.chrome

import android.graphics.Bitmap
import android.net.Uri
import android.webkit.ConsoleMessage
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

class BrowserChromeClient : WebChromeClient() {

    /**
     * The lambda returns whether it takes over the chooser request; null counts as not handled.
     */
    private var fileChooserCallback: ((ValueCallback<Array<Uri>>?) -> Boolean?)? = null
    private var progressCallback: ((Int) -> Unit)? = null
    private var titleCallback: ((String) -> Unit)? = null
    private var iconCallback: ((Bitmap) -> Unit)? = null

    fun setFileChooserListener(listener: ((ValueCallback<Array<Uri>>?) -> Boolean?)?) {
        fileChooserCallback = listener
    }

    fun setProgressListener(listener: ((Int) -> Unit)?) {
        progressCallback = listener
    }

    fun setTitleListener(listener: ((String) -> Unit)?) {
        titleCallback = listener
    }

    fun setIconListener(listener: ((Bitmap) -> Unit)?) {
        iconCallback = listener
    }

    override fun onShowFileChooser(
        view: WebView?,
        callback: ValueCallback<Array<Uri>>?,
        params: FileChooserParams?
    ): Boolean {
        // true means the listener now owns the callback and must invoke it; false or null tells
        // WebView the chooser was not shown.
        fileChooserCallback?.invoke(callback)?.let {
            return it
        }
        return false
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        // newProgress ranges from 0 to 100.
        progressCallback?.invoke(newProgress)
    }

    override fun onConsoleMessage(message: ConsoleMessage?): Boolean {
        return super.onConsoleMessage(message)
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        title?.let {
            titleCallback?.invoke(it)
        }
    }

    override fun onReceivedIcon(view: WebView?, bitmap: Bitmap?) {
        bitmap?.let {
            iconCallback?.invoke(it)
        }

    }
}
