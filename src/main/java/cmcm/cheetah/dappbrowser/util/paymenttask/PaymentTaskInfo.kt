/*
 * Holds, as one immutable value, a payment's payment, token, gas and total amounts together with
 * the unsigned transaction they describe.
 */
package cmcm.cheetah.dappbrowser.util.paymenttask

import cmcm.cheetah.dappbrowser.model.local.EthAndFiat
import cmcm.cheetah.dappbrowser.model.local.GasAmountCollection
import cmcm.cheetah.dappbrowser.model.local.TotalAmountCollection
import cmcm.cheetah.dappbrowser.model.network.UnsignedTransaction

/**
 * The token amount and the total-amount collection may be null, while the gas and total amounts
 * are always present.
 */
private data class PaymentTaskInfo(val paymentAmount: EthAndFiat,
                                   val tokenAmount: EthAndFiat?,
                                   val gasAmount: EthAndFiat,
                                   val totalAmount: EthAndFiat,
                                   val unsignedTransaction: UnsignedTransaction,
                                   val totalAmountCollection: TotalAmountCollection?,
                                   val gasAmountCollection: GasAmountCollection)
