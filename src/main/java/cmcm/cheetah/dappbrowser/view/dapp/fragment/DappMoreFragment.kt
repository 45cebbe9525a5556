/*
 * Shows a paged list of dapps for one category, loading pages through the application's AppManager
 * and switching between a loading spinner, the list and an empty-or-offline panel. On the first
 * onResume it builds the adapter and subscription holder, then requests the first page. Every
 * resume rebinds the listeners and reattaches the adapter. Both page requests deliver results on
 * the main thread and are tracked in a CompositeSubscription, which is cleared on pause. Tapping
 * an item opens that dapp's fragment in the child host.
 */
package cmcm.cheetah.dappbrowser.view.dapp.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cmcm.cheetah.dappbrowser.manager.AppManager
import cmcm.cheetah.dappbrowser.model.local.AppsBean
import cmcm.cheetah.dappbrowser.model.local.DAppListInfo
import cmcm.cheetah.dappbrowser.model.local.DappEntity
import cmcm.cheetah.dappbrowser.util.Navigator
import cmcm.cheetah.dappbrowser.util.NetworkUtils
import cmcm.cheetah.dappbrowser.view.BaseApplication
import cmcm.cheetah.dappbrowser.view.adapter.AppListAdapter
import cmcm.cheetah.dappbrowser.view.adapter.callback.ValueCallback
import cmcm.cheetah.dappbrowser.view.widget.LoadingDrawable
import cmcm.cheetah.dappbrowser.view.widget.PullLoadMoreRecyclerView
import cmcm.cheetah.dappstore.report.StatsReporter
import com.blockchain.dapp.browser.R
import kotlinx.android.synthetic.main.fragment_dappmore.*
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

class DappMoreFragment : Fragment() {

    private var subscriptions: CompositeSubscription? = null
    private var adapter: AppListAdapter? = null
    /**
     * Guards one-time setup in onResume, so later resumes keep the same adapter and its loaded
     * items.
     */
    private var firstLoad = true

    /**
     * Makes category stats go out at most once per fragment instance, on the first successful
     * first-page load.
     */
    private var reportPending = true
    /**
     * Overwritten from the "dapp_category" argument in onViewCreated, which runs before onResume
     * starts any load.
     */
    private var category = "0"

    // ================================================================
    // View
    // ================================================================

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_dappmore, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The argument bundle is required: a fragment created without arguments throws here.
        category = arguments!!.getString("dapp_category")
    }

    override fun onResume() {
        if (firstLoad) {
            initAdapter()
            firstLoad = false

            showLoadingView()
            loadFirstPage()
        }

        setupViews()
        super.onResume()
    }

    /**
     * Shows the detection panel with only the progress bar, hiding its icon, message and retry
     * button, and hides the list.
     */
    private fun showLoadingView() {
        pullLoadMoreRecyclerView.visibility = View.GONE
        root_detect.visibility = View.VISIBLE
        dapp_webview_iv_detect.visibility = View.GONE
        web_detect_title.visibility = View.GONE
        btn_web_detect_back.visibility = View.GONE
        browser_pb.visibility = View.VISIBLE
    }

    private fun setupViews() {
        setupListeners()

        browser_pb.indeterminateDrawable = LoadingDrawable(context!!, 3)
    }

    private fun setupListeners() {
        closeButton.setOnClickListener {
            fragmentManager!!.popBackStack()
        }

        // Runs on every resume and reattaches the same adapter instance created in initAdapter.
        pullLoadMoreRecyclerView.setupLayoutManager()
        pullLoadMoreRecyclerView.setAdapter(adapter)

        // The retry button shows the spinner again and reloads from the first page.
        btn_web_detect_back.setOnClickListener {
            showLoadingView()
            loadFirstPage()
        }

        pullLoadMoreRecyclerView.setOnPullLoadMoreListener(object : PullLoadMoreRecyclerView.OnPullLoadMoreListener {
            override fun onRefresh() {
                loadFirstPage()
            }

            override fun onLoadMore() {
                loadNextPage()
            }
        })
    }

    // ================================================================
    // Load data
    // ================================================================

    /**
     * 第一页加载
     */
    private fun loadFirstPage() {
        // On success the adapter's content is replaced, with a null apps list treated as empty. On
        // error nothing is replaced, so an earlier list stays. Both paths end in onLoadFinished.
        val subscription = appManager.firstPage(category)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ dappinfo ->
                    val apps = dappinfo.apps ?: ArrayList()
                    adapter?.replaceApps(apps)
                    reportCategoryOnce(dappinfo)
                    onLoadFinished()

                }) { throwable -> onLoadFinished() }

        subscriptions?.add(subscription)
    }

    private fun reportCategoryOnce(info: DAppListInfo) {
        if (reportPending && !TextUtils.isEmpty(category)) {
            reportPending = false
            // The category must be a decimal string within Byte range: for example "200" makes
            // toByte throw.
            StatsReporter.reportCategory(category.toByte(), info.totalCount)
        }
    }

    /**
     * Chooses the view from the adapter's item count, not from the response. A failed refresh
     * after a good load still shows the old list, while an empty first result shows the
     * empty-or-offline panel.
     */
    private fun onLoadFinished() {
        pullLoadMoreRecyclerView.setPullLoadMoreCompleted()
        browser_pb.visibility = View.GONE

        if (adapter != null) {
            if (adapter!!.itemCount > 0) {
                showList()
            } else {
                showEmptyOrOffline()
            }
        }
    }

    private fun showEmptyOrOffline() {
        pullLoadMoreRecyclerView.visibility = View.GONE
        root_detect.visibility = View.VISIBLE
        dapp_webview_iv_detect.visibility = View.VISIBLE
        web_detect_title.visibility = View.VISIBLE
        btn_web_detect_back.visibility = View.VISIBLE

        // The message reflects connectivity when the load ends, not the actual cause of an empty
        // or failed result.
        if (!NetworkUtils.isConnected(context!!)) {
            web_detect_title.setText(R.string.error_offline)
        } else {
            web_detect_title.setText(R.string.no_data_error)
        }
    }

    private fun showList() {
        pullLoadMoreRecyclerView.visibility = View.VISIBLE
        root_detect.visibility = View.GONE
    }

    /**
     * 加载到更多数据
     */
    private fun loadNextPage() {
        // Appends the next page; on error only the pull indicator is stopped and the visible state
        // is left unchanged.
        val subscription = appManager.nextPage(category)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ info ->
                    val apps = info.apps ?: ArrayList()
                    adapter?.appendApps(apps)
                    pullLoadMoreRecyclerView.setPullLoadMoreCompleted()

                }) { pullLoadMoreRecyclerView.setPullLoadMoreCompleted() }

        subscriptions?.add(subscription)
    }

    private fun initAdapter() {
        // Until this runs, or after onDestroy, subscriptions is null and the safe-call adds in the
        // loaders do nothing.
        subscriptions = CompositeSubscription()

        adapter = AppListAdapter(context!!)
        adapter!!.setItemCallback(object : ValueCallback<AppsBean> {
            override fun onValue(bean: AppsBean) {
                // Casts the clicked item to DappEntity, so every item the adapter passes back must
                // be one; otherwise a ClassCastException is thrown.
                Navigator.showDappFragment(fragmentManager, bean as DappEntity, R.id.child_fragment_host, 5)
            }
        })
    }

    override fun onPause() {
        // clear unsubscribes pending requests but keeps the holder usable, so later loads can
        // still be added.
        subscriptions?.clear()
        super.onPause()
    }

    override fun onDestroy() {
        subscriptions = null
        super.onDestroy()
    }

    // ================================================================
    // App
    // ================================================================

    private val appManager: AppManager
        get() = BaseApplication.get().appManager
}
