/*
 * Exposes wallet transaction status changes to the UI as LiveData and starts a transaction check
 * on request. Construction subscribes to the facade's status stream and delivers each value on the
 * main thread into transactionsStatusChange, until onCleared unsubscribes. refreshTransactions
 * checks the network and browser-manager state before asking the sync manager to check the
 * wallet's lower-cased address.
 */
package cmcm.cheetah.dappbrowser.viewModel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import cmcm.cheetah.dappbrowser.manager.BrowserManagers
import cmcm.cheetah.dappbrowser.manager.ManagerFacade
import cmcm.cheetah.dappbrowser.util.Logger
import cmcm.cheetah.dappbrowser.view.BaseApplication
import cmcm.cheetah.preference.NetworkStatus
import cmcm.cheetah.wallet.Wallet
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

class WalletViewModel() : ViewModel() {

    /**
     * Holds the status subscription so that onCleared can release it in one call.
     */
    private val subscriptions: CompositeSubscription by lazy { CompositeSubscription() }
    private val managerFacade: ManagerFacade by lazy { BaseApplication.getInstance().managerFacade }
    private val browserManagers: BrowserManagers by lazy { BaseApplication.getInstance().browserManagers }

    val transactionsStatusChange: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    init {
        subscribeTransactionStatus()
    }

    private fun subscribeTransactionStatus() {
        // Switches to the main thread because setting LiveData.value off it throws. An error is
        // only logged and ends the stream, so no further status changes arrive. onCleared ends it.
        subscriptions.add(managerFacade.getTransactionsStatusChangeObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ preference -> transactionsStatusChange.value = preference }, { throwable ->
                    Logger.error(javaClass, "getTransactionsStatusChangeObservable fail e : $throwable")
                }))
    }

    fun refreshTransactions() {
        // When either condition fails, the call does nothing and no check is queued.
        if (shouldSyncTransactions()) {
            managerFacade.transactionSyncManager.checkTransaction(lowerCaseAddress)
        }
    }

    private fun shouldSyncTransactions(): Boolean {
        return !NetworkStatus.isBusy() && BaseApplication.getInstance().browserManagers.isEnabled
    }

    /**
     * Blocks the calling thread until the wallet Single emits, and is evaluated again on each
     * access; a wallet error is thrown here.
     */
    private val lowerCaseAddress: String
        get() = browserManagers.getWallet().toBlocking().value().address.toLowerCase()

    public override fun onCleared() {
        super.onCleared()
        // After this, the composite unsubscribes anything added to it right away.
        subscriptions.unsubscribe()
    }
}
