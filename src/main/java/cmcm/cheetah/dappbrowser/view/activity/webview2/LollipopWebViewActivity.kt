/*
 * Hosts a WebView browser screen with an address bar, a dapp search and history list, a blacklist
 * safety check before non-dapp pages load, and an image file chooser for web pages. Navigation
 * requests are written to webViewModel.urlData, and its observer calls loadPageWithCheck, which
 * either runs the asynchronous blacklist check or shows the detection overlay and loads the view
 * model's currentUrl through the DappWebClient. The web and chrome clients feed URL, title, icon
 * and progress back into the view model, whose observers update the address bar, the progress bar
 * and the SOFAHost bridge. A file chooser request passes through a dialog, a runtime permission
 * and an activity result before the stored callback is answered. Load time and safety-check steps
 * are reported as events keyed by the current URL or the dapp id.
 */
package cmcm.cheetah.dappbrowser.view.activity.webview2

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.EditText
import android.widget.Toast
import com.blockchain.dapp.browser.R
import cmcm.cheetah.dappstore.report.EventReport
import cmcm.cheetah.dappstore.report.LoadTimeReport
import cmcm.cheetah.dappbrowser.extensions.ActivityRouter
import cmcm.cheetah.dappbrowser.extensions.isUrl
import cmcm.cheetah.dappbrowser.extensions.setVisible
import cmcm.cheetah.dappbrowser.model.local.AppsBean
import cmcm.cheetah.dappbrowser.model.local.dapp.DappCategory
import cmcm.cheetah.dappbrowser.model.local.dapp.DappUrl
import cmcm.cheetah.dappbrowser.web.chrome.SofaHostWrapper
import cmcm.cheetah.dappbrowser.web.chrome.BrowserChromeClient
import cmcm.cheetah.dappbrowser.view.activity.webview.DappWebClient
import cmcm.cheetah.dappbrowser.redenvelope.RedEnvelopeWrapper
import cmcm.cheetah.dappbrowser.util.DialogUtils
import cmcm.cheetah.dappbrowser.util.DeviceInfoUtil
import cmcm.cheetah.dappbrowser.util.KeyboardUtils
import cmcm.cheetah.dappbrowser.util.Logger
import cmcm.cheetah.dappbrowser.util.FileUtils
import cmcm.cheetah.dappbrowser.util.IntentUtils
import cmcm.cheetah.dappbrowser.view.BaseApplication
import cmcm.cheetah.dappbrowser.view.adapter.DappSearchAdapter
import cmcm.cheetah.dappbrowser.view.dialog.ChooserDialog
import cmcm.cheetah.dappbrowser.viewModel.DappViewModel
import cmcm.cheetah.dappbrowser.viewModel.WebViewViewModel
import cmcm.cheetah.dappbrowser.viewModel.factory.WebViewViewModelFactory
import kotlinx.android.synthetic.main.activity_web_view2.*
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.io.File

/**
 * Implements RedEnvelopeWrapper.Callback so the red envelope bridge can hand its result back to
 * this screen, which then reloads the page.
 */
class LollipopWebViewActivity : AppCompatActivity(), RedEnvelopeWrapper.Callback {

    /**
     * Activity request codes and permission request codes arrive through different callbacks, so
     * REQUEST_IMAGE_PICKER and REQUEST_PERMISSION_CAMERA can share the value 1 without clashing.
     */
    companion object {
        private const val REQUEST_IMAGE_PICKER = 1
        private const val REQUEST_CAMERA = 2
        private const val REQUEST_CODE_CHANGE_ID = 1000
        private const val REQUEST_PERMISSION_CAMERA = 1
        private const val REQUEST_PERMISSION_STORAGE = 2
    }

    /**
     * Pending callback from the page's file input. It stays set from openFileChooser until
     * deliverFileUri answers it once and clears it.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Absolute path of the temp file handed to the camera app. It is kept between takePhoto and
     * onActivityResult because the camera writes to it rather than returning data.
     */
    private var cameraImagePath: String? = null

    private lateinit var webViewModel: WebViewViewModel
    private lateinit var dappSearchViewModel: DappViewModel
    private lateinit var sofaHostWrapper: SofaHostWrapper
    private lateinit var redEnvelopeWrapper: RedEnvelopeWrapper
    private lateinit var searchDappAdapter: DappSearchAdapter
    /**
     * Taken from the application object at construction. startSafetyCheck uses it for every
     * non-dapp load that needs a check.
     */
    private val blackListDetector = BaseApplication.get().blackListDetector

    /**
     * True while the address bar has focus. searchDapps does nothing while it is false, so typing
     * outside search mode never shows the list.
     */
    private var searchMode = false
    /**
     * Read from the "dapp" intent extra. When true, loads skip the blacklist check, step 5 is not
     * reported, and load time is reported against the dapp id instead of the URL.
     */
    private var isDapp: Boolean = false

    private var startTime: Long = 0
    private var endTime: Long = 0
    /**
     * Ensures reportLoadDuration runs only for the first page that finishes loading in this
     * activity.
     */
    private var firstLoad = true

    /**
     * The order matters. initToolbar reads isDapp before any load can start, and setupJsBridge
     * creates sofaHostWrapper before observeViewModels registers observers that write to it.
     * LiveData delivers values only once the activity is started, so searchDappAdapter, created
     * last, exists before any observer uses it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view2)
        initToolbar()
        initComponents()
        setupSearchList()
    }

    /**
     * The back button on the detection overlay finishes the screen. The continue button reloads
     * with no check and with isUserTouched set, which makes showDetectionState hide the title and
     * icon.
     */
    private fun initToolbar() {
        isDapp = intent.getBooleanExtra("dapp", false)
        btn_web_detect_back.setOnClickListener {
            finish()
        }
        tv_detect_failure_continue.setOnClickListener { loadPageWithCheck(false, true) }
    }

    /**
     * Order: the view models must exist before the address bar, network view and observers use
     * them, and the bridge must be set up before the observers.
     */
    private fun initComponents() {
        initViewModels()
        bindAddressBar()
        updateNetworkStatus()
        configureWebView()
        setupJsBridge()
        observeViewModels()
    }

    /**
     * The "address" extra, or an empty string when it is absent, is passed to the factory so
     * WebViewViewModel starts with that address.
     */
    private fun initViewModels() {
        val address = intent.getStringExtra("address") ?: ""
        webViewModel =
                ViewModelProviders.of(this, WebViewViewModelFactory(address)).get(WebViewViewModel::class.java)

        dappSearchViewModel =
                ViewModelProviders.of(this).get(DappViewModel::class.java)
    }

    /**
     * Connects each address bar action to the WebView or the view model. Go with an empty string
     * does nothing. Text that isUrl accepts is loaded directly, and anything else is turned into a
     * search URL.
     */
    private fun bindAddressBar() {
        input.setOnBackClickedListener { navigateBack() }
        input.setOnForwardClickedListener { navigateForward() }
        input.setOnGoClickedListener { url ->
            if (url.isNotEmpty()) {
                if (url.isUrl()) {
                    loadUrl(url)
                } else {
                    searchWeb(url)
                }
            }
        }
        input.setOnShareClickedListener {
            Toast.makeText(this, getString(R.string.webview_copy_url_toast), Toast.LENGTH_SHORT).show()
        }
        input.setOnExitClickedListener { hideKeyboardAndExit() }
        input.setOnFocusChangedListener { hasFocus ->
            setSearchMode(hasFocus)
        }
        input.setOnTextChangedListener { text -> searchDapps(text) }
        // Retry reloads the WebView directly, without going through urlData or the safety check.
        input.setOnRetryClickedListener { webview.reload() }
    }

    /**
     * The address bar loses focus even when there is no history to go back to.
     */
    private fun navigateBack() {
        if (webview.canGoBack()) webview.goBack()
        clearAddressFocus()
    }

    private fun navigateForward() {
        if (webview.canGoForward()) webview.goForward()
        clearAddressFocus()
    }

    /**
     * Assigning urlData.value dispatches to its observer right away when the activity is active,
     * which starts loadPageWithCheck. The WebView is then hidden on API 23 and above until
     * onPageLoaded shows it again. The visited URL is saved to the repository without waiting for
     * the result, and only a log line records success or failure.
     */
    private fun loadUrl(url: String) {
        webViewModel.urlData.value = url
        clearAddressFocus()
        syncUrlAndTitle()
        resetWebViewVisibility()

        BaseApplication.get().dappRepository.save(DappUrl(url)).subscribe(
                {
                    Logger.log(WebViewLogTag.javaClass, "访问记录保存成功 $url")
                },
                {
                    Logger.log(WebViewLogTag.javaClass, "访问记录保存失败 ${it.message}")
                }
        )
    }

    private fun clearAddressFocus() {
        input.clearFocus()
    }

    private fun hideKeyboardAndExit() {
        KeyboardUtils.hideKeyboard(input.findViewById(R.id.userInput))
        showExitConfirmDialog()
    }

    /**
     * Skipped while the activity is finishing, so no dialog is attached to a window that is going
     * away. On confirm, an "exitAction" extra routes to ActivityRouter.startExitAction with code
     * 101, and otherwise the screen finishes.
     */
    private fun showExitConfirmDialog() {
        if (!isFinishing) {
            DialogUtils.createDialog(
                    this,
                    getString(R.string.webview_exit_confirm_title),
                    "",
                    getString(R.string.confirm),
                    getString(R.string.cancel), null,
                    View.OnClickListener {
                        if (intent.getBooleanExtra("exitAction", false)) {
                            ActivityRouter.startExitAction(this, 101)
                        } else {
                            finish()
                        }
                    }, null, true
            ).show()
        }
    }

    /**
     * Driven by focus changes on the address bar. Gaining focus runs the search at once with
     * whatever text is already typed, so the list matches the input. Losing focus hides the list.
     */
    private fun setSearchMode(enabled: Boolean) {
        searchMode = enabled
        if (enabled) {
            searchDapps(input.findViewById<EditText>(R.id.userInput).text.toString())
        } else {
            setVisible(searchDapps, false)
        }
    }

    /**
     * Empty or null text shows the history section. Any other text runs
     * dappSearchViewModel.search, whose results arrive later through the apps observer.
     */
    private fun searchDapps(content: String?) {
        if (!searchMode) return
        setVisible(searchDapps, true)
        if (content == null || content.isEmpty()) {
            showHistory()
        } else {
            dappSearchViewModel.search(content)
        }
    }

    /**
     * Asks for a history refresh, then fills the adapter from the value currently held in history,
     * or an empty list. The category id -1 is the same one showHistoryList uses.
     */
    private fun showHistory() {
        dappSearchViewModel.refreshHistory()
        val history = dappSearchViewModel.history.value ?: emptyList()
        val category = DappCategory(getString(R.string.webview_history_title), -1)
        searchDappAdapter.setHistory(history, category)
    }

    /**
     * Back first ends address editing, then walks WebView history, and only finishes the activity
     * when neither applies.
     */
    override fun onBackPressed() {
        if (input.isEditing()) {
            input.clearFocus()
        } else if (webview.canGoBack()) {
            webview.goBack()
        } else {
            super.onBackPressed()
        }
    }

    private fun updateNetworkStatus() {
        networkStatusView.setNetworkVisibility(webViewModel.networks)
    }

    /**
     * Enables JavaScript and DOM storage for dapp pages. useWideViewPort with loadWithOverviewMode
     * makes pages lay out at their viewport width and zoom out to fit the screen. Pinch zoom stays
     * on while the on-screen zoom buttons are hidden.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebView() {
        webview.settings.run {
            javaScriptEnabled = true
            cacheMode = WebSettings.LOAD_DEFAULT
            builtInZoomControls = true
            displayZoomControls = false
            domStorageEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
        }

        // setWebContentsDebuggingEnabled exists only from KitKat, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false)
        }
    }


    /**
     * Called by RedEnvelopeWrapper when it finishes. The dialog is dismissed, the page is reloaded
     * to reflect the result, and a non-empty message is shown as a long toast.
     */
    override fun onRedEnvelopeResult(msg: String) {
        redEnvelopeWrapper.dismiss()
        webview.reload()
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Exposes two JavaScript objects to pages, named SOFAHost and RedEnvelopeHost, and connects
     * the web and chrome clients to the view model. The web client reports URL changes, load start
     * (reset), finish, errors (step 4) and progress. The chrome client reports progress, title,
     * icon and file chooser requests.
     */
    private fun setupJsBridge() {
        sofaHostWrapper = SofaHostWrapper(this, webview)
        redEnvelopeWrapper = RedEnvelopeWrapper(this, this)

        @Suppress("DEPRECATION")
        webview.addJavascriptInterface(sofaHostWrapper.getJsBridge(), "SOFAHost")
        webview.addJavascriptInterface(redEnvelopeWrapper.getRedEnvelopeHost(), "RedEnvelopeHost")

        @SuppressLint("SetJavaScriptEnabled")
        val userAgent = webview.settings.userAgentString
        // The WebView's default user agent string is read before the client is built and passed to
        // DappWebClient.
        val lollipopWebViewClient = DappWebClient(this, userAgent)
        lollipopWebViewClient.setToolbarUpdater { webViewModel.updateToolbar() }
        // This writes urlData, whose observer starts loadPageWithCheck, so a URL change reported
        // by the client goes through the safety check like a typed URL.
        lollipopWebViewClient.setOnUrlChanged { url -> webViewModel.urlData.value = url }
        lollipopWebViewClient.setOnPageReset {
            resetLoadState()
        }
        lollipopWebViewClient.setOnPageLoaded {
            onPageLoaded(it)
        }
        lollipopWebViewClient.setOnPageError {
            reportStep(4)
        }
        lollipopWebViewClient.setOnUrlLoaded {
            webViewModel.updateUrl(it)
        }
        lollipopWebViewClient.setOnProgress {
            webViewModel.progressData.value = it
        }
        webview.webViewClient = lollipopWebViewClient

        // Title and icon use postValue, so they reach the observers on the main thread whatever
        // thread the chrome client calls from.
        val chromeClient = BrowserChromeClient()
        chromeClient.setProgressListener { progress -> progressBar.setProgress(progress) }
        chromeClient.setFileChooserListener { filePathCallback -> openFileChooser(filePathCallback) }
        chromeClient.setTitleListener { title ->
            webViewModel.titleData.postValue(title)
        }
        chromeClient.setIconListener { icon ->
            webViewModel.iconData.postValue(icon)
        }
        webview.webChromeClient = chromeClient
        // The WebView's own reload hook goes through loadPageWithCheck(true, false), so a reload
        // of a non-dapp page repeats the blacklist check.
        webview.setOnReloadListener {
            loadPageWithCheck(true, false)
        }
    }

    /**
     * Runs when a new page starts. The previous icon and title are cleared so the bridge does not
     * report stale values, and the progress bar is made fully opaque again.
     */
    private fun resetLoadState() {
        webViewModel.iconData.postValue(null)
        webViewModel.titleData.postValue("")
        resetWebViewVisibility()
        progressBar.alpha = 1.0f
    }

    /**
     * Only on API 23 and above is the WebView hidden, as INVISIBLE, while a page loads. On older
     * versions it stays visible throughout.
     */
    private fun resetWebViewVisibility() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setVisible(webview, false, View.INVISIBLE)
        }
    }

    /**
     * Shows the WebView and removes the detection overlay. Load duration is computed in whole
     * seconds from the startTime set in loadPageWithCheck, for example a 2500 ms load gives 2500 /
     * 1000 = 2. After that the URL is pushed to the view model, with an empty string for null, and
     * the back and forward buttons are refreshed.
     */
    private fun onPageLoaded(url: String?) {
        setVisible(webview, true)
        setVisible(root_detect, false)
        if (firstLoad) {
            firstLoad = false
            endTime = System.currentTimeMillis()
            val duration = (endTime - startTime) / 1000
            reportLoadDuration(duration)
        }

        if (!isDapp) {
            reportStep(5)
        }

        webViewModel.updateUrl(url ?: "")

        updateNavButtons()
    }

    /**
     * Routes view model changes to the UI. The URL updates the address bar and bridge, title and
     * icon go to the bridge, a reload event resyncs the URL and title, every urlData change starts
     * a load, and progress drives the progress bar.
     */
    private fun observeViewModels() {
        webViewModel.urlChanges.observe(this, Observer {
            setCurrentUrl(it ?: "")
        })
        webViewModel.titleData.observe(this, Observer { title -> sofaHostWrapper.title = title })
        webViewModel.iconData.observe(this, Observer { icon -> sofaHostWrapper.icon = icon })
        webViewModel.reloadEvent.observe(this, Observer { syncUrlAndTitle() })

        // The observed value itself is ignored. loadPageWithCheck reads webViewModel.currentUrl
        // instead.
        webViewModel.urlData.observe(this, Observer { url ->
            loadPageWithCheck(true, false)
        })
        // 监听 progress 变化
        webViewModel.progressData.observe(this, Observer {
            // Reads the current progress again from the LiveData and passes -1 when it holds none.
            progressBar.setProgress(webViewModel.progressData.value ?: -1)
        })

        // Results are dropped while the input is empty, so a search that finishes after the text
        // was cleared cannot replace the history list.
        dappSearchViewModel.apps.observe(this, Observer { apps ->
            apps?.let {
                if (input.findViewById<EditText>(R.id.userInput).text.length == 0) return@let
                showSearchResults(it)
            }
        })
        dappSearchViewModel.history.observe(this, Observer { urls ->
            urls?.let {
                showHistoryList(it)
            }
        })
    }

    /**
     * Reports step 1, then runs the blacklist check. The check runs on the io scheduler, while
     * doOnSubscribe shows the "detecting" overlay and the result arrives on the main thread. A
     * true result shows the unsafe warning and stops. A false result loads the page with no
     * further check. Only a success handler is supplied.
     */
    private fun startSafetyCheck(url: String) {
        // 开始安全检测
        reportStep(1)
        blackListDetector.check(url)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    showDetecting()
                }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { isUnsafe ->
                            if (isUnsafe) {
                                showUnsafeWarning()
                            } else {
                                loadWithoutDetection()
                            }
                        })
    }

    // 是否需要加载遮罩
    private fun showDetectionState(detecting: Boolean) {
        // Makes both the WebView and the white overlay visible, and hides the back and continue
        // buttons. With detecting true, as after the user taps continue, the title and icon are
        // hidden. Otherwise they show the safe-connection result. The overlay stays until
        // onPageLoaded hides root_detect.
        webview.visibility = View.VISIBLE
        root_detect.visibility = View.VISIBLE

        root_detect.setBackgroundColor(Color.WHITE)

        if (detecting) {
            web_detect_title.visibility = View.INVISIBLE
            dapp_webview_iv_detect.visibility = View.INVISIBLE
        } else {
            dapp_webview_iv_detect.setImageResource(R.drawable.dapp_safeconnection)
            web_detect_title.setText(R.string.web_safe_result_safe)
            web_detect_title.visibility = View.VISIBLE
            dapp_webview_iv_detect.visibility = View.VISIBLE

        }
        web_detect_state.setText(R.string.web_safe_detecting_loading)

        web_detect_state.visibility = View.VISIBLE
        web_detect_title.setTextColor(Color.parseColor("#DE333333"))
        web_detect_state.setTextColor(Color.parseColor("#DE333333"))
        btn_web_detect_back.visibility = View.GONE
        tv_detect_failure_continue.visibility = View.GONE
    }

    /**
     * Removes the WebView from layout (GONE) while the check runs, and shows only the inspection
     * icon and the detecting title on a white overlay.
     */
    private fun showDetecting() {
        webview.visibility = View.GONE
        root_detect.visibility = View.VISIBLE
        web_detect_title.visibility = View.VISIBLE
        web_detect_title.setText(R.string.web_safe_detecting)
        web_detect_title.setTextColor(Color.parseColor("#DE333333"))
        dapp_webview_iv_detect.setImageResource(R.drawable.dapp_safetyinspection)
        tv_detect_failure_continue.visibility = View.GONE
        btn_web_detect_back.visibility = View.GONE
        web_detect_state.visibility = View.GONE
        root_detect.setBackgroundColor(Color.WHITE)
    }

    /**
     * Reports step 2, then loads with shouldCheckUrl false so that the check is not run again for
     * the same URL.
     */
    private fun loadWithoutDetection() {
        reportStep(2)
        loadPageWithCheck(false, false)

    }

    /**
     * Reports step 3 and turns the overlay into a warning with the unsafe icon, white text, a back
     * button that finishes the screen and a continue button that loads anyway. The WebView stays
     * hidden because showDetecting set it to GONE.
     */
    private fun showUnsafeWarning() {
        reportStep(3)
        root_detect.setBackgroundColor(Color.parseColor("#DC4C3C"))
        dapp_webview_iv_detect.setImageResource(R.drawable.dapps_unsafeaccess)
        web_detect_title.visibility = View.VISIBLE
        web_detect_title.setText(R.string.web_safe_detecting_unsafe)
        web_detect_title.setTextColor(Color.parseColor("#deffffff"))
        web_detect_state.visibility = View.VISIBLE
        web_detect_state.setText(R.string.web_safe_detecting_unsafe_about)
        web_detect_state.setTextColor(Color.parseColor("#DEFFFFFF"))
        btn_web_detect_back.visibility = View.VISIBLE
        btn_web_detect_back.setText(R.string.web_safe_detecting_failure_done)
        btn_web_detect_back.setTextColor(Color.parseColor("#ff000000"))
        btn_web_detect_back.setBackgroundResource(R.drawable.web_detect_unsafe_button_bg)
        tv_detect_failure_continue.visibility = View.VISIBLE
        web_detect_title.setTextColor(Color.parseColor("#DEFFFFFF"))
        web_detect_state.setTextColor(Color.parseColor("#deffffff"))

    }

    /**
     * Keeps the address bar and the JavaScript bridge in step, so pages querying SOFAHost see the
     * URL the user sees.
     */
    private fun setCurrentUrl(url: String) {
        input.setUrl(url)
        sofaHostWrapper.url = url
    }

    private fun showSearchResults(apps: List<AppsBean>) {
        searchDappAdapter.setApps(apps)
    }

    /**
     * History is only shown while the input is empty. Once the user types, search results own the
     * list.
     */
    private fun showHistoryList(history: List<DappUrl>) {
        if (input.findViewById<EditText>(R.id.userInput).text.length == 0) {
            val category =
                    DappCategory(
                            getString(R.string.webview_history_title),
                            -1
                    )
            searchDappAdapter.setHistory(history, category)
        }
    }

    /**
     * Reads the WebView's current URL and title directly, so it reflects what is loaded rather
     * than what was requested. The title becomes the activity title.
     */
    private fun syncUrlAndTitle() {
        val url = webview.url
        webViewModel.updateUrl(url)
        title = webview.title
        updateNavButtons()
    }

    /**
     * Dims a button to 0.4 alpha when its direction has no history. The buttons stay clickable
     * either way.
     */
    private fun updateNavButtons() {
        backButton.alpha = if (webview.canGoBack()) 1.0f else 0.4f
        forwardButton.alpha = if (webview.canGoForward()) 1.0f else 0.4f
    }

    /**
     * The central load entry point. A non-dapp page with shouldCheckUrl true goes to the
     * asynchronous safety check, which calls back here with shouldCheckUrl false. Every other case
     * shows the overlay, records startTime for the load report and loads currentUrl through the
     * WebView's client. Example: isDapp false and shouldCheckUrl true runs the check, while isDapp
     * true always loads at once.
     */
    private fun loadPageWithCheck(shouldCheckUrl: Boolean, isUserTouched: Boolean) {
        val url = webViewModel.currentUrl
        if (!isDapp && shouldCheckUrl) {
            startSafetyCheck(url)
        } else {
            showDetectionState(isUserTouched)
            startTime = System.currentTimeMillis()
            webview.getWebClient()?.loadUrl(url, webview)
        }
    }

    /**
     * Both URL and app clicks go through updateCurrentUrl. An app with a null url yields an empty
     * string. Deleting history clears the whole repository and refreshes only on success, and a
     * failure is ignored.
     */
    private fun setupSearchList() {
        searchDappAdapter = DappSearchAdapter().apply {
            setOnUrlClick {
                Logger.log(WebViewLogTag.javaClass, "onGoToClickListener")
                updateCurrentUrl(it)
            }
            setOnAppClick {
                Logger.log(WebViewLogTag.javaClass, "onItemClickedListener")
                updateCurrentUrl(it.url ?: "")
            }
            setOnHistoryDelete {
                BaseApplication.get().dappRepository.clearAll().subscribe(
                        {
                            dappSearchViewModel.refreshHistory()
                            Logger.log(WebViewLogTag.javaClass, "访问记录删除成功")

                        },
                        {

                        }

                )
            }
        }

        searchDapps.apply {
            adapter = searchDappAdapter
            layoutManager = LinearLayoutManager(this.context)
            // Turning the item animator off keeps whole-list swaps between history and search
            // results from animating.
            itemAnimator = null
            setOnClickListener { clearAddressFocus() }
        }
    }

    /**
     * postValue defers the urlData change to a later main-thread pass, so syncUrlAndTitle here
     * still reads the page that was showing before.
     */
    private fun updateCurrentUrl(url: String) {
        webViewModel.urlData.postValue(url)
        clearAddressFocus()
        syncUrlAndTitle()
    }

    /**
     * The keyword is put into a string resource template with String.format. baidu_search_url is
     * chosen when DeviceInfoUtil.getMcc returns 460, and google_search_url otherwise. The result
     * is posted to urlData like any other URL.
     */
    private fun searchWeb(keyword: String) {
        val search = if (DeviceInfoUtil.getMcc(this) == 460)
            String.format(
                    getString(R.string.baidu_search_url),
                    keyword
            )
        else
            String.format(
                    getString(R.string.google_search_url),
                    keyword
            )
        webViewModel.urlData.postValue(search)
        clearAddressFocus()
    }

    /**
     * Stores the page's callback, opens the chooser dialog and returns true after taking charge of
     * the callback.
     */
    private fun openFileChooser(filePathCallback: ValueCallback<Array<Uri>>?): Boolean {
        this.filePathCallback = filePathCallback
        showImageChooser()
        return true
    }

    /**
     * The primary choice leads to the camera through the camera permission, and the secondary
     * choice leads to the gallery through the storage permission. Cancelling answers the page with
     * null so its file input is not left waiting.
     */
    private fun showImageChooser() {
        val imageChooserDialog = ChooserDialog.newInstance()
        imageChooserDialog.setListener(object : ChooserDialog.ChooserListener {
            override fun onPrimarySelected() {
                requestCameraPermission()
            }

            override fun onSecondarySelected() {
                requestStoragePermission()
            }

            override fun onCancelled() {
                deliverFileUri(null)
            }
        })
        imageChooserDialog.show(supportFragmentManager, "ChooserDialog")
    }

    /**
     * The lambda is passed to IntentUtils.requestPermission along with the request code. The same
     * pickImage step is also reached from onRequestPermissionsResult when the system grants the
     * request.
     */
    private fun requestStoragePermission() {
        IntentUtils.requestPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                REQUEST_PERMISSION_STORAGE
        ) { pickImage() }
    }

    private fun requestCameraPermission() {
        IntentUtils.requestPermission(
                this,
                Manifest.permission.CAMERA,
                REQUEST_PERMISSION_CAMERA
        ) { takePhoto() }
    }

    /**
     * Does nothing when no app can handle the capture intent. Otherwise it creates a temp file,
     * exposes it through this app's FileProvider authority, grants the camera app access to that
     * URI and asks it to write the photo there.
     */
    private fun takePhoto() {
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (cameraIntent.resolveActivity(packageManager) != null) {
            val file = FileUtils.createTempImageFile()
            cameraImagePath = file.absolutePath
            val cameraImageUri = FileProvider.getUriForFile(this, "com.blockchain.dapp.browser.fileProvider", file)
            IntentUtils.grantUriPermission(this, cameraIntent, cameraImageUri)
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri)
            startActivityForResult(cameraIntent, REQUEST_CAMERA)
        }
    }

    /**
     * Asks for any image type through a system chooser. Nothing starts if no app handles
     * GET_CONTENT.
     */
    private fun pickImage() {
        val intent = Intent().setType("image/*").setAction(Intent.ACTION_GET_CONTENT)
        if (intent.resolveActivity(packageManager) != null) {
            startActivityForResult(
                    Intent.createChooser(intent, getString(R.string.select_picture)),
                    REQUEST_IMAGE_PICKER
            )
        }
    }

    /**
     * If all results are granted, the camera or picker flow starts according to the request code.
     * Any denial answers the pending file callback with null.
     */
    override fun onRequestPermissionsResult(
            requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (IntentUtils.allGranted(grantResults)) {
            when (requestCode) {
                REQUEST_PERMISSION_CAMERA -> takePhoto()
                REQUEST_PERMISSION_STORAGE -> pickImage()
            }
        } else {
            deliverFileUri(null)
        }
    }

    /**
     * With RESULT_OK, a picked image is delivered as its content URI, a photo as a file URI built
     * from cameraImagePath, and REQUEST_CODE_CHANGE_ID reopens the web view. A cancelled picker or
     * camera still answers the page, with null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_IMAGE_PICKER -> deliverFileUri(data?.data)
                REQUEST_CAMERA -> handleCapturedPhoto(cameraImagePath)
                REQUEST_CODE_CHANGE_ID -> finishWithAddress()
            }
        } else if (requestCode == REQUEST_IMAGE_PICKER || requestCode == REQUEST_CAMERA) {
            deliverFileUri(null)
        }
    }

    /**
     * Starts a fresh web view on the same "address" extra with the same isDapp flag and dapp id,
     * then finishes this one. With an empty address it does nothing.
     */
    fun finishWithAddress() {
        val address = intent.getStringExtra("address")
        if (!TextUtils.isEmpty(address)) {
            ActivityRouter.startWebView(this, address, isDapp, getDappId())
            finish()
        }
    }

    /**
     * The stored path is cleared after delivery so a later result cannot send the same photo
     * twice.
     */
    private fun handleCapturedPhoto(path: String?) {
        if (path != null) {
            deliverFileUri(Uri.fromFile(File(path)))
            cameraImagePath = null
        }
    }

    /**
     * Every chooser outcome ends here. The page gets a one-element array or null, and the callback
     * is dropped, so any later call is a no-op.
     */
    private fun deliverFileUri(data: Uri?) {
        filePathCallback?.onReceiveValue(if (data != null) arrayOf(data) else null)
        filePathCallback = null
    }


    /**
     * resumeTimers and pauseTimers act on all WebViews in the process, not just this one.
     */
    override fun onResume() {
        super.onResume()
        webview.onResume()
        webview.resumeTimers()
    }

    /**
     * The WebView is paused before super.onPause, while the activity is still in its resumed
     * state.
     */
    override fun onPause() {
        webview.onPause()
        webview.pauseTimers()
        super.onPause()
    }

    /**
     * The bridge is released before the WebView is destroyed, so it no longer points at a dead
     * view.
     */
    override fun onDestroy() {
        sofaHostWrapper.release()
        webview.destroy()
        super.onDestroy()
    }

    /**
     * Sends an event of the given step number for the current URL. Steps 1 to 5 are sent from the
     * safety check start, check pass, unsafe result, page error and non-dapp page load.
     */
    private fun reportStep(step: Int) {
        EventReport()
                .setType(step)
                .setUrl(webViewModel.currentUrl)
                .report()
    }

    /**
     * Dapps are reported by their "id" extra, and other pages by the current URL.
     */
    private fun reportLoadDuration(duration: Long) {
        LoadTimeReport()
                .setLoadTime(duration)
                .setUrl(if (isDapp) getDappId() else webViewModel.currentUrl)
                .report()
    }

    /**
     * Returns the "id" intent extra, which finishWithAddress and reportLoadDuration use to
     * identify a dapp.
     */
    private fun getDappId(): String {
        return intent.getStringExtra("id")
    }

}
