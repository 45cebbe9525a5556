/*
 * Runs a combined address bar and search screen. Text from one input opens directly when it looks
 * like a URL, or else becomes a web search URL. While the input has focus, a list below it shows
 * matching dapps, or the visit history when the input is empty. The searching flag mirrors that
 * focus and gates every list update, so losing focus hides the list. Results arrive through
 * DappViewModel's apps and history LiveData, whose observers each apply only when the input is in
 * the matching state. Every navigation pops this screen and opens the target in
 * child_fragment_host.
 */
package cmcm.cheetah.dappbrowser.view.dapp.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import cmcm.cheetah.dappbrowser.extensions.FragmentNavigator
import cmcm.cheetah.dappbrowser.extensions.ViewUtils
import cmcm.cheetah.dappbrowser.extensions.isUrl
import cmcm.cheetah.dappbrowser.model.local.AppsBean
import cmcm.cheetah.dappbrowser.model.local.dapp.DappCategory
import cmcm.cheetah.dappbrowser.model.local.dapp.DappUrl
import cmcm.cheetah.dappbrowser.util.DeviceInfoUtil
import cmcm.cheetah.dappbrowser.util.KeyboardUtils
import cmcm.cheetah.dappbrowser.util.Logger
import cmcm.cheetah.dappbrowser.view.BaseApplication
import cmcm.cheetah.dappbrowser.view.adapter.DappSearchAdapter
import cmcm.cheetah.dappbrowser.view.adapter.callback.SimpleTextWatcher
import cmcm.cheetah.dappbrowser.viewModel.DappViewModel
import com.blockchain.dapp.browser.R

class SearchFragment : Fragment() {

    private lateinit var searchViewModel: DappViewModel
    private lateinit var searchDappAdapter: DappSearchAdapter
    private var searching = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
        = inflater.inflate(R.layout.fragment_search, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        searchViewModel = ViewModelProviders.of(this).get(DappViewModel::class.java)

        // setupRecycler has to run before focusInput: requesting focus fires the focus listener,
        // which can reach showRecentHistory and use the lateinit searchDappAdapter.
        setupListeners()
        observeViewModel()
        setupRecycler()
        focusInput()
    }

    private fun setupListeners() {
        view!!.findViewById<TextView>(R.id.goButton).setOnClickListener {
            val query = view!!.findViewById<EditText>(R.id.userInput).text.toString()
            // Clearing focus for non-blank input turns searching off and hides the list before
            // navigating; blank input keeps focus, and handleSubmit then does nothing.
            if (query.trim().isNotEmpty()) {
                clearInputFocus()
            }
            handleSubmit()
        }

        view!!.findViewById<ImageButton>(R.id.clearAddress).setOnClickListener {
            view!!.findViewById<EditText>(R.id.userInput).setText("")
        }

        view!!.findViewById<EditText>(R.id.userInput).onFocusChangeListener = View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
            setSearching(hasFocus)
        }

        view!!.findViewById<EditText>(R.id.userInput).addTextChangedListener(object : SimpleTextWatcher() {

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Empty text is skipped, so deleting everything leaves the list as it was; history
                // for empty input is loaded again through setSearching when focus returns.
                if (s?.length != 0) refreshSearchResults(s.toString())
            }
        })

        view!!.findViewById<EditText>(R.id.userInput).setOnKeyListener { v: View?, keyCode: Int, event: KeyEvent? ->
            if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                val query = view!!.findViewById<EditText>(R.id.userInput).text.toString()
                if (query.trim().isNotEmpty()) {
                    clearInputFocus()
                }
                handleSubmit()
                return@setOnKeyListener true
            } else {
                return@setOnKeyListener false
            }
        }
    }

    private fun clearInputFocus() {
        view!!.findViewById<EditText>(R.id.userInput).clearFocus()
    }

    private fun handleSubmit() {
        val query = view!!.findViewById<EditText>(R.id.userInput).text.toString()
        // Blank input is ignored. A query that passes isUrl is opened directly and saved to
        // history; any other text is turned into a search.
        if (query.trim().isNotEmpty() && query.isNotEmpty()) {
            if (query.isUrl()) {
                loadPage(query, false, "")
                saveVisitedUrl(query)
            } else {
                openSearchUrl(query)
            }
        }
    }

    private fun saveVisitedUrl(url: String) {
        BaseApplication.instance.history().save(DappUrl(url))
                .subscribe({
                    Logger.log(this@SearchFragment.javaClass, "访问记录保存成功 $url")
                }) { th -> Logger.log(this@SearchFragment.javaClass, "访问记录保存失败 ${th.message}") }
    }

    private fun openSearchUrl(query: String) {
        // Only spaces are escaped: "eth wallet" becomes "eth%20wallet" before being formatted into
        // the search template; other characters pass through unchanged.
        val realQuery = query.replace(" ", "%20")

        val searchUrl: String

        // 460 is the mobile country code of mainland China
        if (DeviceInfoUtil.getMcc(BaseApplication.context()) == 460) {
            searchUrl = String.format(getString(R.string.baidu_search_url), realQuery)
        } else {
            searchUrl = String.format(getString(R.string.google_search_url), realQuery)
        }

        loadPage(searchUrl, false, "")
    }

    private fun loadPage(url: String, sendDappId: Boolean, dappId: String?) {
        // The keyboard is hidden first. An empty url shows the loading error toast instead of
        // navigating; otherwise this screen is popped so the page replaces it. Plain URLs and
        // searches pass false with an empty id, while dapp rows pass true with their id.
        KeyboardUtils.hideKeyboard(view!!.findViewById(R.id.userInput))

        if (!TextUtils.isEmpty(url)) {
            fragmentManager!!.popBackStack()
            FragmentNavigator.navigate(this, fragmentManager!!,
                    R.id.child_fragment_host, url, sendDappId, dappId)
        } else {
            FragmentNavigator.showToast(this, R.string.error_dapp_loading)
        }
    }

    /**
     * Receives the input's focus state. Gaining focus re-runs the list refresh for the current
     * text; losing it hides the list, and refreshSearchResults then does nothing until focus
     * returns.
     */
    private fun setSearching(searching: Boolean) {
        this.searching = searching
        if (searching) {
            refreshSearchResults(view!!.findViewById<EditText>(R.id.userInput).text.toString())
        } else {
            ViewUtils.setVisible(view!!.findViewById(R.id.searchDapps), false)
        }
    }

    private fun refreshSearchResults(query: String) {
        if (searching) {
            ViewUtils.setVisible(view!!.findViewById(R.id.searchDapps), true)
            if (query.isEmpty()) {
                showRecentHistory()
            } else {
                searchViewModel.search(query)
            }
        }
    }

    private fun showRecentHistory() {
        // Requests a history reload, then shows whatever the history LiveData holds at this
        // moment, or an empty list; the history observer applies later values while the input
        // stays empty.
        searchViewModel.refreshHistory()

        val dapps = searchViewModel.history.value ?: emptyList()
        val category = DappCategory(getString(R.string.webview_history_title), -1)
        searchDappAdapter.setHistory(dapps, category)
    }

    private fun observeViewModel() {
        // Search results are dropped while the input is empty, so a late response cannot replace
        // the history shown for empty input; history, in turn, is shown only while the input is
        // empty.
        searchViewModel.apps.observe(this, Observer {
            if (it != null && view!!.findViewById<EditText>(R.id.userInput).text.length > 0) {
                setApps(it)
            }
        })
        searchViewModel.history.observe(this, Observer {
            if (it != null) {
                showHistoryList(it)
            }
        })
    }

    private fun setApps(apps: List<AppsBean>) {
        searchDappAdapter.setApps(apps)
    }

    private fun showHistoryList(history: List<DappUrl>) {
        if (view!!.findViewById<EditText>(R.id.userInput).text.length == 0) {
            val category = DappCategory(getString(R.string.webview_history_title), -1)
            searchDappAdapter.setHistory(history, category)
        }
    }

    private fun setupRecycler() {
        // URL rows open without a dapp id. App rows first save their URL to history when it passes
        // isUrl, then open with their dapp id. The delete handler ignores which row it was given,
        // clears the whole history and then reloads it so the list empties.
        searchDappAdapter = DappSearchAdapter().apply {
            setOnUrlClick { url -> loadPage(url, false, "") }

            setOnAppClick { dapp ->
                if (dapp.url.isNotEmpty() && dapp.url.isUrl()) {
                    saveVisitedUrl(dapp.url)
                }
                loadPage(dapp.url, true, dapp.dappId.toString())
            }

            setOnHistoryDelete { _ ->
                BaseApplication.instance.history().clearAll()
                        .subscribe({
                            searchViewModel.refreshHistory()
                            Logger.log(this@SearchFragment.javaClass, "访问记录删除成功")
                        }, { th -> th.printStackTrace() })
            }
        }

        with(view!!.findViewById<RecyclerView>(R.id.searchDapps)) {
            adapter = this@SearchFragment.searchDappAdapter
            layoutManager = LinearLayoutManager(context)
            // With no item animator, list contents are swapped without change animations.
            itemAnimator = null
            setOnClickListener {
                clearInputFocus()
            }
        }

        // Any touch on the list hides the keyboard. Returning false lets the touch continue on to
        // the list.
        view!!.findViewById<RecyclerView>(R.id.searchDapps).setOnTouchListener { v: View?, event: MotionEvent? ->
            KeyboardUtils.hideKeyboard(v)
            false
        }
    }

    private fun focusInput() {
        view!!.findViewById<EditText>(R.id.userInput).requestFocus()
        KeyboardUtils.showKeyboard(view!!.findViewById<EditText>(R.id.userInput))
        // Selecting all the text means the first key typed replaces any earlier input.
        view!!.findViewById<EditText>(R.id.userInput).selectAll()
    }
}
