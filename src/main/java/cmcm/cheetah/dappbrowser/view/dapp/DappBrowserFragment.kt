/*
 * Shows the dapp browser home screen: a banner carousel and a four-column category grid, both
 * filled from a BrowserViewModel scoped to the host activity. observeViewModel must run first
 * because it assigns viewModel, which the first fetch, retry and refresh callbacks all call. Fetch
 * results come back through LiveData observers that fill the adapter and banner and stop the
 * spinners. Taps on banners, grid rows, search and links push detail, search, category or submit
 * screens into child_fragment_host on the child back stack. updateLoadingViews and the observers
 * keep the spinner, retry view and pull-to-refresh state in step.
 */
package cmcm.cheetah.dappbrowser.view.dapp

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import cmcm.cheetah.dappbrowser.model.local.DappEntity
import cmcm.cheetah.dappbrowser.model.network.dapp.CategoryDapp
import cmcm.cheetah.dappbrowser.model.network.dapp.CategoryLink
import cmcm.cheetah.dappbrowser.model.network.dapp.CategoryTitle
import cmcm.cheetah.dappbrowser.model.network.dapp.DappItem
import cmcm.cheetah.dappbrowser.util.Navigator
import cmcm.cheetah.dappbrowser.view.activity.webview.DappWebViewFragment
import cmcm.cheetah.dappbrowser.view.adapter.CategoryAdapter
import cmcm.cheetah.dappbrowser.view.custom.loopviewpager.listener.OnItemClickListener
import cmcm.cheetah.dappbrowser.view.custom.loopviewpager.ScaleTransformer
import cmcm.cheetah.dappbrowser.view.submit.SubmitDappFragment
import cmcm.cheetah.dappbrowser.view.dapp.fragment.DappMoreFragment
import cmcm.cheetah.dappbrowser.view.dapp.fragment.SearchFragment
import cmcm.cheetah.dappbrowser.view.widget.RetryErrorView
import cmcm.cheetah.dappbrowser.viewModel.BrowserViewModel
import cmcm.cheetah.dappstore.report.ActionReport

import com.blockchain.dapp.browser.R
import kotlinx.android.synthetic.main.fragment_browser.*

class DappBrowserFragment : BaseFragment() {
    private var dataLoaded = false
    // Null until initViews attaches it, so every use goes through a safe call.
    private var retryView: RetryErrorView? = null
    private var refreshPending: Boolean = false
    // Obtained from the activity's ViewModelProviders scope, so its LiveData outlives this
    // fragment's view.
    private lateinit var viewModel: BrowserViewModel
    // Created in setupCategoryList; the span lookup, observers and updateLoadingViews all read it.
    private lateinit var categoryAdapter: CategoryAdapter

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With a null inflater this returns null and no view is created.
        return inflater?.inflate(R.layout.fragment_browser, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        observeViewModel()
        initViews()

        // The spinner shows before the first fetch; the categories observer hides it and the error
        // observer switches to the retry view.
        updateLoadingViews(true)

        viewModel.fetchCategoryDapps()
        (activity as BrowserFragmentInterface).setBrowserVisible(cmcm.cheetah.preference.AppPreferences.isBrowserTabVisible())

        cmcm.cheetah.preference.AppPreferences.setBrowserFirstLoaded(true)
    }

    private fun initViews() {
        setupCategoryList()
        // The retry view covers browserLayout; pressing retry refetches and shows the loading
        // state again.
        retryView = RetryErrorView.attach(browserLayout, true)
        retryView?.setOnRetryClickListener(object : RetryErrorView.OnRetryClickListener {
            override fun onRetry() {
                viewModel.fetchCategoryDapps()
                updateLoadingViews(true)
            }
        })
        loopViewPager.setPageTransformer(ScaleTransformer())
        // Banner items are cast to DappItem, so every banner entry must be one.
        loopViewPager.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View?, categoryDapp: CategoryDapp?) {
                Navigator.showDappItemFragment(
                        childFragmentManager,
                        categoryDapp as DappItem,
                        R.id.child_fragment_host,
                        2
                )
            }
        })
        // Search is pushed onto the back stack so back returns here; commitAllowingStateLoss lets
        // it commit even after state is saved.
        collapsingAppBar.searchClickCallBack = {
            ActionReport().setAction(3).report()
            val fragment = SearchFragment()
            childFragmentManager.beginTransaction().apply {
                replace(R.id.child_fragment_host, fragment, "DappSearchFragment")
                addToBackStack("BrowserFragment")
                commitAllowingStateLoss()
            }
        }
        // This only refetches; the categories, offline or error observer stops the spinner.
        refresh.setOnRefreshListener {
            viewModel.fetchCategoryDapps()
        }
    }

    fun openDappDetail(dapp: DappEntity, listIndex: Int) {
        Navigator.showDappFragment(
                childFragmentManager, dapp,
                R.id.child_fragment_host, listIndex
        )
    }

    private fun setupCategoryList() {

        // With four spans, view type 2 takes one span and every other type takes all four. For
        // example, a title row fills a whole line and the dapp cells under it sit four to a line.
        val gridLayoutManager = GridLayoutManager(context, 4)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (categoryAdapter.getItemViewType(position) == 2) {
                    1
                } else {
                    4
                }
            }
        }

        categoryAdapter = CategoryAdapter()
        // Rows route by itemType: 1 opens the category list, 2 and 3 open item detail, and 5
        // handles links. Any other type does nothing.
        categoryAdapter.setListener { dapp ->
            when (dapp.itemType){
                1 -> {
                    openCategoryFragment((dapp as CategoryTitle).categoryType)

                }
                2, 3 -> {
                    Navigator.showDappItemFragment(
                        childFragmentManager, dapp as DappItem,
                        R.id.child_fragment_host, 2
                    )
                }
                5 -> {
                    val categoryLink = dapp as CategoryLink
                    // Only link types "14" and "submit" react; any other categoryType is ignored.
                    when (categoryLink.categoryType) {
                        "14" -> openCategoryFragment(categoryLink.categoryType)
                        "submit" -> {
                            openSubmitDapp()
                            // The first submit tap stores the hint as shown and redraws just that
                            // row, found by its adapter position.
                            if (cmcm.cheetah.preference.AppPreferences.hasSubmitHintShown().not()) {
                                cmcm.cheetah.preference.AppPreferences.setSubmitHintShown(true)
                                categoryAdapter.notifyItemChanged(categoryAdapter.positionOf(dapp))
                            }
                        }
                    }
                }
            }
        }

        recyclerDappList.layoutManager = gridLayoutManager
        recyclerDappList.adapter = categoryAdapter
        recyclerDappList.isNestedScrollingEnabled = false
    }

    fun openSubmitDapp() {
        val fragment = SubmitDappFragment()
        // Unlike search and category, this uses commit(), which throws if the state has already
        // been saved, and a separate back stack name.
        childFragmentManager.beginTransaction().apply {
            replace(
                R.id.child_fragment_host, fragment,
                "SubmitDappFragment"
            )
            addToBackStack("FeedbackFragmentStack")
            commit()
        }
    }

    private fun observeViewModel() {
        viewModel = ViewModelProviders.of(activity).get(BrowserViewModel::class.java);
        // true refetches and shows loading; false stops the refresh spinner and shows an offline
        // toast. null is ignored.
        viewModel.getNetworkState().observe(this, Observer {
            it?.let {
                if (it) {
                    viewModel.fetchCategoryDapps()
                    updateLoadingViews(true)
                } else {
                    refresh.isRefreshing = false
                    Toast.makeText(activity, R.string.error_offline, Toast.LENGTH_SHORT).show()
                }
            }
        })

        // New categories replace the adapter contents and end both the pull-to-refresh and list
        // spinners.
        viewModel.getCategoryDapps().observe(this, Observer {
            it?.let {
                categoryAdapter.setCategories(it)
                refresh.isRefreshing = false
                listLoadingView.visibility = View.GONE
            }
        })

        viewModel.getBannerDapps().observe(this, Observer {
            it?.let {
                // An empty list hides the carousel; a non-empty one is handed to the pager and
                // started.
                bannerParent.visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
                if (it.isNotEmpty()) {
                    loopViewPager.setItems(it).start()
                }
            }
        })

        // Any non-null error ends loading. With an empty grid, updateLoadingViews shows retry;
        // otherwise the old rows stay and a toast reports the failure.
        viewModel.getFetchError().observe(this, Observer {
            it?.let {
                refresh.isRefreshing = false
                updateLoadingViews(false)
                if (categoryAdapter.itemCount != 0) {
                    Toast.makeText(context, getString(R.string.no_data_error), Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    private fun openCategoryFragment(categoryType: String){
        val fragment = DappMoreFragment()
        // The category type is passed under the "dapp_category" key.
        fragment.arguments = Bundle().apply {
            putString("dapp_category", categoryType)
        }

        childFragmentManager.beginTransaction().apply {
            replace(R.id.child_fragment_host, fragment, "DappMoreFragment")
            addToBackStack("BrowserFragment")
            commitAllowingStateLoss()
        }
    }

    // For true, the spinner and scroll view show and retry hides. For false with an empty adapter,
    // both hide and retry shows. For false with rows, the spinner and retry hide and the else
    // branch shows the scroll view again.
    private fun updateLoadingViews(isLoading: Boolean) {
        listLoadingView.visibility = if (isLoading) View.VISIBLE else View.GONE
        nestedScollView.visibility = if (isLoading) View.VISIBLE else View.GONE
        if (!isLoading && categoryAdapter.itemCount == 0) {
            retryView?.show()
        } else {
            retryView?.setRetryViewVisibility(View.GONE)
            nestedScollView.visibility = View.VISIBLE
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Tab visibility is re-applied each time this fragment is shown; isAdded ensures an
        // activity is attached before the cast.
        if (!hidden && isAdded) {
            (activity as BrowserFragmentInterface).setBrowserVisible(cmcm.cheetah.preference.AppPreferences.isBrowserTabVisible())
        }
    }

    // Returns false when a child DappWebViewFragment tagged "LollipopWebViewFragment" handles back
    // itself. It returns true otherwise, including when no such fragment exists.
    override fun onBackPressed(): Boolean {
        val webViewFragment = childFragmentManager.findFragmentByTag("LollipopWebViewFragment")
        return if (webViewFragment is DappWebViewFragment && webViewFragment.onBackPressed()) false else true
    }

    override fun onReady() {
        super.onReady()
        // Both flags are reset each time onReady runs.
        refreshPending = false
        dataLoaded = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // onViewCreated and onHiddenChanged cast the host activity to this.
    interface BrowserFragmentInterface {
        fun setBrowserVisible(visible: Boolean)
    }

    companion object {

    }

}
