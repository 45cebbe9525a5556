/*
 * Keeps local wallet transactions in step with the remote wallet API and announces changes through
 * a PublishSubject. Fetched lists are written to a persistent TransactionStore and then pruned
 * from an in-memory TransactionCache. checkTransaction compares the newest remote entry with both
 * local copies. All subscriptions share one CompositeSubscription.
 */
package cmcm.cheetah.dappbrowser.manager.transaction

import android.text.TextUtils

import cmcm.cheetah.dappbrowser.manager.network.WalletApiManager
import cmcm.cheetah.dappbrowser.manager.store.TransactionCache
import cmcm.cheetah.dappbrowser.manager.store.TransactionStore
import cmcm.cheetah.dappbrowser.model.network.transaction.TransactionItem
import cmcm.cheetah.dappbrowser.model.network.transaction.TransactionsResponse
import cmcm.cheetah.dappbrowser.util.Logger

import rx.Completable
import rx.Single
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject
import rx.subscriptions.CompositeSubscription

class TransactionSyncManager {

  private val subscriptions by lazy {
    CompositeSubscription()
  }

  private val transactionsStatusChangeObservable = PublishSubject.create<Boolean>()

  private val transactionCache = TransactionCache()

  private val transactionStore by lazy {
    TransactionStore()
  }

  fun fetchTransactions(walletAddress: String, limit: Int, offset: Int): Single<TransactionsResponse> {
    return WalletApiManager.getApi().fetchTransactions(walletAddress, limit, offset)
  }

  /**
   * Saves are awaited one by one, so items are written in list order. The cache pruning runs only
   * after every save finishes, and a failing save ends the chain before pruning.
   */
  fun saveTransactions(list: List<TransactionItem>): Completable {
    return Completable.fromAction {
      list.forEach {
        transactionStore.save(it).await()
      }
    }.andThen(removeFinishedTransactions(list))
        .subscribeOn(Schedulers.io())
  }

  fun refreshTransactionsCache(list: List<TransactionItem>) {
    // Emits false, so listeners can tell a finished refresh from a detected change. Errors are
    // only logged, and no status is emitted.
    val subscription = saveTransactions(list).subscribe({
      publishStatus(false)
    }, { e ->
      Logger.warn(javaClass, "refreshTransactionsCache fail e : $e")
    })
    subscriptions.add(subscription)
  }

  // Drops cached entries for transactions the server already lists as unconfirmed or queued.
  private fun removeFinishedTransactions(list: List<TransactionItem>): Completable {
    return Completable.fromAction {
      list.forEach { item ->
        if (item.status == "unconfirmed" || item.status == "queued") {
          if (transactionCache.get(item.hash) != null) {
            transactionCache.remove(item.hash)
          }
        }
      }
    }.subscribeOn(Schedulers.io())
  }

  /**
   * Only the in-memory cache changes here; the store is written only through saveTransactions.
   */
  fun saveTransaction(item: TransactionItem, notify: Boolean) {
    transactionCache.put(item)
    if (notify) {
      publishStatus()
    }
  }

  // Compares the latest remote transaction with the stored and cached copies and notifies on any change.
  fun checkTransaction(walletAddress: String) {
    // Requests a one-item page at offset 0, so only the first transaction the server lists is
    // checked; an empty list emits nothing.
    val subscription = fetchTransactions(walletAddress, 1, 0).subscribeOn(Schedulers.io())
        .subscribe({ response ->
          val item: TransactionItem? = response.transactions.firstOrNull()
          if (item != null) {
            val dbItem = transactionStore.get(item.hash)
            val cacheItem = transactionCache.get(item.hash)
            // A missing stored row counts as a change, but a missing cache entry does not. For
            // example, an unstored item with no cache entry still notifies.
            val dbStatusChanged = dbItem == null || !TextUtils.equals(item.status, dbItem.status) || !TextUtils.equals(
                item.c_status, dbItem.c_status)
            val cacheStatusChanged = cacheItem != null && (!TextUtils.equals(item.status, cacheItem.status) || !TextUtils.equals(
                item.c_status, cacheItem.c_status))
            if (cacheStatusChanged) {
              // The !! is covered by the cacheItem != null test in cacheStatusChanged.
              transactionCache.remove(cacheItem!!.hash)
            }
            if (dbStatusChanged || cacheStatusChanged) {
              publishStatus()
            }
          }
        }, { e ->
          Logger.warn(javaClass, "checkTransaction fail e : $e")
        })
    subscriptions.add(subscription)
  }

  private fun publishStatus(status: Boolean = true) {
    transactionsStatusChangeObservable.onNext(status)
  }

  fun getTransactionsStatusChange(): PublishSubject<Boolean> {
    return transactionsStatusChangeObservable
  }

  fun clearCache() {
    transactionCache.clear()
  }

}
