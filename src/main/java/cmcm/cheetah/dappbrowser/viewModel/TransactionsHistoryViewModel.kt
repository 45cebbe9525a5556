/*
 * Pages through the current wallet's transaction history ten items at a time. Each page becomes a
 * flat list in which a date header row comes before the first transaction of each new day, and the
 * list is published through live data. refresh resets paging and replaces the cached transactions,
 * while loadMore advances the offset and appends the page to the store. From construction on,
 * connectivity values from the application's shared subject are copied into networkState. All
 * subscriptions are collected and cleared together when the view model is cleared.
 */
package cmcm.cheetah.dappbrowser.viewModel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.text.TextUtils

import cmcm.cheetah.dappbrowser.manager.BrowserManagers
import cmcm.cheetah.dappbrowser.manager.ManagerFacade
import cmcm.cheetah.dappbrowser.model.network.transaction.TransactionItem
import cmcm.cheetah.dappbrowser.model.network.transaction.TransactionsResponse
import cmcm.cheetah.dappbrowser.util.Logger
import cmcm.cheetah.dappbrowser.util.PatternUtils
import cmcm.cheetah.dappbrowser.view.BaseApplication

import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject
import rx.subscriptions.CompositeSubscription

class TransactionsHistoryViewModel : ViewModel() {

    private val subscriptions by lazy { CompositeSubscription() }
    private val managerFacade: ManagerFacade by lazy { BaseApplication.instance.managerFacade }
    private val isConnectedSubject: BehaviorSubject<Boolean> by lazy { BaseApplication.instance.connectedSubject }

    val refreshTransactionList by lazy { MutableLiveData<List<TransactionItem>>() }
    val loadMoreTransactionList by lazy { MutableLiveData<List<TransactionItem>>() }
    val fetchError by lazy { MutableLiveData<String>() }
    val networkState by lazy { MutableLiveData<Boolean>() }
    /**
     * Only refresh sets this, and only while its request runs, so a second refresh during that
     * time is ignored; loadMore neither checks nor sets it.
     */
    private var loading: Boolean = false
    /**
     * Index of the first transaction to request. refresh sets it to 0, and each loadMore adds 10
     * before its request, so successive pages start at 0, 10, 20 and so on.
     */
    private var offset = 0
    private val browserManagers: BrowserManagers by lazy { BaseApplication.instance.browserManagers }
    /**
     * Date of the last header emitted, kept across pages so a load-more page that continues the
     * same day adds no duplicate header. refresh clears it so the first dated item gets a header
     * again.
     */
    private var lastDate: String = ""

    init {
        observeConnection()
    }

    fun refresh() {
        if (loading) {
            return
        }
        lastDate = ""
        offset = 0
        val subscription = fetchTransactions()
                .doOnSubscribe { loading = true }
                .doAfterTerminate { loading = false }
                .subscribe({
                    val transactions = it.transactions
                    saveTransactions(transactions)
                    refreshTransactionList.value = buildTransactionItems(it.transactions)
                }, {
                    fetchError.value = "fetch error"
                    Logger.error(this@TransactionsHistoryViewModel::class.java, "fetch transactions fail : $it")
                })
        subscriptions.add(subscription)
    }

    fun loadMore() {
        offset += 10
        val subscription = fetchTransactions().subscribe({
            val transactions = it.transactions
            appendTransactions(transactions)
            loadMoreTransactionList.value = buildTransactionItems(it.transactions)
        }, {
            // The page did not arrive, so the next load-more asks for it again.
            offset -= 10
            fetchError.value = "fetch error"
            Logger.error(this@TransactionsHistoryViewModel::class.java, "fetch transactions fail : $it")
        })
        subscriptions.add(subscription)
    }

    private fun buildTransactionItems(transactions: List<TransactionItem>): List<TransactionItem> {
        val transactionList = mutableListOf<TransactionItem>()
        val walletAddress = walletAddress()
        transactions.forEach { transaction ->
            PatternUtils.findMatch(transaction.created_data, "\\d{4}-\\d{2}-\\d{2}")?.apply {
                if (this != lastDate) {
                    lastDate = this
                    // Type 1: date header item
                    TransactionItem().apply {
                        created_data = lastDate
                        type = TransactionItem.ItemType.TIMESTAMP
                    }.run {
                        transactionList.add(this)
                    }
                }
            }
            // 2 when the transaction was sent from this wallet, otherwise 1
            transaction.transactionType = if (TextUtils.equals(walletAddress, transaction.from.toLowerCase())) {
                TransactionItem.TransactionType.OUT
            } else {
                TransactionItem.TransactionType.IN
            }
            // Type 2: transaction item
            transaction.type = TransactionItem.ItemType.TRANSACTION
            transactionList.add(transaction)
        }
        return transactionList
    }

    /**
     * Reads offset at call time with a page size of 10, so refresh and loadMore must set offset
     * before calling it.
     */
    private fun fetchTransactions(): Single<TransactionsResponse> = managerFacade.transactionStore()
            .fetchTransactions(walletAddress(), 10, offset)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    private fun saveTransactions(transactions: List<TransactionItem>) =
            managerFacade.transactionStore().refreshTransactionsCache(transactions)

    /**
     * A failed save is only logged; the page has already been published to the UI and stays shown.
     */
    private fun appendTransactions(transactions: List<TransactionItem>) {
        val subscription = managerFacade.transactionStore().saveTransactions(transactions)
                .subscribe({}, {
                    Logger.error(this@TransactionsHistoryViewModel::class.java, "appendTransactions fail : $it")
                })
        subscriptions.add(subscription)
    }

    fun walletAddress(): String {
        return browserManagers.currentWallet?.address?.toLowerCase() ?: ""
    }

    public override fun onCleared() {
        super.onCleared()
        subscriptions.clear()
    }

    private fun observeConnection() {
        val subscription = isConnectedSubject.subscribe {
            networkState.value = it
        }
        subscriptions.add(subscription)
    }
}
