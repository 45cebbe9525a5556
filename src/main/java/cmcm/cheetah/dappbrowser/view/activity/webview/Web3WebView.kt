/*
 * Keeps a typed reference to the DappWebClient installed through setWebViewClient, so hosts can
 * reach its state and listeners. A reload is routed through an optional listener.
 */
package cmcm.cheetah.dappbrowser.view.activity.webview

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * The page's WebView. A reload goes to the reload listener when one is set (the host checks the
 * URL again before loading), else to the WebView itself.
 */
class Web3WebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {
    private var reloadListener: (() -> Unit)? = null
    private var webClient: DappWebClient? = null

    fun setOnReloadListener(listener: () -> Unit) {
        reloadListener = listener
    }

    fun getWebClient(): DappWebClient? = webClient

    override fun setWebViewClient(client: WebViewClient) {
        // A client of any other type is still installed, but getWebClient then returns null.
        webClient = client as? DappWebClient
        super.setWebViewClient(client)
    }

    override fun reload() {
        // Copying to a local makes the null check and the call use the same listener.
        val listener = reloadListener
        if (listener != null) listener() else super.reload()
    }
}
