/*
 * Shows a transaction history or a transaction detail page in a WebView, built from an address or
 * a transaction hash passed in the intent. The WebView reports loading progress to an animated
 * progress bar. Its client reveals an error view when a main-frame load fails, and a refresh
 * button hides that view again and reloads. Startup with neither an address nor a hash, and
 * destroying the screen, both end the whole process through System.exit.
 */
package cmcm.cheetah.dappbrowser.view.activity

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import cmcm.cheetah.dappbrowser.extensions.showToastDialog
import cmcm.cheetah.dappbrowser.extensions.logTag
import cmcm.cheetah.dappbrowser.util.Logger
import cmcm.cheetah.dappbrowser.util.NetworkUtils
import cmcm.cheetah.dappbrowser.util.SafeClickListener
import com.blockchain.dapp.browser.R
import com.blockchain.dapp.browser.R.string
import kotlinx.android.synthetic.main.activity_transaction_history.*

class TransactionHistoryActivity : BaseActivity() {

    // Holds the most recent progress value, which is the start point of the next progress
    // animation.
    private var lastProgress: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transaction_history)
        setUp()
    }

    private fun setUp() {
        val address = intent.getStringExtra(EXTRA_ADDRESS)
        val txHash = intent.getStringExtra(EXTRA_TX_HASH)
        // The screen continues if either the address or the hash is present; only both empty ends
        // the process.
        if (TextUtils.isEmpty(address) && TextUtils.isEmpty(txHash)) {
            Logger.debug(logTag(), "address empty, omit")
            exitProcess()
            return
        }
        setupClickListeners()
        setupWebView()
        loadHistoryUrl(address, txHash)
    }

    private fun setupClickListeners() {
        close_button.setOnClickListener {
            finish()
        }
        refresh.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View) {
                if (NetworkUtils.isNetworkAvailable(applicationContext)) {
                    // The error view is hidden one second later while the reload starts
                    // immediately. If the reload fails again, the client shows the error view
                    // again.
                    web_error_page.postDelayed({
                        web_error_page.visibility = View.GONE
                    }, 1000)
                    webView.reload()
                } else {
                    this@TransactionHistoryActivity.showToastDialog(string.network_unavailable)
                }
            }
        })
    }

    private fun loadHistoryUrl(address: String?, txHash: String?) {
        // The "ropsten." prefix goes into the URL format as its subdomain when the flag is set;
        // otherwise an empty prefix is used.
        val headSubDomain = if (intent.getBooleanExtra(EXTRA_NETWORK_ROPSTEN, false)) "ropsten." else ""
        // Type 0 (the default) gives address history and 2 gives hash detail. Any other value, for
        // example 1, gives the token history URL for the address.
        val url = when (intent.getIntExtra(EXTRA_URL_TYPE, ETH_TYPE)) {
            ETH_TYPE    -> String.format(getString(string.etherscan_txn_history_url), headSubDomain, address)
            TX_HASH_TYPE -> String.format(getString(string.etherscan_txn_detail_url), headSubDomain, txHash)
            else        -> String.format(getString(string.etherscan_txn_history_token_url), headSubDomain, address)
        }
        webView.loadUrl(url)
    }

    private fun updateProgress(progress: Int) {
        progressBar.clearAnimation()

        val animation =
                ObjectAnimator.ofFloat(progressBar, "progress", lastProgress.toFloat(), progress / 100f)
        animation.duration = 200L
        animation.start()

        progressBar.progress = progress
        lastProgress = progress
        // At 100 the bar is hidden and its animation cleared. Any lower value leaves it visible.
        when (progress) {
            100 -> {
                progressBar.visibility = View.GONE
                progressBar.clearAnimation()
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        webView.settings.apply {
            javaScriptEnabled = true
            builtInZoomControls = true
            displayZoomControls = false
            useWideViewPort = true
            loadWithOverviewMode = true
            domStorageEnabled = true
        }
        webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                updateProgress(newProgress)
            }
        }
        // Main-frame load errors make web_error_page visible through this client.
        webView.webViewClient = ErrorPageWebViewClient(web_error_page)
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
    }

    override fun onPause() {
        super.onPause()
        webView.onPause()
        // The page is reloaded on every pause, in addition to pausing the WebView.
        webView.reload()
    }

    override fun onDestroy() {
        super.onDestroy()
        val parent = webView.parent
        // All children of the WebView's parent are removed before the WebView is destroyed. After
        // that the process exits.
        parent?.let { (parent as ViewGroup).removeAllViews() }
        webView.destroy()
        exitProcess()
    }

    override fun onBackPressed() {
        webView.let {
            // Back navigates within the WebView's history first, and only leaves the screen when
            // there is no page to go back to.
            if (it.canGoBack()) {
                it.goBack()
            } else {
                super.onBackPressed()
            }
        }
    }

    private fun exitProcess() {
        System.exit(0)
    }

    class ErrorPageWebViewClient(private var errorView: View? = null) : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            // Every link is loaded in this same WebView, and returning true stops the system from
            // handling the URL itself.
            view.loadUrl(request.url.toString())
            return true
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            // Errors from subresources such as images are ignored. Only a main-frame failure shows
            // the error view.
            if (request?.isForMainFrame == true) {
                showError(error)
            }
        }

        /**
         * 显示错误页面
         */
        private fun showError(error: Any?) {
            Logger.debug("WebViewClient", "handleError" + error)
            errorView?.setVisibility(View.VISIBLE)
        }
    }

    companion object {
        const val EXTRA_ADDRESS = "extra_address"
        const val EXTRA_TX_HASH = "extra_tx_hash"
        const val EXTRA_NETWORK_ROPSTEN = "extra_network_ropsten"
        /**
         * ETH_TYPE and TX_HASH_TYPE are the values read under EXTRA_URL_TYPE. Any other value
         * selects the token history page.
         */
        const val EXTRA_URL_TYPE = "extra_utl_type"
        const val ETH_TYPE = 0
        const val TX_HASH_TYPE = 2
    }
}
