/*
 * Holds the amounts shown when a payment is confirmed and supplies the unsigned transaction that
 * PaymentTask requires, so each subclass only adds its own fields. gasPrice and totalAmount are
 * var and can be replaced after construction; either tier collection may be null.
 */
package cmcm.cheetah.dappbrowser.manager.payment

import cmcm.cheetah.dappbrowser.model.local.EthAndFiat
import cmcm.cheetah.dappbrowser.model.local.GasAmountCollection
import cmcm.cheetah.dappbrowser.model.local.TotalAmountCollection
import cmcm.cheetah.dappbrowser.model.network.UnsignedTransaction
import cmcm.cheetah.dappbrowser.model.sofa.payment.Payment

/** A payment with its amounts: what is paid, the gas fee (gasPrice) and the total, per gas tier too. */
open class GasEstimate(
        open val paymentAmount: EthAndFiat,
        open var gasPrice: EthAndFiat,
        open var totalAmount: EthAndFiat,
        open val payment: Payment,
        override val unsignedTransaction: UnsignedTransaction,
        open val totalAmountCollection: TotalAmountCollection?,
        open val gasAmountCollection: GasAmountCollection?
) : PaymentTask() {
    fun getTransaction(): Payment = payment

    /**
     * Returns the fee as an EthAndFiat amount, which is not the per-gas wei price that
     * selectedGasPrice holds.
     */
    fun getGasFee(): EthAndFiat = gasPrice

    fun getGasInfo(): GasAmountCollection? = gasAmountCollection
}
