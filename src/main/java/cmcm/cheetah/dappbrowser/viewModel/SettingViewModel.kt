/*
 * Fetches the wallet balance off the main thread and delivers it once through a single-shot live
 * event. Each fetch's subscription is collected, so clearing the view model cancels any request
 * still in flight.
 */
package cmcm.cheetah.dappbrowser.viewModel

import android.arch.lifecycle.ViewModel

import cmcm.cheetah.dappbrowser.manager.BalanceManager
import cmcm.cheetah.dappbrowser.model.network.Balance
import cmcm.cheetah.dappbrowser.util.Logger
import cmcm.cheetah.dappbrowser.util.SingleLiveEvent
import cmcm.cheetah.dappbrowser.view.BaseApplication

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class SettingViewModel : ViewModel() {
    /**
     * Read from the application on every access rather than cached, so it follows whichever
     * manager instance the application currently holds.
     */
    private val balanceManager: BalanceManager
        get() = BaseApplication.instance.balanceManager
    private val subscriptions by lazy { CompositeSubscription() }
    val walletBalance by lazy { SingleLiveEvent<Balance>() }


    fun fetchBalance() {
        val subscription: Subscription = balanceManager.getBalance()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ balance -> walletBalance.value = balance }, {
                    Logger.debug(this::class.java, "Error showing dialog $it")
                })
        subscriptions.add(subscription)
    }

    public override fun onCleared() {
        super.onCleared()
        subscriptions.clear()
    }
}
