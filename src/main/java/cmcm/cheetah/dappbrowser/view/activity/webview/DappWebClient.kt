/*
 * Drives page loading for a WebView and reports each stage through listener lambdas that the host
 * sets; an unset listener is skipped. loadUrl, onPageStarted, onPageFinished and onReceivedError
 * move loadState between idle, loading, loaded and failed, and getLoadState exposes it. The
 * provider script, with the current network id substituted in, is evaluated at both page start and
 * page finish. The script returns early when window.ethereum already exists, so the second run
 * leaves a provider from the first unchanged.
 */
package cmcm.cheetah.dappbrowser.view.activity.webview

import android.content.Context
import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import cmcm.cheetah.dappbrowser.model.local.Networks

/**
 * Loads pages for the web page screen and tells it what happens: URL changes, start (reset),
 * finish, errors and progress. At each page start it injects the provider script that gives the
 * page window.ethereum / window.web3, forwarding accounts, transactions and signing to the
 * "Web3Host" bridge (web.chrome.SofaHostWrapper), which the activity version of the page adds as "SOFAHost".
 */
class DappWebClient(private val context: Context, private val userAgent: String) : WebViewClient() {
    /**
     * Each listener is invoked only when set, so the host registers just the events it needs.
     */
    private var toolbarUpdater: (() -> Unit)? = null
    private var onUrlChanged: ((String) -> Unit)? = null
    private var onPageReset: (() -> Unit)? = null
    private var onPageLoaded: ((String?) -> Unit)? = null
    private var onPageError: (() -> Unit)? = null
    private var onUrlLoaded: ((String) -> Unit)? = null
    private var onProgress: ((Int) -> Unit)? = null
    /**
     * Changed only by this client's own events and resetState; it is not tied to the WebView's
     * real state.
     */
    private var loadState: Byte = STATE_IDLE

    fun setToolbarUpdater(listener: () -> Unit) { toolbarUpdater = listener }
    fun setOnUrlChanged(listener: (String) -> Unit) { onUrlChanged = listener }
    fun setOnPageReset(listener: () -> Unit) { onPageReset = listener }
    fun setOnPageLoaded(listener: (String?) -> Unit) { onPageLoaded = listener }
    fun setOnPageError(listener: () -> Unit) { onPageError = listener }
    fun setOnUrlLoaded(listener: (String) -> Unit) { onUrlLoaded = listener }
    fun setOnProgress(listener: (Int) -> Unit) { onProgress = listener }

    /** The state of the last page: 0 none, 1 loading, 2 loaded, 3 failed. */
    fun getLoadState(): Byte = loadState

    fun resetState() {
        loadState = STATE_IDLE
    }

    fun loadUrl(url: String, webView: WebView) {
        // An empty URL leaves both the state and the WebView untouched.
        if (url.isEmpty()) return
        loadState = STATE_LOADING
        // The user agent is applied before every load, so each request made through loadUrl
        // carries it.
        webView.settings.userAgentString = userAgent
        webView.loadUrl(url)
    }

    /** Links the user follows go back to the host, which checks them before loading. */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.url.toString()
        // Subframe navigations and non-http schemes such as mailto return false, so the WebView
        // handles them itself. Main-frame links starting with "http", which includes https, are
        // cancelled here and passed to onUrlChanged.
        if (!request.isForMainFrame || !url.startsWith("http")) return false
        onUrlChanged?.invoke(url)
        return true
    }

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        // Every page start sets the state to loading, which clears a failure left by the previous
        // page.
        loadState = STATE_LOADING
        injectProvider(view)
        onPageReset?.invoke()
        onProgress?.invoke(0)
        if (url != null) onUrlLoaded?.invoke(url)
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        // onPageFinished can follow a main-frame error, so a failed state is kept instead of being
        // overwritten with loaded.
        if (loadState != STATE_FAILED) loadState = STATE_LOADED
        injectProvider(view)
        // Progress is reported only as 0 at start and 100 at finish; this client sends no values
        // in between.
        onProgress?.invoke(100)
        onPageLoaded?.invoke(url)
    }

    override fun doUpdateVisitedHistory(view: WebView, url: String?, isReload: Boolean) {
        super.doUpdateVisitedHistory(view, url, isReload)
        // Called on every history change, including reloads, so the host can refresh the toolbar
        // whenever the back stack may have changed.
        toolbarUpdater?.invoke()
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(view, request, error)
        // Errors for subresources such as images or scripts are ignored; only a failed main
        // document marks the page failed.
        if (request.isForMainFrame) {
            loadState = STATE_FAILED
            onPageError?.invoke()
        }
    }

    private fun injectProvider(view: WebView) {
        // The chain id is read at each injection, so a page loaded after a network switch gets the
        // new id.
        val chainId = Networks.getInstance().currentNetwork.id
        // The replacement is plain text, so the id has to be a JavaScript number literal. For
        // example, an id of "3" gives net_version "3" and eth_chainId "0x3".
        view.evaluateJavascript(PROVIDER_SCRIPT.replace("__CHAIN_ID__", chainId), null)
    }

    companion object {
        const val STATE_IDLE: Byte = 0
        const val STATE_LOADING: Byte = 1
        const val STATE_LOADED: Byte = 2
        const val STATE_FAILED: Byte = 3

        /**
         * window.ethereum (request/send/sendAsync) for the page. Each call to the bridge carries a
         * callback id; the bridge answers through Web3HostCallback(id, error, result).
         */
        private val PROVIDER_SCRIPT = """
(function () {
  var host = window.Web3Host || window.SOFAHost;
  if (window.ethereum || !host) return;
  var callbacks = {}, next = 0, chainId = __CHAIN_ID__;
  window.Web3HostCallback = function (id, error, result) {
    var cb = callbacks[id]; delete callbacks[id];
    if (cb) cb(error ? new Error(error) : null, result);
  };
  function call(method, args, cb) {
    var id = 'cb' + (++next); callbacks[id] = cb;
    host[method].apply(host, [id].concat(args));
  }
  function handle(p, done) {
    var reply = function (e, r) { done(e, {id: p.id, jsonrpc: '2.0', result: r}); };
    var params = p.params || [];
    switch (p.method) {
      case 'eth_accounts': case 'eth_requestAccounts':
        return call('getAccounts', [], function (e, r) { reply(e, e ? null : JSON.parse(r)); });
      case 'eth_coinbase':
        return call('getAccounts', [], function (e, r) { reply(e, e ? null : JSON.parse(r)[0]); });
      case 'eth_sendTransaction': return call('signTransaction', [JSON.stringify(params[0])], reply);
      case 'eth_sign': return call('signMessage', [params[1]], reply);
      case 'personal_sign': return call('signPersonalMessage', [params[0]], reply);
      case 'net_version': return reply(null, String(chainId));
      case 'eth_chainId': return reply(null, '0x' + chainId.toString(16));
      default: return done(new Error('Unsupported method ' + p.method));
    }
  }
  var provider = {
    isWeb3Host: true, chainId: '0x' + chainId.toString(16),
    sendAsync: handle,
    send: function (p, cb) {
      if (typeof p === 'string') return provider.request({method: p, params: cb});
      return handle(p, cb);
    },
    request: function (a) {
      return new Promise(function (ok, fail) {
        handle({id: ++next, method: a.method, params: a.params}, function (e, r) { e ? fail(e) : ok(r.result); });
      });
    },
    enable: function () { return provider.request({method: 'eth_requestAccounts'}); }
  };
  window.ethereum = provider;
  window.web3 = {currentProvider: provider};
})();
"""
    }
}
