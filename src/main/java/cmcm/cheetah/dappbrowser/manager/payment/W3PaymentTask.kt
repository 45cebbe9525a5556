/*
 * Bundles a payment's gas estimate with a callbackId; every constructor value except callbackId
 * goes straight to GasEstimate.
 */
package cmcm.cheetah.dappbrowser.manager.payment

import cmcm.cheetah.dappbrowser.model.local.EthAndFiat
import cmcm.cheetah.dappbrowser.model.local.GasAmountCollection
import cmcm.cheetah.dappbrowser.model.local.TotalAmountCollection
import cmcm.cheetah.dappbrowser.model.network.UnsignedTransaction
import cmcm.cheetah.dappbrowser.model.sofa.payment.Payment

/**
 * Overriding GasEstimate's properties here puts them into this data class's equals, hashCode and
 * copy; gasPrice and totalAmount are var, so they can be updated after construction.
 */
data class W3PaymentTask(
        override val paymentAmount: EthAndFiat,
        override var gasPrice: EthAndFiat,
        override var totalAmount: EthAndFiat,
        override val payment: Payment,
        override val unsignedTransaction: UnsignedTransaction,
        override val totalAmountCollection: TotalAmountCollection?,
        override val gasAmountCollection: GasAmountCollection?,
        val callbackId: String
) : GasEstimate(
        paymentAmount,
        gasPrice,
        totalAmount,
        payment,
        unsignedTransaction,
        totalAmountCollection,
        gasAmountCollection
)
