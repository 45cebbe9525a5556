/*
 * Shows token rankings in an expandable list, with one group per entry of sortKeys, and loads a
 * group's tokens from the rating token manager when it is expanded or the list is pulled to
 * refresh. Each load first writes that group's sort key and direction into the shared query
 * through applyFilter, then requests data with those fields and passes the result to the adapter
 * on the main thread. A pull refresh sets needsDetail, so the next successful load also toasts the
 * data's update time. onPair opens a RatingDetailFragment on a named back stack, and back presses
 * pop that stack before the activity handles them.
 */
package cmcm.cheetah.dappbrowser.view.dapp

import android.os.Bundle
import android.os.Handler
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.Toast
import cmcm.cheetah.dappbrowser.manager.RatingTokenManager
import cmcm.cheetah.dappbrowser.manager.payment.SortOrder
import cmcm.cheetah.dappbrowser.model.local.TokenBean
import cmcm.cheetah.dappbrowser.extensions.FragmentNavigator
import cmcm.cheetah.dappbrowser.util.DateUtils
import cmcm.cheetah.dappbrowser.util.NetworkUtils
import cmcm.cheetah.dappbrowser.util.PatternUtils
import cmcm.cheetah.dappbrowser.view.BaseApplication
import cmcm.cheetah.dappbrowser.view.activity.MainActivity
import cmcm.cheetah.dappbrowser.view.adapter.TokenExpandAdapter
import cmcm.cheetah.dappbrowser.view.adapter.callback.PairCallback
import cmcm.cheetah.dappbrowser.view.submit.RatingDetailFragment
import cmcm.cheetah.dappbrowser.view.backstack.BackStack
import cmcm.cheetah.dappstore.report.HomeTabTokensReport
import cmcm.cheetah.dappstore.report.UrlOpener
import cmcm.cheetah.preference.AppPreferences
import com.blockchain.dapp.browser.R
import kotlinx.android.synthetic.main.fragment_rating_token.*
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription
import java.util.Date
import java.util.Locale

class RatingTokenFragment : BaseFragment(), PairCallback<Int, Int>, SwipeRefreshLayout.OnRefreshListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {
    /**
     * Set only by onRefresh and cleared after the update-time toast or on a failed load, so
     * expanding a group never shows the toast by itself.
     */
    private var needsDetail: Boolean = false
    /**
     * One mutable SortOrder shared by every load and by onPair; each call to applyFilter
     * overwrites its fields in place.
     */
    private var query = SortOrder()
    private var adapter: TokenExpandAdapter? = null

    /**
     * Index equals group position. Entries 3/4 and 5/6 repeat the same key and differ only in
     * direction, which sortOrderOf sets to "asc" for groups 4 and 6.
     */
    private val sortKeys = arrayOf("token_coin_contract_count",                         //0，上所数量
            "in_dex_time",                                                              //1，上架时间
            "out_dex_time",                                                             //2, 下架时间
            "token_price_change_3h",                                                    //3，近三小时 涨跌幅n
            "token_price_change_3h",                                                    //4, 近3小时 涨跌幅o
            "token_price_change_24h",                                                   //5, 近一天 涨跌幅n
            "token_price_change_24h",                                                   //6, 近一天 涨跌幅o
            "token_volume")                                                             //7，24小时成交量

    private val subscriptions: CompositeSubscription by lazy {
        CompositeSubscription()
    }

    override fun onCreateView(inflater: LayoutInflater?,
                              group: ViewGroup?,
                              bundle: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_rating_token, group, false)
    }

    /**
     * The preference is turned off before the row is looked up, so the hint is never retried, even
     * when the list has no first child yet. The click is posted to a Handler so it runs after the
     * current message finishes.
     */
    fun showHintIfFirstTime() {
        if (AppPreferences.shouldShowTokenHint()) {
            AppPreferences.setShouldShowTokenHint(false)

            val expandableListView : ExpandableListView? = expendlist
            val firstItem : View? = expandableListView?.getChildAt(0)
            if (firstItem != null) {
                val infoIcon = firstItem.findViewById<ImageView>(R.id.icon_info)
                Handler().post {
                    infoIcon?.callOnClick()
                }
            }
        }

    }

    /**
     * Returns the live instance, so later loads change what the caller sees.
     */
    fun getQuery(): SortOrder {
        return query
    }

    // groups 4 and 6 list the price change in ascending order
    private fun sortOrderOf(groupPosition: Int): String {
        return when (groupPosition) {
            4, 6 -> "asc"
            else -> "desc"
        }
    }

    /**
     * Example: sortKeys[0] with "" gives main "token_coin_contract_count" desc and minor
     * "token_coin_contract" desc, and any other key gets minor "token_price" desc. An empty
     * tokenType leaves the query untouched. Every path returns null, so callers read the query
     * instead.
     */
    fun applyFilter(tokenType: String, orderBy: String) : SortOrder? {
        if (PatternUtils.hasEmptyValue(tokenType)) return null
        query.mainOrder = tokenType
        //minor order by token price
        query.minorOrder = "token_price"
        query.minorOrderBy = "desc"
        query.mainOrderBy = orderBy
        // An empty direction falls back to descending.
        if (PatternUtils.hasEmptyValue(orderBy)) {
            query.mainOrderBy = "desc"
        }
        if (tokenType == sortKeys[0]) {
            query.minorOrder = "token_coin_contract"
        }
        return null
    }

    override fun onViewCreated(view: View?, bundle: Bundle?) {
        initViews()
    }

    /**
     * clear() unsubscribes pending loads so their callbacks don't reach swipeLayout after the view
     * is gone, and it keeps the lazy CompositeSubscription usable when the view is created again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (adapter != null) {
            adapter!!.dismissPopup()
        }

        subscriptions.clear()
    }

    /**
     * Group 0 is loaded and expanded only when online; offline the list starts collapsed and empty
     * until a refresh or expansion.
     */
    private fun initViews() {
        expendlist.setGroupIndicator(null)
        adapter = TokenExpandAdapter(activity)
        expendlist.setAdapter(adapter)
        expendlist.setOnGroupClickListener(this)
        expendlist.setOnChildClickListener(this)
        if (NetworkUtils.isConnected(context)) {
            loadGroup(0)
            expendlist.expandGroup(0)
        }
        swipeLayout.setOnRefreshListener(this)
        adapter!!.setGroupClickListener(this)
    }

    /**
     * update_time is in seconds and is converted to milliseconds for Date; the formatted time
     * fills the single argument of the exchange_refresh string.
     */
    private fun showRefreshTime(bean: TokenBean) {
        val seconds = bean.update_time
        val millis = DateUtils.secondsToMillis(seconds)
        val date = Date(millis)
        val format = DateUtils.formatDate(date, "yyyy/MM/dd HH:mm:ss", Locale.getDefault())
        val prefix = getString(R.string.exchange_refresh)
        val message = String.format(prefix, format)
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    override fun onGroupClick(parent: ExpandableListView?, view: View?, groupPosition: Int, id: Long): Boolean {
        // Read before the list toggles the group, so true means this click is opening it. The
        // report gets 1 for expanding and 2 for collapsing.
        val expanding = !parent!!.isGroupExpanded(groupPosition)
        HomeTabTokensReport.report(
                HomeTabTokensReport.toCode(groupPosition),
                1,
                if (expanding) 1 else 2)
        if (expanding) {
            loadGroup(groupPosition)
        }
        // Returning true consumes the click, so offline a group with no loaded children stays
        // closed; online the list always handles the toggle.
        return if (!NetworkUtils.isConnected(context)) {
            adapter?.getChildrenCount(groupPosition) == 0
        } else {
            false
        }
    }

    override fun onChildClick(parent: ExpandableListView?, view: View?, groupPosition: Int, childPosition: Int, id: Long): Boolean {
        // The report labels the pair as "coin/base", for example "ETH/USDT", and the market URL is
        // then opened through MainActivity.
        val token = adapter?.getChild(groupPosition, childPosition) as TokenBean
        val market = token.market_source_url
        val coin = token.token_coin
        val base = token.token_base
        UrlOpener.report(market, "$coin/$base")
        (activity as MainActivity).openRatingForAddress(market)
        return false
    }

    override fun letsActivityHandleBack(): Boolean {
        // Has a side effect: a detail fragment on the stack is popped, and then this back stays
        // with the page.
        return if (BackStack.popFragment("RatingTokenFragmentStack", fragmentManager)) false else super.letsActivityHandleBack()
    }

    override fun onRefresh() {
        // Makes the reload below toast the update time when it succeeds.
        needsDetail = true
        // The first expanded group is reloaded and the loop returns, otherwise group 0 is loaded.
        for (group in sortKeys.indices) {
            if (expendlist.isGroupExpanded(group)) {
                loadGroup(group); return
            }
        }

        loadGroup(0)
    }

    /**
     * groupPosition picks the sort key; titleRes is passed to openDetail as a string resource id for
     * the title.
     */
    override fun onPair(groupPosition: Int, titleRes: Int) {
        // Updates the shared query before the detail opens, so getQuery returns this group's sort.
        applyFilter(sortKeys[groupPosition], sortOrderOf(groupPosition))
        openDetail(titleRes)
    }

    fun openDetail(titleRes: Int) {
        if (adapter != null) {
            adapter!!.dismissPopup()
        }
        // The title is added only while attached, because getString needs a context; otherwise the
        // arguments stay empty. commitAllowingStateLoss lets the add go through even after state
        // was saved.
        val fm = fragmentManager
        // Popping first keeps at most one detail fragment under this stack tag, which
        // letsActivityHandleBack relies on.
        BackStack.popAll("RatingTokenFragmentStack", fm)
        val args = Bundle()
        if (isAdded) {
            args.putString("extra_title", getString(titleRes))
        }
        val fragment = RatingDetailFragment()
        fragment.arguments = args
        val transaction = fm.beginTransaction()
        transaction.add(R.id.detailFragmentContainer, fragment, "RatingDetailFragment")
        BackStack.pushFragment("RatingTokenFragmentStack", fragment)
        transaction.commitAllowingStateLoss()
    }

    private fun loadGroup(groupIndex: Int) {
        // Example: group 4 sets main "token_price_change_3h" asc with minor "token_price" desc.
        // The request passes 5 and 0 as its last two arguments.
        applyFilter(sortKeys.get(groupIndex), sortOrderOf(groupIndex))
        val subscription = getRatingTokenManager()
            .refreshRatingToken(query.mainOrder, query.mainOrderBy, query.minorOrder, query.minorOrderBy, 5, 0)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Action1<List<TokenBean>> { list ->
                adapter?.setChildren(list, groupIndex)
                // groupIndex is captured by the lambda, so results go to the group that started
                // the load even if the query changed in the meantime.
                showGroupData(groupIndex)
            },
            Action1<Throwable> {
                showNoData()
            })

        // Tracked so onDestroyView can cancel a load that is still running.
        subscriptions.add(subscription)
    }

    private fun showGroupData(groupIndex: Int) {
        // Stops the spinner on every completed load; an empty result is treated like a failure.
        swipeLayout.isRefreshing = false
        if (adapter != null) {
            if (adapter!!.getChildrenCount(groupIndex) > 0) {
                showDetailFor(groupIndex)
            } else {
                showNoData()
            }
        }
    }

    private fun showNoData() {
        // Cleared here as well, so a failed refresh doesn't make a later expansion show the update
        // time.
        needsDetail = false
        swipeLayout.isRefreshing = false
        Toast.makeText(context, getString(R.string.no_data_error), Toast.LENGTH_LONG).show()
    }

    private fun showDetailFor(groupIndex: Int) {
        if (needsDetail) {
            // The first token's update_time serves as the refresh time for the whole group.
            val firstToken = adapter?.getChild(groupIndex, 0) as TokenBean
            showRefreshTime(firstToken)
            needsDetail = false
        }
    }

    private fun getRatingTokenManager(): RatingTokenManager {
        return BaseApplication.get().ratingTokenManager
    }

    fun openAddress(address: String) {
        val fm = fragmentManager
        // Passes the address to FragmentNavigator for the child_fragment_host container, once as
        // the target and again as the last argument, along with true.
        FragmentNavigator.navigate(this, fm, R.id.child_fragment_host, address, true, address)
    }
}
