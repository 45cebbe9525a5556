/*
 * Hosts one web page inside a fragment, with an address bar, a WebView with a JavaScript bridge, a
 * dapp search list and a full-screen detection panel that can cover the page. Every change to
 * webViewModel.urlData leads to refreshPage. Outside dapp mode that first runs an asynchronous
 * dark-list check, whose answer either shows a warning panel or loads the page; in dapp mode the
 * page loads at once. Callbacks from DappWebClient and BrowserChromeClient feed progress, title,
 * icon and URL into the view models, and onPageLoaded reveals the page, clears the panel and
 * reports the load time once. Address bar focus switches the search list between history and
 * search results, and a page's file-input request passes through a chooser, a permission request
 * and an activity result before the held callback is answered. Views are looked up by id on each
 * use, so most methods need the fragment's view to exist.
 */
package cmcm.cheetah.dappbrowser.view.activity.webview

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.app.Fragment
import android.support.v4.content.FileProvider
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import cmcm.cheetah.dappstore.report.EventReport
import cmcm.cheetah.dappstore.report.ExitReport
import cmcm.cheetah.dappstore.report.HistoryReport
import cmcm.cheetah.dappstore.report.LoadTimeReport
import cmcm.cheetah.dappstore.report.ReloadReport
import cmcm.cheetah.dappstore.report.SearchReport
import cmcm.cheetah.dappstore.report.VisitReport
import cmcm.cheetah.dappbrowser.urlfilter.DarkListFilter
import cmcm.cheetah.dappbrowser.web.chrome.BrowserChromeClient
import cmcm.cheetah.dappbrowser.web.chrome.SofaHostWrapper
import cmcm.cheetah.dappbrowser.view.dialog.ChooserDialog
import cmcm.cheetah.dappbrowser.view.adapter.DappSearchAdapter
import cmcm.cheetah.dappbrowser.extensions.isUrl
import cmcm.cheetah.dappbrowser.extensions.openDappFragment
import cmcm.cheetah.dappbrowser.extensions.requireActivity
import cmcm.cheetah.dappbrowser.extensions.requireContext
import cmcm.cheetah.dappbrowser.extensions.setVisible
import cmcm.cheetah.dappbrowser.util.DeviceInfoUtil
import cmcm.cheetah.dappbrowser.util.DialogUtils
import cmcm.cheetah.dappbrowser.util.FileUtils
import cmcm.cheetah.dappbrowser.util.IntentUtils
import cmcm.cheetah.dappbrowser.util.KeyboardUtils
import cmcm.cheetah.dappbrowser.util.Logger
import cmcm.cheetah.dappbrowser.model.local.AppsBean
import cmcm.cheetah.dappbrowser.model.local.dapp.DappCategory
import cmcm.cheetah.dappbrowser.model.local.dapp.DappUrl
import cmcm.cheetah.dappbrowser.view.BaseApplication
import cmcm.cheetah.dappbrowser.view.custom.AddressBarInputView
import cmcm.cheetah.dappbrowser.view.custom.NetworkStatusView
import cmcm.cheetah.dappbrowser.view.custom.ProgressBar
import cmcm.cheetah.dappbrowser.viewModel.DappViewModel
import cmcm.cheetah.dappbrowser.viewModel.WebViewViewModel
import cmcm.cheetah.dappbrowser.viewModel.factory.WebViewViewModelFactory

import com.blockchain.dapp.browser.R.id as ViewIds
import com.blockchain.dapp.browser.R

import java.io.File

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Reads the arguments "address", "dapp" and "id". "id" must be present whenever getDappId runs,
 * since a missing value throws.
 */
class DappWebViewFragment : Fragment() {

    /**
     * Read from the "dapp" argument in initDetectViews and false when absent. When true,
     * refreshPage skips the dark-list check, onPageLoaded sends no event 5, and load time is
     * reported under the dapp id instead of the URL.
     */
    private var isDappMode:Boolean = false

    /**
     * Set each time refreshPage starts a load. Only the first onPageLoaded after that turns it
     * into a reported duration.
     */
    private var loadStartTime = 0L
    private var loadEndTime = 0L

    /**
     * Held from the file-chooser request until a gallery or camera result (or a cancel or denial)
     * arrives, then cleared so it is answered only once.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Absolute path of the temp file handed to the camera in openCamera. handleCameraResult turns
     * it into a file URI and clears it, so a later camera result without a new capture delivers
     * nothing.
     */
    private var cameraImagePath: String? = null

    private lateinit var webViewModel: WebViewViewModel
    private lateinit var dappSearchViewModel: DappViewModel
    private lateinit var sofaHostWrapper: SofaHostWrapper
    /**
     * Assigned in setupRecycler, which runs after initComponents. The LiveData observers that use
     * it only receive values once the fragment is started, and that comes after onViewCreated.
     */
    private lateinit var searchDappAdapter: DappSearchAdapter
    /**
     * Mirrors the address bar's focus. While false, text changes run no search and send no report.
     */
    private var isSearching = false
    /**
     * Shared filter from the application. checkSafety asks it whether a URL is on the dark list.
     */
    private var blackListDetector: DarkListFilter = BaseApplication.get().blackListDetector
    /**
     * Cleared by the first onPageLoaded, so load time is reported once per fragment instance.
     */
    private var firstLoad: Boolean = true
    /** The running dark-list check, dropped when a new one starts or the view goes. */
    private var safetyCheck: rx.Subscription? = null




    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_web_view, container, false)
    }

    /**
     * The order matters: initDetectViews sets isDappMode before any load can start. The root touch
     * listener consumes touches that would otherwise pass through empty parts of this view.
     */
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initDetectViews()
        initComponents()
        setupRecycler()
        view?.setOnTouchListener(TouchConsumer)
    }

    private fun initDetectViews() {
        isDappMode = arguments!!.getBoolean("dapp",false)
        //btn_web_detect_back
        view!!.findViewById<Button>(ViewIds.btn_web_detect_back).setOnClickListener {
            popBackStack()
        }
        //tv_detect_failure_continue
        view!!.findViewById<TextView>(ViewIds.tv_detect_failure_continue).setOnClickListener {
            refreshPage(reload = false,forceLoad = true)
        }

    }

    private fun popBackStack() {
        // Does nothing when the fragment is detached or its activity is finishing.
        if (activity != null && !activity!!.isFinishing) {
            fragmentManager?.popBackStack()
        }
    }


    /**
     * View models must exist first, because initNetworkStatus reads webViewModel directly and the
     * other steps wire callbacks into it. Observers are registered last.
     */
    private fun initComponents() {
        initViewModels()
        bindAddressBarListeners()
        initNetworkStatus()
        configureWebSettings()
        setupWebView()
        observeViewModels()
    }

    private fun initViewModels() {
        // A missing "address" argument gives the factory an empty string.
        val argUrl = arguments!!.getString("address") ?: ""
        webViewModel = ViewModelProviders.of(this, WebViewViewModelFactory(argUrl))[WebViewViewModel::class.java]
        dappSearchViewModel = ViewModelProviders.of(this)[DappViewModel::class.java]
    }

    private fun bindAddressBarListeners() {
        val addressBar = view!!.findViewById<AddressBarInputView>(ViewIds.input)
        addressBar.setOnBackClickedListener { navigateBack() }
        addressBar.setOnForwardClickedListener { navigateForward() }
        // Empty text is ignored. Text that passes isUrl is opened directly, and anything else
        // becomes a web search.
        addressBar.setOnGoClickedListener { text ->
            if (text.isNotEmpty()) {
                if (text.isUrl()) {
                    onUrlEntered(text)
                } else {
                    searchWeb(text)
                }
            }
        }
        addressBar.setOnShareClickedListener { text ->
            copyToClipboard(text)
            Toast.makeText(context, getString(R.string.webview_copy_url_toast), Toast.LENGTH_SHORT).show()
        }
        addressBar.setOnExitClickedListener { onCloseClicked() }
        addressBar.setOnFocusChangedListener { focused -> setSearchMode(focused) }
        addressBar.setOnTextChangedListener { text -> searchDapps(text) }
        addressBar.setOnRetryClickedListener {
            view!!.findViewById<Web3WebView>( ViewIds.webview).reload()
        }
    }

    /**
     * Also writes the URL into the input field, then puts it on the clipboard as plain text with
     * no label. When the clipboard service is unavailable, only the field changes.
     */
    private fun copyToClipboard(url: String) {
        val inputText = view!!.findViewById<EditText>(ViewIds.userInput)
        inputText.setText(url)
        val clipboardManager = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val clipData = ClipData.newPlainText(null, url)
        clipboardManager?.setPrimaryClip(clipData)
    }

    /**
     * Steps back in the page history when there is any. Otherwise it asks whether to leave,
     * reported as exit type 2, the same type onBackPressed uses.
     */
    private fun navigateBack() {
        val webView = view!!.findViewById<Web3WebView>(ViewIds.webview)
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            showExitDialog(2)
        }
        clearAddressFocus()
    }

    private fun navigateForward() {
        val webView = view!!.findViewById<Web3WebView>(ViewIds.webview)
        if (webView.canGoForward()) {
            webView.goForward()
        }
        clearAddressFocus()
    }

    /**
     * postValue delivers to the urlData observer later on the main thread. So reloadCurrentUrl and
     * the hiding of the web view run first, refreshPage follows, and the URL is saved to history.
     */
    private fun onUrlEntered(text: String) {
        webViewModel.urlData.postValue(text)
        clearAddressFocus()
        reloadCurrentUrl()
        resetWebViewVisibility()
        saveVisitHistory(text)
    }

    /**
     * Only non-empty, URL-shaped text is stored, so an empty app URL from onDappSelected is
     * skipped. Success and failure of the save are only logged.
     */
    private fun saveVisitHistory(url: String) {
        if (url.isNotEmpty() && url.isUrl()) {
            val dappUrl = DappUrl(url)
            BaseApplication.get().historyRepository.save(dappUrl)
                .subscribe({
                    Logger.debug(javaClass, "访问记录保存成功 $url")
                },{throwable->
                    Logger.debug(javaClass, "访问记录保存失败 "+throwable.message)
                })
        }
    }

    private fun clearAddressFocus() {
        view!!.findViewById<AddressBarInputView>(ViewIds.input).clearFocus()
    }

    /**
     * Hides the keyboard before the dialog opens. Exit type 1 marks the close button.
     */
    private fun onCloseClicked() {
        KeyboardUtils.hideKeyboard(view!!.findViewById<AddressBarInputView>(ViewIds.input).findViewById<EditText>(ViewIds.userInput))
        showExitDialog(1)
    }

    /**
     * When the user confirms, this fragment is popped and the exit type is reported with 1; when
     * they cancel, it is reported with 2. Both reports carry the current URL. No dialog is built
     * while the activity is finishing.
     */
    private fun showExitDialog(type: Byte) {
        if(!requireActivity().isFinishing) {
            DialogUtils.createDialog(requireActivity(), R.string.webview_exit_confirm_title, R.string.empty, R.string.confirm, R.string.cancel, null, {
                popBackStack()
                ExitReport.report(type, 1, webViewModel.currentUrl)
            }, {
                ExitReport.report(type, 2, webViewModel.currentUrl)
            }, true).show()
        }
    }

    /**
     * Gaining focus runs a search with the text already in the field, so an empty field shows
     * history at once. Losing focus hides the list.
     */
    private fun setSearchMode(isSearchMode: Boolean) {
        isSearching = isSearchMode
        if (isSearching) {
            val inputText = view!!.findViewById<AddressBarInputView>(ViewIds.input)
                .findViewById<EditText>(ViewIds.userInput)
            searchDapps(inputText.getText().toString())
        } else {
            setVisible(view!!.findViewById(ViewIds.searchDapps),false)
        }
    }

    /**
     * Empty text shows history. Other text asks the view model to search, and its results arrive
     * through the apps observer. The report sends the size of the current history list (0 when
     * null) together with the query.
     */
    private fun searchDapps(query: String) {
        if (isSearching) {
            setVisible(view!!.findViewById(ViewIds.searchDapps),true)
            if (query.isEmpty()) {
                showHistory()
            } else {
                dappSearchViewModel.search(query)
            }

            val dapps = dappSearchViewModel.history.value
            SearchReport.report(dapps?.size ?: 0, query)
        }

    }

    /**
     * Clears earlier results, then shows the history list under a heading category with id -1. A
     * null history shows an empty list.
     */
    private fun showHistory() {
        dappSearchViewModel.clearSearch()
        val value = dappSearchViewModel.history.value ?: listOf<DappUrl>()
        val category = DappCategory(getString(R.string.webview_history_title), -1)
        searchDappAdapter.setHistory(value, category)
    }

    /**
     * Back first leaves the address bar if it is being edited, then steps back in the page, and
     * only then asks to exit. It returns true in every case, so the press is always claimed here.
     */
    fun onBackPressed(): Boolean {
        val addressBar = view!!.findViewById<AddressBarInputView>(ViewIds.input)
        val webView = view!!.findViewById<Web3WebView>(ViewIds.webview)
        if (addressBar.isEditing()) {
            addressBar.clearFocus()
        } else if (webView.canGoBack()) {
            webView.goBack()
        } else {
            showExitDialog(2)
        }

        return true
    }


    private fun initNetworkStatus() {
        view!!.findViewById<NetworkStatusView>(ViewIds.networkStatusView).setNetworkVisibility(webViewModel.networks)
    }

    /**
     * JavaScript must be on for pages to reach the Web3Host bridge. Wide viewport with overview
     * mode fits the page width to the screen, and zoom works by gesture with the on-screen
     * controls hidden. Content debugging is turned off on API 19 and up, where the static call
     * exists; it applies to every WebView in the app.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebSettings() {
        val webSettings = view!!.findViewById<Web3WebView>(ViewIds.webview).settings
        webSettings.javaScriptEnabled = true
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT)
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.domStorageEnabled = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false)
        }
    }

    /**
     * Registers the bridge under "Web3Host" before any load. DappWebClient URL changes post to
     * urlData, which triggers refreshPage. Page resets go to resetPage, page loads go to
     * onPageLoaded, and page errors send event 4.
     */
    @SuppressLint("JavascriptInterface")
    private fun setupWebView() {
        val webView = view!!.findViewById<Web3WebView>(ViewIds.webview)
        sofaHostWrapper = SofaHostWrapper(activity!!, webView)
        webView.addJavascriptInterface(sofaHostWrapper.getJsBridge(), "Web3Host")

        val webClient = DappWebClient(requireContext(), webView.getSettings().getUserAgentString())
        webClient.setToolbarUpdater(webViewModel::updateToolbar)
        webClient.setOnUrlChanged { webViewModel.urlData.postValue(it) }
        webClient.setOnPageReset(::resetPage)
        webClient.setOnPageLoaded(::onPageLoaded)
        webClient.setOnPageError { trackEvent(4) }
        webClient.setOnUrlLoaded { url -> webViewModel.updateUrl(url) }
        webClient.setOnProgress { webViewModel.progressData.postValue(it) }
        webView.setWebViewClient(webClient)

        val chromeClient = BrowserChromeClient()
        // Chrome progress drives the bar directly, while client progress goes through
        // progressData. Title and icon use setValue, so these listeners must be called on the main
        // thread.
        chromeClient.setProgressListener { view!!.findViewById<ProgressBar>( ViewIds.progressBar).setProgress(it) }
        chromeClient.setFileChooserListener { onFileChooser(it) }
        chromeClient.setTitleListener { webViewModel.titleData.value = it }
        chromeClient.setIconListener { webViewModel.iconData.value = it }
        webView.setWebChromeClient(chromeClient)

        // Reports the client's load state and the bar's URL, then resets the client state. It then
        // refreshes with reload = true, which runs the dark-list check again outside dapp mode.
        webView.setOnReloadListener {
            ReloadReport.report(webView.getWebClient()?.getLoadState() as Byte, view!!.findViewById<AddressBarInputView>(ViewIds.input).getUrl())
            webView.getWebClient()?.resetState()
            refreshPage(reload = true, forceLoad = false)
        }
    }

    /**
     * Clears the icon and title, which the observers pass on to sofaHostWrapper, and restores the
     * progress bar's alpha to full.
     */
    private fun resetPage() {
        webViewModel.iconData.value = null
        webViewModel.titleData.value = ""
        resetWebViewVisibility()
        val progressBar = view?.findViewById<ProgressBar>( ViewIds.progressBar)
        progressBar?.setAlpha(1f)
    }

    /**
     * Hides the web view with INVISIBLE only on API 23 and above; on older versions it stays shown
     * while a page loads. onPageLoaded makes it visible again.
     */
    private fun resetWebViewVisibility() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setVisible(view!!.findViewById(ViewIds.webview),false,View.INVISIBLE)
        }
    }

    /**
     * Shows the page and removes the detection panel, whichever state the panel was in.
     */
    private fun onPageLoaded(url: String?) {
        val webview = view?.findViewById<Web3WebView>(ViewIds.webview)
        if (webview != null) {
            setVisible(webview,true)
        }

        val detect = view?.findViewById<RelativeLayout>(ViewIds.root_detect)
        if (detect != null) {
            setVisible(detect,false)
        }
        // Example: a loadStartTime of 10000 ms and an end of 13700 ms report 3, because integer
        // division by 1000 drops the rest. Outside dapp mode, loadStartTime is set only after the
        // check passes, so time spent checking is not counted.
        if (firstLoad) {
            firstLoad = false
            loadEndTime = System.currentTimeMillis()
            reportLoadTime((loadEndTime-loadStartTime)/1000)
        }

        if (!isDappMode) {
            trackEvent(5)
        }

        // A null URL is stored as empty.
        webViewModel.updateUrl(url ?: "")
        updateNavButtons()
    }

    /**
     * Every observer is tied to the fragment's lifecycle, so it receives values only while the
     * fragment is started.
     */
    private fun observeViewModels() {
        webViewModel.urlChanges.observe(this, Observer { url -> onUrlChanged(url ?: "") })
        webViewModel.titleData.observe(this, Observer { sofaHostWrapper.title = it })
        webViewModel.iconData.observe(this, Observer { sofaHostWrapper.icon = it })
        webViewModel.reloadEvent.observe(this, Observer { reloadCurrentUrl() })
        // Any value set on urlData reaches refreshPage with reload = true, whether it comes from
        // the address bar, search, the list or the web client. The value itself is not passed on;
        // refreshPage reads webViewModel.currentUrl.
        webViewModel.urlData.observe(this, Observer { refreshPage(reload = true, forceLoad = false) })

        webViewModel.progressData.observe(this, Observer {
            val progressBar =  view!!.findViewById<ProgressBar>( ViewIds.progressBar)
            // Reads the current value rather than the delivered one. A null value sets the bar to
            // -1.
            progressBar.setProgress(webViewModel.progressData.value ?: -1)
        })

        dappSearchViewModel.apps.observe(this, Observer { apps ->
            if (apps != null) {
                // Results are shown only while the field has text, so results that arrive after
                // the field is cleared do not replace history.
                val length =  view!!.findViewById<AddressBarInputView>(ViewIds.input)
                    .findViewById<EditText>(ViewIds.userInput).text.length
                if (length > 0) {
                    showSearchResults(apps)
                }
            }
        })

        // showHistoryResults applies the mirror rule and shows history only while the field is
        // empty.
        dappSearchViewModel.history.observe(this, Observer { urls ->
            if (urls != null) {
                showHistoryResults(urls)
            }
        })
    }
    
    /**
     * Sends event 1, cancels any check still running, then asks the dark-list filter about the
     * URL. The detection panel appears when the subscription starts, and the answer arrives on the
     * main thread. True leads to showUnsafe; false leads to showSafe, which loads the page. The
     * subscription is kept so a newer check or onDestroyView can drop it.
     */
    private fun checkSafety(url: String) {
        trackEvent(1)
        safetyCheck?.unsubscribe()
        safetyCheck = blackListDetector.checkUrlAsync(url)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { showDetecting() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { isBlack-> if (isBlack) showUnsafe() else showSafe() }
    }

    /**
     * Puts the web view back and keeps the white panel over it with a loading line until
     * onPageLoaded hides the panel. With canTouchContent, as after the continue link, the title
     * and image are hidden. Otherwise the passed-check image and title are shown. The back and
     * continue controls are hidden in both cases.
     */
    private fun showDetectResult(canTouchContent: Boolean) {
        view!!.findViewById< Web3WebView>( ViewIds.webview).setVisibility(View.VISIBLE)
        val detectRoot = view!!.findViewById< RelativeLayout>( ViewIds.root_detect)
        detectRoot.setVisibility(View.VISIBLE)
        detectRoot.setBackgroundColor(Color.WHITE)

        val detectTitle = view!!.findViewById< TextView>( ViewIds.web_detect_title)
        val imageView = view!!.findViewById< ImageView>( ViewIds.dapp_webview_iv_detect)

        if (canTouchContent) {
            detectTitle.setVisibility(View.INVISIBLE)
            imageView.setVisibility(View.INVISIBLE)
        } else {
            imageView.setImageResource(R.drawable.dapp_safeconnection)
            detectTitle.setText(R.string.web_safe_result_safe)
            detectTitle.setVisibility(View.VISIBLE)
            imageView.setVisibility(View.VISIBLE)
        }
        val detectState = view!!.findViewById< TextView>( ViewIds.web_detect_state)
        detectState.setText(R.string.web_safe_detecting_loading)
        detectState.setVisibility(View.VISIBLE)
        detectTitle.setTextColor(Color.parseColor("#DE333333"))
        detectState.setTextColor(Color.parseColor("#DE333333"))
        view!!.findViewById< Button>( ViewIds.btn_web_detect_back).setVisibility(View.GONE)
        view!!.findViewById< TextView>( ViewIds.tv_detect_failure_continue).setVisibility(View.GONE)
    }

    /**
     * Sets the web view to GONE and shows the panel with only the title and check image, so no
     * page content is visible during the check.
     */
    private fun showDetecting() {
        view!!.findViewById< Web3WebView>( ViewIds.webview).setVisibility(View.GONE)
        view!!.findViewById< RelativeLayout>( ViewIds.root_detect).setVisibility(View.VISIBLE)
        val detectTitle = view!!.findViewById< TextView>( ViewIds.web_detect_title)
        detectTitle.setVisibility(View.VISIBLE)
        detectTitle.setText(R.string.web_safe_detecting)
        detectTitle.setTextColor(Color.parseColor("#DE333333"))
        view!!.findViewById< ImageView>(ViewIds.dapp_webview_iv_detect).setImageResource(R.drawable.dapp_safetyinspection)
        view!!.findViewById< TextView>( ViewIds.tv_detect_failure_continue).setVisibility(View.GONE)
        view!!.findViewById< Button>( ViewIds.btn_web_detect_back).setVisibility(View.GONE)
        view!!.findViewById< TextView>( ViewIds.web_detect_state).setVisibility(View.GONE)
        view!!.findViewById< RelativeLayout>( ViewIds.root_detect).setBackgroundColor(Color.WHITE)
    }

    /**
     * Sends event 2, then refreshes with reload = false, which skips a second check and loads the
     * URL.
     */
    private fun showSafe() {
        trackEvent(2)
        refreshPage(false,false)
    }

    /**
     * Sends event 3 and turns the panel red with the warning image, title and explanation, then
     * shows the back button and the continue link. The web view stays hidden from showDetecting,
     * so the page is not loaded unless continue is tapped.
     */
    private fun showUnsafe() {
        trackEvent(3)
        view!!.findViewById<RelativeLayout>( ViewIds.root_detect).setBackgroundColor(Color.parseColor("#DC4C3C"))
        view!!.findViewById<ImageView>( ViewIds.dapp_webview_iv_detect).setImageResource(R.drawable.dapps_unsafeaccess)
        val detectTitle = view!!.findViewById<TextView>( ViewIds.web_detect_title)
        val detectStatus = view!!.findViewById<TextView>( ViewIds.web_detect_state)
        val detectBack = view!!.findViewById<Button>( ViewIds.btn_web_detect_back)
        detectTitle.setVisibility(View.VISIBLE)
        detectTitle.setText(R.string.web_safe_detecting_unsafe)
        detectTitle.setTextColor(Color.parseColor("#deffffff"))
        detectStatus.setVisibility(View.VISIBLE)
        detectStatus.setText(R.string.web_safe_detecting_unsafe_about)
        detectStatus.setTextColor(Color.parseColor("#DEFFFFFF"))
        detectBack.setVisibility(View.VISIBLE)
        detectBack.setText(R.string.web_safe_detecting_failure_done)
        detectBack.setTextColor(Color.parseColor("#ff000000"))
        detectBack.setBackgroundResource(R.drawable.web_detect_unsafe_button_bg)
        view!!.findViewById<TextView>( ViewIds.tv_detect_failure_continue).setVisibility(View.VISIBLE)
        detectTitle.setTextColor(Color.parseColor("#DEFFFFFF"))
        detectStatus.setTextColor(Color.parseColor("#deffffff"))
    }

    /**
     * Keeps the address bar and the bridge's URL in step with the view model. The observer has
     * already mapped null to empty.
     */
    private fun onUrlChanged(url: String){
        view!!.findViewById<AddressBarInputView>( ViewIds.input).setUrl(url)
        sofaHostWrapper.url = url
    }

    private fun showSearchResults(apps: List<AppsBean>) {
        searchDappAdapter.setApps(apps)
    }

    private fun showHistoryResults(dapps: List<DappUrl>) {
        val length =  view!!.findViewById<AddressBarInputView>(ViewIds.input)
            .findViewById<EditText>(ViewIds.userInput).text.length
        if (length == 0) {
            val category = DappCategory(getString(R.string.webview_history_title), -1)
            searchDappAdapter.setHistory(dapps, category)
        }
    }

    /**
     * Gives the view model the address bar's URL and refreshes the nav buttons. The load itself
     * comes through urlData and refreshPage.
     */
    private fun reloadCurrentUrl() {
        webViewModel.updateUrl( view!!.findViewById<AddressBarInputView>(ViewIds.input).getUrl())
        updateNavButtons()
    }

    private fun updateNavButtons() {
        // Unavailable directions are dimmed to 0.4 alpha. The buttons stay enabled and
        // navigateForward/navigateBack decide what happens.
        view!!.findViewById<ImageButton>(ViewIds.backButton)
            .setAlpha(if (view!!.findViewById<Web3WebView>(ViewIds.webview).canGoBack()) 1.0f else 0.4f)
        view!!.findViewById<ImageButton>(ViewIds.forwardButton).setAlpha(
            if (view!!.findViewById<Web3WebView>(ViewIds.webview).canGoForward()) 1.0f else 0.4f)
    }

    /**
     * With reload = true outside dapp mode, this starts the dark-list check, which calls back here
     * with reload = false once the URL is not flagged. Every other case shows the result panel and
     * loads at once; forceLoad only changes what the panel shows. Example: the continue link
     * passes (false, true) and loads without a new check.
     */
    private fun refreshPage(reload: Boolean, forceLoad: Boolean) {
        val url = webViewModel.currentUrl
        if(!isDappMode && reload) {
            checkSafety(url)
        } else {
            showDetectResult(forceLoad)
            // Start time for the first-load report in onPageLoaded.
            loadStartTime = System.currentTimeMillis()
            val webView = view!!.findViewById<Web3WebView>(ViewIds.webview)
            webView.getWebClient()?.loadUrl(url, webView)
        }
    }

    /**
     * Returns the first entry of the current history list, or empty when the list is empty or
     * null.
     */
    private fun getFirstHistoryUrl(): String {
        val dappUrls = dappSearchViewModel.history.value ?: listOf()
        return if (dappUrls.isEmpty()) {
            ""
        } else {
            dappUrls[0].web_history_url
        }
    }

    private fun setupRecycler() {
        val dappSearchAdapter = DappSearchAdapter().apply {
            setOnUrlClick {
                // Reports the clicked URL together with the page currently shown, then opens the
                // clicked one.
                VisitReport.report(it, webViewModel.currentUrl)
                onDappSelected(it)
            }

            setOnAppClick {
                onDappSelected(it.url?:"")
            }

            // Reports 1 on success and 2 on failure, each with the first history URL known at that
            // moment. On success it also clears the search results.
            setOnHistoryDelete{
                BaseApplication.get().historyRepository.clearAll()
                    .subscribe({
                        HistoryReport.report(1,getFirstHistoryUrl())
                        dappSearchViewModel.clearSearch()
                        Logger.debug(DappWebViewFragment.Companion.javaClass, "访问记录删除成功")
                    },{throwable->
                        HistoryReport.report(2,getFirstHistoryUrl())
                        Logger.debug(DappWebViewFragment.Companion.javaClass, "访问记录删除失败 "+throwable.message)
                    })
            }
        }

        searchDappAdapter = dappSearchAdapter

        view!!.findViewById<RecyclerView>(ViewIds.searchDapps).apply {
            adapter = dappSearchAdapter
            layoutManager = LinearLayoutManager(context)
            itemAnimator = null
            setOnClickListener { clearAddressFocus() }
            // Touching the list hides the keyboard and ends address editing. Returning false lets
            // the list still scroll and handle item clicks.
            setOnTouchListener { view, _ ->
                KeyboardUtils.hideKeyboard(view)
                val addressBar = this@DappWebViewFragment.view!!.findViewById<AddressBarInputView>(ViewIds.input)
                if(addressBar.isEditing()) {
                    addressBar.clearFocus()
                }
                false
            }
        }

    }

    /**
     * Sets the bar text first, then urlData.value, which reaches refreshPage at once when the
     * fragment is started. Focus is cleared and history saved after that.
     */
    private fun onDappSelected(url: String) {
        view!!.findViewById<AddressBarInputView>(ViewIds.input).setUrl(url)
        webViewModel.urlData.value = url
        clearAddressFocus()
        reloadCurrentUrl()
        saveVisitHistory(url)
    }

    /**
     * Only spaces are encoded, so "eth price" becomes "eth%20price", which is formatted into a
     * search URL string resource chosen by the device's mobile country code. Setting urlData
     * triggers the load, and nothing is saved to history.
     */
    private fun searchWeb(query: String) {
        val formatedQuery = query.replace(" ", "%20")
        var searchUrl: String? = null
        // 460 is the mobile country code of China
        if (DeviceInfoUtil.getMcc(BaseApplication.getAppContext()) == 460) {
            searchUrl = String.format(getString(R.string.baidu_search_url), formatedQuery)
        } else {
            searchUrl = String.format(getString(R.string.google_search_url), formatedQuery)
        }
        webViewModel.urlData.value = searchUrl
        clearAddressFocus()
    }

    /**
     * Returning true claims the request. The callback waits until deliverFileResult answers it.
     */
    private fun onFileChooser(valueCallback: ValueCallback<Array<Uri>>?): Boolean {
        filePathCallback = valueCallback
        showChooser()
        return true
    }

    /**
     * The first option asks for the camera permission and the second for storage. Cancelling
     * answers the page with no file.
     */
    private fun showChooser() {
        val dialog = ChooserDialog.newInstance()
        dialog.setListener(object : ChooserDialog.ChooserListener {
            override fun onPrimarySelected() {
                requestCameraPermission()
            }

            override fun onSecondarySelected() {
                requestStoragePermission()
            }

            override fun onCancelled() {
                deliverFileResult(null)
            }
        })
        dialog.show(activity!!.supportFragmentManager, "ChooserDialog")
    }

    private fun requestStoragePermission() {
        // Permission code 2 leads to the gallery in onRequestPermissionsResult.
        IntentUtils.requestPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, 2) { openGallery() }
    }

    private fun requestCameraPermission() {
        IntentUtils.requestPermission(this, Manifest.permission.CAMERA, 1) { openCamera() }
    }

    /**
     * The photo goes to a temp file exposed through the app's FileProvider authority, with URI
     * permission granted for the intent. Request code 2 matches the camera branch in
     * onActivityResult. If no activity can take the intent, nothing is started.
     */
    private fun openCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (intent.resolveActivity(requireContext().packageManager) != null) {
            val imageFile = FileUtils.createTempImageFile()
            cameraImagePath = imageFile.absolutePath
            val outputUri = FileProvider.getUriForFile(requireContext(), "com.blockchain.dapp.browser.fileProvider", imageFile)
            IntentUtils.grantUriPermission(requireActivity(), intent, outputUri)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri)
            startActivityForResult(intent, 2)
        }
    }

    /**
     * Lets the user pick any image through a system chooser. Request code 1 here is the gallery
     * branch, although permission code 1 means the camera.
     */
    private fun openGallery() {
        val intent = Intent().setType("image/*").setAction(Intent.ACTION_GET_CONTENT)
        if (intent.resolveActivity(requireContext().packageManager) != null) {
            startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), 1)
        }
    }

    /**
     * Permission codes: 1 opens the camera, 2 opens the gallery. A result with any permission
     * denied answers the page with no file.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (IntentUtils.allGranted(grantResults)) {
            when (requestCode) {
                1 -> openCamera()
                2 -> openGallery()
            }
        } else {
            deliverFileResult(null)
        }
    }

    /**
     * Activity codes: 1 is the gallery, 2 is the camera, 1000 reopens this address as a dapp page.
     * A cancelled gallery or camera result answers the page with no file.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // A gallery result without data answers no file.
                1 -> deliverFileResult(if (data == null) null else data.data)
                2 -> handleCameraResult(cameraImagePath?:"")
                1000 -> openDappPage()
            }
        } else if (requestCode == 1 || requestCode == 2) {
            deliverFileResult(null)
        }
    }

    /**
     * Pops this fragment and opens a new one in the child host for the same address and mode,
     * passing the dapp id. An empty or missing address does nothing.
     */
    fun openDappPage() {
        val url = arguments!!.getString("address")
        if (!TextUtils.isEmpty(url)) {
            popBackStack()
            val id = getDappId()
            openDappFragment(this,
                fragmentManager!!
                ,R.id.child_fragment_host,url!!,isDappMode,id)
        }
    }

    /**
     * Delivers a file URI only while a camera path is recorded, then clears that path.
     */
    private fun handleCameraResult(path: String) {
        if (cameraImagePath != null) {
            deliverFileResult(Uri.fromFile(File(path)))
            cameraImagePath = null
        }
    }

    /**
     * A null URI answers the page with no file, so its file input can be used again.
     */
    private fun deliverFileResult(uri: Uri?) {
        filePathCallback?.onReceiveValue(if (uri != null) arrayOf<Uri>(uri) else null)
        filePathCallback = null
    }

    /**
     * resumeTimers restores the JavaScript timers paused in onPause. That pause applies to every
     * WebView in the process, not just this one.
     */
    override fun onResume() {
        super.onResume()
        val webView = view!!.findViewById<Web3WebView>(ViewIds.webview)
        webView.onResume()
        webView.resumeTimers()
    }

    override fun onPause() {
        val webView = view!!.findViewById<Web3WebView>(ViewIds.webview)
        webView.onPause()
        webView.pauseTimers()
        super.onPause()
    }

    /**
     * The running check is dropped first, so its result no longer drives the panel or a load. The
     * web view is destroyed before super finishes tearing down the view.
     */
    override fun onDestroyView() {
        safetyCheck?.unsubscribe()
        val webView = view!!.findViewById<Web3WebView>(ViewIds.webview)
        webView.destroy()
        super.onDestroyView()
    }

    /**
     * The wrapper is created in setupWebView and outlives the view, so it is released only when
     * the fragment itself is destroyed.
     */
    override fun onDestroy() {
        sofaHostWrapper.release()
        super.onDestroy()
    }

    /**
     * Codes used here: 1 check started, 2 not flagged, 3 flagged, 4 page error, 5 page loaded
     * outside dapp mode. Each is sent with the current URL.
     */
    private fun trackEvent(type:Int) {
        EventReport().setType(type)
            .setUrl(webViewModel.currentUrl).send()
    }

    /**
     * The value is in whole seconds. In dapp mode the dapp id is sent in place of the URL.
     */
    private fun reportLoadTime(loadTime:Long) {
        val url = if(isDappMode) getDappId() else webViewModel.currentUrl
            LoadTimeReport().setLoadTime(loadTime)
                .setUrl(url).send()
    }

    private fun getDappId():String {
        // Throws when the "id" argument is missing.
        return arguments!!.getString("id")!!
    }

    companion object {

        /**
         * Claims every touch on the fragment's root, so taps on its empty areas stop here and do
         * not reach views below this fragment.
         */
        private object TouchConsumer : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean = true
        }

    }

}
