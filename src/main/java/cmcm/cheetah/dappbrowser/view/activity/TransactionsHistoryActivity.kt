/*
 * Shows the transaction history as a paged list backed by TransactionsHistoryViewModel. onCreate
 * wires the views, subscribes to the view model's LiveData streams and starts a first refresh;
 * pull-to-refresh, pull-up loading and the reload link call back into refresh and loadMore. Each
 * stream's observer updates the list adapter and switches between the list, empty and error views
 * through showStateViews, while swipe and push loading are turned on and off across observers.
 * Tapping a row opens TransactionDetailActivity, and finish first runs ActivityNavigator.onExit
 * when the page was opened with page_from 11.
 */
package cmcm.cheetah.dappbrowser.view.activity

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import cmcm.cheetah.dappstore.report.TransListReport
import cmcm.cheetah.dappbrowser.model.network.transaction.TransactionItem
import cmcm.cheetah.dappbrowser.util.ActivityNavigator
import cmcm.cheetah.dappbrowser.util.hide
import cmcm.cheetah.dappbrowser.util.show
import cmcm.cheetah.dappbrowser.view.adapter.TransactionListAdapter
import cmcm.cheetah.dappbrowser.view.adapter.listener.ItemClickListener
import cmcm.cheetah.dappbrowser.view.widget.PullLoadMoreRecyclerView
import cmcm.cheetah.dappbrowser.viewModel.TransactionsHistoryViewModel
import com.blockchain.dapp.browser.R

/**
 * 交易历史页面
 */
class TransactionsHistoryActivity : AppCompatActivity() {

    /**
     * Set only in observeViewModel, so any use before that runs throws; the listeners in
     * setupViews touch it only when a user event fires.
     */
    private lateinit var viewModel: TransactionsHistoryViewModel
    private val mTransactionListAdapter : TransactionListAdapter
            by lazy { TransactionListAdapter() }
    /**
     * Origin of the launch, read from the page_from extra with 12 as the default; 11 makes finish
     * call ActivityNavigator.onExit, and the value also picks the report code.
     */
    private var pageFrom = 12

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transactions_history)
        pageFrom = intent.getIntExtra("page_from", 12)
        setupViews()
        observeViewModel()
        findViewById<PullLoadMoreRecyclerView>(R.id.loadMoreRecyclerView).setRefreshing(true)
        // This first refresh needs viewModel, which observeViewModel has just assigned, so the two
        // calls can't swap order.
        viewModel.refresh()

        // Reports 1 for the default origin 12 and 2 for any other value, including 11.
        TransListReport.report(if (pageFrom == 12) 1 else 2)
    }

    private fun setupViews() {
        mTransactionListAdapter.setOnItemClickListener(object : ItemClickListener<TransactionItem> {
            override fun onItemClick(t: TransactionItem) {
                // The tapped item travels as a Serializable extra under TX_DETAIL, the key
                // TransactionDetailActivity reads it back from.
                val intent = Intent(this@TransactionsHistoryActivity,
                    TransactionDetailActivity::class.java)
                    .putExtra(TransactionDetailActivity.TX_DETAIL, t)
                startActivity(intent)
            }
        })
        findViewById<ImageButton>(R.id.closeButton).setOnClickListener {
            // finish() calls onExit for pageFrom 11.
            finish()
        }
        findViewById<PullLoadMoreRecyclerView>(R.id.loadMoreRecyclerView).apply {
            setupLayoutManager()
            setAdapter(mTransactionListAdapter)
        }
        findViewById<PullLoadMoreRecyclerView>(R.id.loadMoreRecyclerView)
            .setOnPullLoadMoreListener(object : PullLoadMoreRecyclerView.OnPullLoadMoreListener {
                override fun onRefresh() {
                    viewModel.refresh()
                }
                override fun onLoadMore() {
                    viewModel.loadMore()
                }

            })
        // Reloading from the error view switches back to the list view before refreshing, so the
        // spinner is visible while the request runs.
        findViewById<TextView>(R.id.transactionReloadTv).setOnClickListener {
            showStateViews(1)
            findViewById<PullLoadMoreRecyclerView>(R.id.loadMoreRecyclerView).setRefreshing(true)
            viewModel.refresh()
        }
    }

    private fun observeViewModel() {
        viewModel = ViewModelProviders.of(this@TransactionsHistoryActivity)
            .get(TransactionsHistoryViewModel::class.java)
        viewModel.refreshTransactionList.observe(this,
            object : Observer<List<TransactionItem>> {
                override fun onChanged(t: List<TransactionItem>?) {
                    // These run before the null check, so the spinner stops and loading state
                    // resets even on a null value. A fresh list re-enables the swipe refresh that
                    // an error turned off and the push loading that an earlier short page turned off.
                    findViewById<PullLoadMoreRecyclerView>(R.id.loadMoreRecyclerView)
                        .setRefreshing(false)
                    findViewById<PullLoadMoreRecyclerView>(R.id.loadMoreRecyclerView)
                        .setSwipeRefreshEnable(true)
                    findViewById<PullLoadMoreRecyclerView>(R.id.loadMoreRecyclerView)
                        .setPushRefreshEnable(true)
                    findViewById<PullLoadMoreRecyclerView>(R.id.loadMoreRecyclerView).setPullLoadMoreCompleted()
                    if (t == null) {
                        return
                    }
                    // An empty first page shows the no-transactions view; a non-empty one replaces
                    // the adapter's whole data set.
                    if (t.isEmpty()) {
                        showStateViews(2)
                    } else {
                        showStateViews(1)
                        mTransactionListAdapter.setData(t)
                    }
                }
            }
        )

        viewModel.loadMoreTransactionList.observe(this,
            object : Observer<List<TransactionItem>> {
                override fun onChanged(t: List<TransactionItem>?) {
                    findViewById<PullLoadMoreRecyclerView>(R.id.loadMoreRecyclerView).setPullLoadMoreCompleted()
                    if (t == null) {
                        return
                    }
                    // A page with fewer than 10 items is taken as the last one; for example, 7
                    // items turn push loading off, and it stays off until the next
                    // refreshTransactionList value turns it back on.
                    if (t.size < 10) {
                        findViewById<PullLoadMoreRecyclerView>(R.id.loadMoreRecyclerView)
                            .setPushRefreshEnable(false)
                    }
                    // An empty page adds nothing and leaves the current state view as it is.
                    if (!t.isEmpty()) {
                        showStateViews(1)
                        mTransactionListAdapter.addData(t)
                    }
                }
            }
        )

        viewModel.fetchError.observe(this,
            object : Observer<String> {
                override fun onChanged(t: String?) {
                    // Swipe refresh stays off after an error until the next fresh list turns it
                    // back on.
                    findViewById<PullLoadMoreRecyclerView>(R.id.loadMoreRecyclerView)
                        .setSwipeRefreshEnable(false)
                    // Runs on any emitted value, a null message included, and drops every loaded
                    // row before the error view is shown.
                    mTransactionListAdapter.clear()
                    showStateViews(3)
                }
            }
        )

        viewModel.networkState.observe(this,
            object : Observer<Boolean> {
                override fun onChanged(t: Boolean?) {
                    if (t == null) {
                        return
                    }
                    // Regaining the network starts a fresh refresh with the spinner showing;
                    // losing it only ends any pending load indicator and leaves the list as it is.
                    if (t) {
                        showStateViews(1)
                        findViewById<PullLoadMoreRecyclerView>(R.id.loadMoreRecyclerView).setRefreshing(true)
                        viewModel.refresh()
                    } else {
                        findViewById<PullLoadMoreRecyclerView>(R.id.loadMoreRecyclerView).setPullLoadMoreCompleted()
                    }
                    // The no-network tip is shown exactly while the last non-null state is false.
                    findViewById<FrameLayout>(R.id.noNetworkTip).visibility =
                        if (t) View.GONE else View.VISIBLE
                }
            }
        )
    }

    // 1: transaction list, 2: no transactions, 3: loading error
    private fun showStateViews(state: Int) {
        // Each handled state shows one of the three views and hides the other two; any other
        // number changes nothing.
        when(state) {
            1 -> {
                show(findViewById<PullLoadMoreRecyclerView>(R.id.loadMoreRecyclerView))
                hide(findViewById(R.id.noTransactionLayout),
                    findViewById(R.id.transactionErrorLayout))
            }
            2 -> {
                show(findViewById(R.id.noTransactionLayout))
                hide(findViewById<PullLoadMoreRecyclerView>(R.id.loadMoreRecyclerView),
                    findViewById(R.id.transactionErrorLayout))

            }
            3 -> {
                show(findViewById(R.id.transactionErrorLayout))
                hide(findViewById(R.id.noTransactionLayout),
                        findViewById<PullLoadMoreRecyclerView>(R.id.loadMoreRecyclerView))
            }
        }
    }

    override fun finish() {
        // Because finish is overridden, every finish call, the close button's included, runs
        // onExit for origin 11 before the activity closes.
        if (pageFrom == 11) {
            ActivityNavigator.onExit(this@TransactionsHistoryActivity)
        }
        super.finish()
    }

}
