/*
 * Shows a sortable, paged table of rated tokens inside a swipe-to-refresh layout, with
 * RatingDetailViewModel supplying the data. Views are wired first, then the observers: refresh
 * results replace every row, load-more results are appended at the end, and errors stop the
 * spinners and show either a toast or a retry view. The sort order starts from the hosting
 * MainActivity and is held in sortRequest; header and corner clicks replace it before asking the
 * view model to refresh, and every refresh and load-more passes it along. View lookups go through
 * a map cache, which is cleared when the view is destroyed, along with the view model observers.
 */
package cmcm.cheetah.dappbrowser.view.submit

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import cmcm.cheetah.dappstore.report.TokensPageReport
import cmcm.cheetah.dappstore.report.UrlOpener
import cmcm.cheetah.dappbrowser.manager.payment.SortOrder
import cmcm.cheetah.dappbrowser.model.local.TokenBean
import cmcm.cheetah.dappbrowser.model.ratingdetail.Cell
import cmcm.cheetah.dappbrowser.model.ratingdetail.ColumnHeader
import cmcm.cheetah.dappbrowser.model.ratingdetail.RowHeader
import cmcm.cheetah.dappbrowser.util.DateUtils
import cmcm.cheetah.dappbrowser.view.adapter.RatingTableAdapter
import cmcm.cheetah.dappbrowser.view.activity.MainActivity
import cmcm.cheetah.dappbrowser.view.ratingtable.holder.ColumnHeaderViewHolder
import cmcm.cheetah.dappbrowser.view.ratingtable.holder.CornerViewHolder
import cmcm.cheetah.dappbrowser.view.backstack.BackStack
import cmcm.cheetah.dappbrowser.view.widget.RetryErrorView
import cmcm.cheetah.dappbrowser.view.widget.SimpleSwipeRefreshLayout
import cmcm.cheetah.dappbrowser.viewModel.RatingDetailViewModel

import com.blockchain.dapp.browser.R
import com.evrencoskun.tableview.TableView
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder
import com.evrencoskun.tableview.listener.ITableViewListener
import com.evrencoskun.tableview.sort.SortState

import java.util.Date
import java.util.HashMap
import java.util.Locale

class RatingDetailFragment : Fragment(), ITableViewListener {

    /**
     * Maps view ids to Views of the current view only, so onDestroyView clears it.
     */
    private var viewCache: HashMap<Int, View>? = null
    private lateinit var viewModel: RatingDetailViewModel
    private lateinit var tableAdapter: RatingTableAdapter
    private var retryView: RetryErrorView? = null
    /**
     * Sort column and direction sent with each refresh and load-more; it stays null when the host
     * is not a MainActivity, and then no initial load is started.
     */
    private var sortRequest: SortOrder? = null
    /**
     * Code derived from the toolbar title, passed as the first argument of every column-sort
     * report.
     */
    private var sortKey: Byte = 0

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_rating_detail, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
        setupObservers()
    }

    /**
     * Runs before setupObservers assigns viewModel, which works because the listeners set here
     * only read viewModel when they fire.
     */
    private fun setupViews(view: View?) {
        // Consume all touches so they don't reach the views underneath
        view?.setOnTouchListener { v, event -> true }

        (findCachedView(R.id.refreshLayout) as SimpleSwipeRefreshLayout).setOnRefreshListener {
            viewModel.refresh(sortRequest)
        }

        (findCachedView(R.id.closeButton) as ImageButton).setOnClickListener {
            BackStack.popFragment("RatingTokenFragmentStack", fragmentManager)
        }

        // A retry hides the retry view, shows the spinner and repeats the refresh with the current
        // sort.
        retryView = RetryErrorView.attach(findCachedView(R.id.ratingDetailLayout) as FrameLayout, true)
        retryView?.setOnRetryClickListener {
            updateRetryVisibility(false)
            (findCachedView(R.id.refreshLayout) as SimpleSwipeRefreshLayout).isRefreshing = true
            viewModel.refresh(sortRequest)
        }

        tableAdapter = RatingTableAdapter(context)
        (findCachedView(R.id.tableView) as TableView).setLoadMoreLayout(R.layout.footer_layout)
        (findCachedView(R.id.refreshLayout) as SimpleSwipeRefreshLayout).setViewGroup((findCachedView(R.id.tableView) as TableView).cellRecyclerView)
        (findCachedView(R.id.tableView) as TableView).adapter = tableAdapter
        (findCachedView(R.id.tableView) as TableView).setTableViewListener(this)

    }

    private fun setupObservers() {
        // Scoped to this fragment, so the same view model instance is returned when the view is
        // re-created while the fragment lives.
        viewModel = ViewModelProviders.of(this).get(RatingDetailViewModel::class.java)

        viewModel.refreshRatingList.observe(this, Observer { tokens ->
            tokens?.let {
                // A refresh replaces the whole table, so clearing first keeps old rows from mixing
                // with the new list.
                tableAdapter.clear()
                tableAdapter.setAllItems(viewModel.getColumnHeaders(), viewModel.toRowHeaders(it), viewModel.toCells(it))
                (findCachedView(R.id.refreshLayout) as SimpleSwipeRefreshLayout)?.isRefreshing = false
                // The first token's update_time stands for the whole list; an empty one has none.
                if (it.isNotEmpty()) showUpdateTime(it)
            }
        })

        viewModel.loadMoreRatingList.observe(this, Observer { tokens ->
            tokens?.let {
                // Appends after the last row: with 20 rows shown, the new rows start at index 20.
                tableAdapter.addItems(tableAdapter.rowCount, viewModel.toRowHeaders(it), viewModel.toCells(it))
                (findCachedView(R.id.tableView) as TableView).finishLoadMore()
            }
        })

        // With rows already on screen, the error is only a toast so the data stays visible; an
        // empty table shows the retry view instead.
        viewModel.fetchError.observe(this, Observer { error ->
            (findCachedView(R.id.refreshLayout) as SimpleSwipeRefreshLayout).isRefreshing = false
            (findCachedView(R.id.tableView) as TableView).finishLoadMore()
            if (tableAdapter.rowCount != 0) {
                Toast.makeText(context, getString(R.string.no_data_error), Toast.LENGTH_LONG).show()
            } else {
                updateRetryVisibility(true)
            }
        })

        // The retry view starts hidden until an error arrives on an empty table.
        updateRetryVisibility(false)

        // With any other host, sortRequest stays null, so no load starts here until the user pulls
        // to refresh.
        if (context is MainActivity) {
            sortRequest = (context as MainActivity).getRatingParameter()
        }
        sortRequest?.let {
            // Column headers are built from the main sort field before the first refresh is
            // requested.
            viewModel.buildColumnHeaders(it.mainOrder)
            viewModel.refresh(it)
            (findCachedView(R.id.refreshLayout) as SimpleSwipeRefreshLayout).isRefreshing = true
        }

        (findCachedView(R.id.toolbarTitle) as TextView).text = arguments.getString("extra_title")
        // The title text is cast to String and turned into the code used as sortKey in column-sort
        // reports.
        sortKey = TokensPageReport.labelToCode((findCachedView(R.id.toolbarTitle) as TextView).text as String)

    }

    /**
     * Treats update_time as seconds, converts it to milliseconds, formats it as yyyy/MM/dd
     * HH:mm:ss in the default locale and shows it in a short toast through the exchange_refresh
     * format string.
     */
    private fun showUpdateTime(tokens: List<TokenBean>) {
        val time = tokens[0].update_time
        val date = Date(DateUtils.secondsToMillis(time))
        val format = DateUtils.formatDate(date, "yyyy/MM/dd HH:mm:ss", Locale.getDefault())
        val strTime = getString(R.string.exchange_refresh)
        val showTime = String.format(strTime, format)
        Toast.makeText(context, showTime, Toast.LENGTH_SHORT).show()
    }

    /**
     * The cell adapter's item for a row is that row's list of cells, so indexing by column picks
     * the clicked cell; a cell without an id does nothing, otherwise its address opens the rating
     * page and is reported with the cell's keyword.
     */
    override fun onCellClicked(cellViewHolder: RecyclerView.ViewHolder, column: Int, row: Int) {
        @Suppress("UNCHECKED_CAST")
        val item = (tableAdapter.cellRecyclerViewAdapter.getItem(row) as List<Cell>)[column]
        val address = item.getId()
        address?.let {
            (activity as MainActivity).openRatingForAddress(address)
            UrlOpener.report(address, item.getFilterableKeyword())
        }
    }

    /**
     * Works like a cell click, but the address and keyword come from the row header.
     */
    override fun onRowHeaderClicked(rowHeaderHolder: RecyclerView.ViewHolder, position: Int) {
        val rowHeader = tableAdapter.rowHeaderRecyclerViewAdapter.getItem(position) as RowHeader
        val address = rowHeader.getId()
        address?.let {
            (activity as MainActivity).openRatingForAddress(address)
            UrlOpener.report(address, rowHeader.getFilterableKeyword())
        }
    }

    /**
     * Toggles the clicked column's sort: unsorted or ascending moves to descending (reported with
     * code 2), and descending moves to ascending (code 1). The new order is stored in sortRequest
     * so later load-more pages keep it; the view model's sort state is updated, then a refresh is
     * requested and the spinner is shown. A header without a sort state or an id is ignored.
     */
    override fun onColumnHeaderClicked(columnHeaderView: RecyclerView.ViewHolder, column: Int) {
        val state = (columnHeaderView as ColumnHeaderViewHolder).sortState
        state?.let {
            val header = tableAdapter.columnHeaderRecyclerViewAdapter.getItem(column) as ColumnHeader
            val columnId = header.getId()
            columnId?.let { id ->
                when (state) {
                    SortState.UNSORTED, SortState.ASCENDING -> {
                        TokensPageReport.report(sortKey, TokensPageReport.keyToCode(id), 2.toByte())
                        sortRequest = SortOrder(id, "desc")
                        viewModel.applySortState(column, SortState.DESCENDING)
                    }
                    SortState.DESCENDING -> {
                        TokensPageReport.report(sortKey, TokensPageReport.keyToCode(id), 1.toByte())
                        sortRequest = SortOrder(id, "asc")
                        viewModel.applySortState(column, SortState.ASCENDING)
                    }
                }
                viewModel.refresh(sortRequest)
                // Redraws the current rows right away, before the refreshed data arrives.
                tableAdapter.notifyDataSetChanged()
                (findCachedView(R.id.refreshLayout) as SimpleSwipeRefreshLayout).isRefreshing = true
            }
        }
    }

    /**
     * Sorts by token_coin and toggles the direction the same way column headers do. The report
     * passes 1 in the column slot, and its order code follows the column scheme: a corner that is
     * currently descending moves to ascending and reports 1; otherwise it moves to descending and
     * reports 2.
     */
    override fun onCornerClicked(corner: AbstractViewHolder?) {
        val state = (corner as CornerViewHolder).sortState
        state?.let {
            val order = if (it == SortState.DESCENDING) 1 else 2
            TokensPageReport.report(TokensPageReport.labelToCode((findCachedView(R.id.toolbarTitle) as TextView).text as String), 1.toByte(), order.toByte())
            sortRequest = when (it) {
                SortState.UNSORTED, SortState.ASCENDING -> {
                    corner.sortState = SortState.DESCENDING
                    SortOrder("token_coin", "desc")
                }
                SortState.DESCENDING -> {
                    corner.sortState = SortState.ASCENDING
                    SortOrder("token_coin", "asc")
                }
            }
            viewModel.applySortState(-1, SortState.ASCENDING)
            viewModel.refresh(sortRequest)
            (findCachedView(R.id.refreshLayout) as SimpleSwipeRefreshLayout).isRefreshing = true
        }
    }

    /**
     * Long presses on headers and cells are ignored.
     */
    override fun onColumnHeaderLongPressed(columnHeaderView: RecyclerView.ViewHolder, column: Int) {
    }

    override fun onCellLongPressed(cellView: RecyclerView.ViewHolder, column: Int, row: Int) {
    }

    override fun onRowHeaderLongPressed(rowHeaderView: RecyclerView.ViewHolder, position: Int) {
    }

    /**
     * Requests the next page with the current sort; the rows arrive through loadMoreRatingList and
     * are appended.
     */
    override fun onLoadMore() {
        viewModel.loadMore(sortRequest)
    }

    /**
     * Hiding uses GONE, so the retry view takes no layout space.
     */
    private fun updateRetryVisibility(show: Boolean) {
        if (show) {
            retryView?.showRetry()
        } else {
            retryView?.setRetryViewVisibility(View.GONE)
        }
    }

    /**
     * Returns the cached View for an id, or looks it up in the current view and caches a hit; a
     * miss, or a call before the view exists, returns null and caches nothing.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        return viewCache!![id] ?: (view?.findViewById<View>(id))?.let {
            viewCache!![id] = it
            return it
        }
    }

    fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops references to the destroyed view so the next view's lookups start fresh.
        clearViewCache()
        // onViewCreated observes again for a new view, so the old view's observers go.
        viewModel.refreshRatingList.removeObservers(this)
        viewModel.loadMoreRatingList.removeObservers(this)
        viewModel.fetchError.removeObservers(this)
    }
}
