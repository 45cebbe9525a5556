/*
 * A GasEstimate with no state of its own. Every constructor argument goes straight to the parent,
 * which keeps the amounts, the payment and the unsigned transaction that PaymentTask.skeleton()
 * later re-prices.
 */
package cmcm.cheetah.dappbrowser.manager.payment

import cmcm.cheetah.dappbrowser.model.local.EthAndFiat
import cmcm.cheetah.dappbrowser.model.local.GasAmountCollection
import cmcm.cheetah.dappbrowser.model.local.TotalAmountCollection
import cmcm.cheetah.dappbrowser.model.network.UnsignedTransaction
import cmcm.cheetah.dappbrowser.model.sofa.payment.Payment

/** A plain ETH payment built from a prepared transaction. */
class EthPaymentTask(
        paymentAmount: EthAndFiat,
        gasPrice: EthAndFiat,
        totalAmount: EthAndFiat,
        payment: Payment,
        unsignedTransaction: UnsignedTransaction,
        totalAmountCollection: TotalAmountCollection?,
        gasAmountCollection: GasAmountCollection?
) : GasEstimate(paymentAmount, gasPrice, totalAmount, payment, unsignedTransaction, totalAmountCollection, gasAmountCollection) {
    /**
     * Returns the amount paid on its own, without the gas fee; totalAmount holds the sum.
     */
    fun getAmount(): EthAndFiat = paymentAmount
}
