/*
 * Loads a sorted list of rating tokens page by page and turns each page into row headers and cells
 * for a table view. refresh restarts at the first page and publishes to refreshRatingList, while
 * loadMore asks for the next page and publishes to loadMoreRatingList; a failure in either posts
 * to fetchError. Results arrive on the main thread, and every request is kept in one subscription
 * group that is dropped when the view model is cleared. buildColumnHeaders must run before
 * toCells, because each row gets one cell per column header, in header order.
 */
package cmcm.cheetah.dappbrowser.viewModel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.text.TextUtils

import cmcm.cheetah.dappbrowser.manager.payment.SortOrder
import cmcm.cheetah.dappbrowser.manager.RatingTokenManager
import cmcm.cheetah.dappbrowser.model.local.TokenBean
import cmcm.cheetah.dappbrowser.model.ratingdetail.Cell
import cmcm.cheetah.dappbrowser.model.ratingdetail.ColumnHeader
import cmcm.cheetah.dappbrowser.model.ratingdetail.RowHeader
import cmcm.cheetah.dappbrowser.util.Logger
import cmcm.cheetah.dappbrowser.util.labels.TokenColumns
import cmcm.cheetah.dappbrowser.view.BaseApplication

import com.evrencoskun.tableview.sort.SortState

import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription

class RatingDetailViewModel : ViewModel() {

    /**
     * Index of the first item in the page most recently requested; refresh sets it back to 0.
     */
    private var offset = 0
    /**
     * Filled by buildColumnHeaders, which only appends. toCells and applySortState both read it in
     * this order, so cells line up with headers.
     */
    private val columnHeaders = ArrayList<ColumnHeader>()

    val refreshRatingList: MutableLiveData<List<TokenBean>> by lazy {
        MutableLiveData<List<TokenBean>>()
    }
    val loadMoreRatingList: MutableLiveData<List<TokenBean>> by lazy {
        MutableLiveData<List<TokenBean>>()
    }
    val fetchError: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }
    private val subscriptions: CompositeSubscription by lazy {
        CompositeSubscription()
    }
    private val ratingTokenManager: RatingTokenManager by lazy {
        BaseApplication.getInstance().getRatingTokenManager()
    }


    /**
     * A null sort order returns at once: offset stays as it was and no LiveData is posted.
     */
    fun refresh(sortOrder: SortOrder?) {
        if(sortOrder == null) {
            return
        }

        // Resetting here means the next loadMore continues from item 20.
        offset = 0
        val subscribe = fetchRatingTokens(sortOrder, offset)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1 { tokenBeans ->
                    refreshRatingList.value = tokenBeans

                }, Action1 { throwable ->
                    fetchError.value = "fetch error"
                    Logger.error(javaClass, "refreshRatingToken fail : $throwable")
                })
        // Held so that onCleared can unsubscribe a request still in flight.
        subscriptions.add(subscribe)
    }

    fun loadMore(sortOrder: SortOrder?) {
        if(sortOrder == null) {
            return
        }

        // Offset advances before the request, in steps equal to the page size of 20 in
        // fetchRatingTokens: the first loadMore asks for items 20 to 39, the next for 40 to 59.
        // Keep both numbers in step. A failed page steps it back, so the next loadMore asks again.
        offset += 20
        val subscribe = fetchRatingTokens(sortOrder, offset)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1 { tokenBeans ->
                    loadMoreRatingList.value = tokenBeans
                }, Action1 { throwable ->
                    offset -= 20
                    fetchError.value = "fetch error"
                    Logger.error(javaClass, "refreshRatingToken fail : $throwable")
                })
        subscriptions.add(subscribe)
    }

    /**
     * Passes the main and minor order fields, a page size of 20 and the offset to the manager. The
     * Single does nothing until refresh or loadMore subscribes to it.
     */
    private fun fetchRatingTokens(sortOrder: SortOrder, offset: Int):
            Single<List<TokenBean>> {
        return ratingTokenManager.refreshRatingToken(
                sortOrder.mainOrder,
                sortOrder.mainOrderBy,
                sortOrder.minorOrder,
                sortOrder.minorOrderBy,
                20,
                offset
        )
    }

    /**
     * Gives one header per token, in list order, labelled "coin / base": token_coin ETH and
     * token_base USDT give "ETH / USDT".
     */
    fun toRowHeaders(tokenBeanList: List<TokenBean>): ArrayList<RowHeader> {
        val rowHeaders = ArrayList<RowHeader>()
        tokenBeanList.forEach {
            val tokenName = "${it.token_coin} / ${it.token_base}"
            rowHeaders.add(RowHeader(it.market_source_url, it, tokenName))
        }
        return rowHeaders
    }

    /**
     * Each row holds exactly columnHeaders.size cells. Each value is looked up on the token by the
     * header id and turned into text. With no headers built, every row comes out empty.
     */
    fun toCells(tokenBeanList: List<TokenBean>): List<ArrayList<Cell>> {
        val cells = ArrayList<ArrayList<Cell>>()
        tokenBeanList.forEach {
            val tokenName = "${it.token_coin} / ${it.token_base}"
            val rowCells = ArrayList<Cell>()
            for (i in 0 until columnHeaders.size) {
                val columnHeader = columnHeaders[i]
                val key = columnHeader.getId()
                // Cell type: 3 for dex time columns, 2 for price change columns, 1 otherwise
                if(TextUtils.equals(key, "in_dex_time")
                        || TextUtils.equals(key, "out_dex_time")) {
                    rowCells.add(Cell(it.market_source_url, it.getValue(key).toString(), Cell.TYPE_TIME, tokenName))
                } else if(TextUtils.equals(key, "token_price_change_3h")
                        || TextUtils.equals(key, "token_price_change_24h")) {
                    rowCells.add(Cell(it.market_source_url, it.getValue(key).toString(), Cell.TYPE_RATE, tokenName))
                } else {
                    rowCells.add(Cell(it.market_source_url, it.getValue(key).toString(), Cell.TYPE_NORMAL, tokenName))
                }
            }
            cells.add(rowCells)
        }
        return cells
    }

    /**
     * Titles are read from the string resources named by the map, and headers are added in the
     * map's iteration order.
     */
    fun buildColumnHeaders(order: String) {
        val columnMap = TokenColumns.columnsFor(order)
        columnMap.forEach { (key, value) ->
            val resource = BaseApplication.getInstance().resources
            val title = resource.getString(value)
            columnHeaders.add(ColumnHeader(key, title))
        }
    }

    fun getColumnHeaders(): ArrayList<ColumnHeader> {
        return columnHeaders
    }

    /**
     * Every header's sort state is reset first, so at most the header at index keeps one. An index
     * of -1 leaves all headers reset.
     */
    fun applySortState(index:Int, sortState: SortState) {
        for(header in columnHeaders) {
            header.resetSortState()
        }
        if(index != -1) {
            columnHeaders[index].setSortState(sortState)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Unsubscribes pending requests, so their callbacks no longer post to the LiveData fields.
        subscriptions.clear()
    }

}
