/*
 * Shows a wallet's transactions in a pull-to-refresh, load-more list fed by
 * TransactionsHistoryViewModel LiveData. onViewCreated wires the views, then attaches the
 * observers, then starts the first refresh. The observers turn refresh, load-more, error and
 * network events into one of three screens through updateViewState. Tapping a row stores it in
 * selectTransactionItem and stacks a TransactionDetailFragment over the list, tracked on the
 * "WalletFragmentStack" BackStack, while a link opens TransactionHistoryActivity for the full
 * history.
 */
package cmcm.cheetah.dappbrowser.view.wallet.transactions

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cmcm.cheetah.dappstore.report.OtherClickReport
import cmcm.cheetah.dappbrowser.model.local.Networks
import cmcm.cheetah.dappbrowser.model.network.transaction.TransactionItem
import cmcm.cheetah.dappbrowser.util.hide
import cmcm.cheetah.dappbrowser.util.show
import cmcm.cheetah.dappbrowser.view.activity.TransactionHistoryActivity
import cmcm.cheetah.dappbrowser.view.adapter.callback.ValueCallback
import cmcm.cheetah.dappbrowser.view.adapter.TransactionListAdapter
import cmcm.cheetah.dappbrowser.view.backstack.BackStack
import cmcm.cheetah.dappbrowser.view.widget.PullLoadMoreRecyclerView
import cmcm.cheetah.dappbrowser.view.widget.RetryErrorView
import cmcm.cheetah.dappbrowser.viewModel.TransactionsHistoryViewModel
import com.blockchain.dapp.browser.R

class TransactionHistoryFragment : Fragment() {

    private lateinit var viewModel: TransactionsHistoryViewModel
    private var retryView: RetryErrorView? = null
    private val mTransactionListAdapter: TransactionListAdapter by lazy {
        TransactionListAdapter()
    }
    /**
     * Assigned in the row click handler just before the detail fragment is added, so reading it
     * before any row has been tapped throws UninitializedPropertyAccessException.
     */
    lateinit var selectTransactionItem: TransactionItem
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_transactions_history, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
        // Must run before the refresh below, because viewModel is a lateinit field first assigned
        // inside observeViewModel; the listeners set in setupViews only touch viewModel when they
        // fire.
        observeViewModel()
        view!!.findViewById<PullLoadMoreRecyclerView>(R.id.loadMoreRecyclerView).setRefreshing(true)
        // The spinner is turned on first and is turned off again by the refreshTransactionList
        // observer when the result arrives.
        viewModel.refresh()
    }

    private fun setupViews(view: View?) {
        mTransactionListAdapter.setOnItemClickListener(object : ValueCallback<TransactionItem> {
            override fun onValue(item: TransactionItem) {
                selectTransactionItem = item
                val childFragmentTransaction = childFragmentManager.beginTransaction()
                val detailFragment = TransactionDetailFragment()
                // The detail fragment is added, not swapped in, so the list stays underneath, and
                // each tap stacks one more detail fragment in detailTxContainer.
                childFragmentTransaction.add(R.id.detailTxContainer, detailFragment, "TransactionDetailFragment")
                // Pushed onto the shared stack before commit so that the close button, which pops
                // "WalletFragmentStack" through this childFragmentManager, can remove it.
                BackStack.pushFragment("WalletFragmentStack", detailFragment)
                childFragmentTransaction.commit()
            }
        })
        view!!.findViewById<ImageButton>(R.id.closeButton).setOnClickListener { BackStack.popFragment("WalletFragmentStack", childFragmentManager) }
        val recyclerView = view!!.findViewById<PullLoadMoreRecyclerView>(R.id.loadMoreRecyclerView)
        recyclerView.setupLayoutManager()
        recyclerView.setAdapter(mTransactionListAdapter)
        view!!.findViewById<PullLoadMoreRecyclerView>(R.id.loadMoreRecyclerView).setOnPullLoadMoreListener(object : PullLoadMoreRecyclerView.OnPullLoadMoreListener {
            override fun onRefresh() {
                viewModel.refresh()
            }

            override fun onLoadMore() {
                viewModel.loadMore()
            }
        })
        // The retry handler resets the screen to the list state, shows the spinner and repeats the
        // same refresh that onViewCreated makes.
        retryView = RetryErrorView.attach(view!!.findViewById<RelativeLayout>(R.id.transactionHistoryLayout), true)
        retryView?.setOnRetryClickListener{
            updateViewState(1)
            view!!.findViewById<PullLoadMoreRecyclerView>(R.id.loadMoreRecyclerView).setRefreshing(true)
            viewModel.refresh()
        }
        view!!.findViewById<TextView>(R.id.viewAllTransactions).setOnClickListener {
            OtherClickReport.reportViewAllTransactionsClick()
            val networkName = Networks.getInstance().currentNetwork.name.toLowerCase()
            // A plain substring test on the lowercased network name, so "Ropsten Testnet" gives
            // true and any name without "ropsten" gives false.
            val isRopsten = networkName.contains("ropsten")
            val viewAllIntent = Intent(activity, TransactionHistoryActivity::class.java)
            viewAllIntent.putExtra("extra_address", viewModel.walletAddress())
            viewAllIntent.putExtra("extra_network_ropsten", isRopsten)
            viewAllIntent.putExtra("extra_utl_type", TransactionHistoryActivity.ETH_TYPE)
            startActivity(viewAllIntent)
        }
        // consume touches so they don't reach the views underneath
        view?.setOnTouchListener { _, _ -> true }
    }

    private fun observeViewModel() {
        // The observers live as long as the fragment, not its view, so a recreated view does not
        // register them again; they reach the current view through view.
        if (::viewModel.isInitialized) return
        // ViewModelProviders.of(this) scopes the model to this fragment, so the same instance is
        // returned while the fragment lives.
        viewModel = ViewModelProviders.of(this).get(TransactionsHistoryViewModel::class.java)
        viewModel.refreshTransactionList.observe(this, Observer<List<TransactionItem>> {
            // Every fresh list stops the spinner and turns pull-to-refresh and load-more back on,
            // undoing an earlier fetch error or short-page cutoff.
            view!!.findViewById<PullLoadMoreRecyclerView>(R.id.loadMoreRecyclerView).setRefreshing(false)
            view!!.findViewById<PullLoadMoreRecyclerView>(R.id.loadMoreRecyclerView).setSwipeRefreshEnable(true)
            view!!.findViewById<PullLoadMoreRecyclerView>(R.id.loadMoreRecyclerView).setPushRefreshEnable(true)
            view!!.findViewById<PullLoadMoreRecyclerView>(R.id.loadMoreRecyclerView).setPullLoadMoreCompleted()
            // A null list is ignored. An empty one shows the no-transactions layout. Otherwise the
            // adapter's rows are replaced, not appended to.
            if (it != null) {
                if (it.isEmpty()){
                    updateViewState(2)
                }else {
                    updateViewState(1)
                    mTransactionListAdapter.setTransactions(it)
                }
            }
        })
        viewModel.loadMoreTransactionList.observe(this, Observer<List<TransactionItem>> {
            view!!.findViewById<PullLoadMoreRecyclerView>(R.id.loadMoreRecyclerView).setPullLoadMoreCompleted()
            if (it != null) {
                // A page shorter than 10 rows counts as the last page. For example, 7 rows are
                // appended and load-more stays off until the next refresh result turns it back on.
                // An empty page also turns it off but leaves the view state unchanged.
                if (it.size < 10) {
                    view!!.findViewById<PullLoadMoreRecyclerView>(R.id.loadMoreRecyclerView).setPushRefreshEnable(false)
                }
                if (it.isNotEmpty()){
                    updateViewState(1)
                    mTransactionListAdapter.addTransactions(it)
                }
            }
        })
        // Errors clear the adapter and show the retry view with swipe refresh disabled; only a
        // later refresh result re-enables it, so recovery goes through the retry button or a
        // network-available event.
        viewModel.fetchError.observe(this, android.arch.lifecycle.Observer<String> {
            view!!.findViewById<PullLoadMoreRecyclerView>(R.id.loadMoreRecyclerView).setSwipeRefreshEnable(false)
            mTransactionListAdapter.clear()
            updateViewState(3)
        })

        // When the network comes back, the list is reloaded from scratch. A lost network only
        // stops the load-more indicator and keeps the rows already shown. A null value is ignored.
        viewModel.networkState.observe(this, Observer<Boolean> { isNetworkAvailable ->
            if (isNetworkAvailable != null) {
                if (isNetworkAvailable) {
                    updateViewState(1)
                    view!!.findViewById<PullLoadMoreRecyclerView>(R.id.loadMoreRecyclerView).setRefreshing(true)
                    viewModel.refresh()
                }else{
                    view!!.findViewById<PullLoadMoreRecyclerView>(R.id.loadMoreRecyclerView).setPullLoadMoreCompleted()
                }
            }
        })
    }

    // 1 shows the list, 2 the empty layout, 3 the retry view
    private fun updateViewState(state: Int) {
        // Any value other than 1, 2 or 3 changes nothing.
        when (state) {
            1 -> {
                show(view!!.findViewById<PullLoadMoreRecyclerView>(R.id.loadMoreRecyclerView))
                hide(view!!.findViewById<LinearLayout>(R.id.noTransactionLayout))
                retryView?.setRetryViewVisibility(View.GONE)
            }
            2 -> {
                show(view!!.findViewById<LinearLayout>(R.id.noTransactionLayout))
                hide(view!!.findViewById<PullLoadMoreRecyclerView>(R.id.loadMoreRecyclerView))
                retryView?.setRetryViewVisibility(View.GONE)
            }
            3 -> {
                // If RetryErrorView.attach returned null, nothing is shown here, yet both other
                // views are still hidden.
                retryView?.show()
                hide(view!!.findViewById<LinearLayout>(R.id.noTransactionLayout),
                        view!!.findViewById<PullLoadMoreRecyclerView>(R.id.loadMoreRecyclerView))
            }
        }
    }

    override fun onDetach() {
        // Sent on every detach, before super.onDetach(), and skipped when the fragment has no
        // context.
        context?.sendBroadcast(Intent("action_check_transaction"))
        super.onDetach()
    }
}
