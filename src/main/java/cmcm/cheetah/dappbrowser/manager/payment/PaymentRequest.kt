/*
 * A GasEstimate that also carries a token amount and symbol. Transfers need these when the amount
 * in token units differs from the ETH amounts the parent keeps.
 */
package cmcm.cheetah.dappbrowser.manager.payment

import cmcm.cheetah.dappbrowser.model.local.EthAndFiat
import cmcm.cheetah.dappbrowser.model.local.GasAmountCollection
import cmcm.cheetah.dappbrowser.model.local.TotalAmountCollection
import cmcm.cheetah.dappbrowser.model.network.UnsignedTransaction
import cmcm.cheetah.dappbrowser.model.sofa.payment.Payment

/** A transfer of ETH or of an ERC20 token (tokenAmount in the token's own units). */
class PaymentRequest(
        paymentAmount: EthAndFiat,
        gasPrice: EthAndFiat,
        totalAmount: EthAndFiat,
        payment: Payment,
        unsignedTransaction: UnsignedTransaction,
        totalAmountCollection: TotalAmountCollection?,
        gasAmountCollection: GasAmountCollection?,
        private val tokenAmount: EthAndFiat,
        private var tokenSymbol: String?
) : GasEstimate(paymentAmount, gasPrice, totalAmount, payment, unsignedTransaction, totalAmountCollection, gasAmountCollection) {
    fun getTokenAmount(): EthAndFiat = tokenAmount

    fun getTokenSymbol(): String? = tokenSymbol

    /**
     * Replaces the symbol after construction. Passing null clears it, and getTokenSymbol then
     * returns null.
     */
    fun setTokenSymbol(symbol: String?) {
        tokenSymbol = symbol
    }
}
