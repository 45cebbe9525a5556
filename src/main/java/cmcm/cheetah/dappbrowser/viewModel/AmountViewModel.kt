/*
 * Remembers the last entered local amount and runs it through balanceConversion, publishing each
 * converted value to one-shot live events: updateAmount stores the amount and emits to ethAmount,
 * while refreshFinalAmount reconverts the stored amount into finalAmount.
 */
package cmcm.cheetah.dappbrowser.viewModel

import android.arch.lifecycle.ViewModel
import cmcm.cheetah.dappbrowser.util.SingleLiveEvent
import cmcm.cheetah.dappbrowser.view.BaseApplication
import rx.subscriptions.CompositeSubscription
import java.math.BigDecimal

/**
 * Converts an entered local amount through the balance manager and publishes the results.
 */
class AmountViewModel : ViewModel() {
    private val subscriptions by lazy { CompositeSubscription() }
    private val balanceManager by lazy { BaseApplication.get().balanceManager }

    val ethAmount by lazy { SingleLiveEvent<BigDecimal>() }

    val finalAmount by lazy { SingleLiveEvent<BigDecimal>() }

    /**
     * Starts at zero, so calling refreshFinalAmount before updateAmount converts zero.
     */
    private var amount: BigDecimal = BigDecimal.ZERO

    fun updateAmount(localValue: BigDecimal) {
        this.amount = localValue
        val subscription = balanceManager.balanceConversion(localValue)
                .subscribe({
                    ethAmount.value = it
                }, {
                    // A failed conversion publishes null instead of keeping the old value, so
                    // observers must accept null.
                    ethAmount.value = null
                })
        subscriptions.add(subscription)
    }

    fun refreshFinalAmount() {
        val subscription = balanceManager.balanceConversion(amount)
                .subscribe({
                    finalAmount.value = it
                }, {
                    finalAmount.value = null
                })
        subscriptions.add(subscription)
    }

    override fun onCleared() {
        super.onCleared()
        // Unsubscribes every pending conversion so no result lands after the ViewModel is gone.
        subscriptions.clear()
    }
}
