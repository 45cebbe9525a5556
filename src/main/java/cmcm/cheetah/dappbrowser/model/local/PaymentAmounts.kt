/*
 * Value types for the payment screens. Each amount pairs an exact BigDecimal with optional display
 * text, and each collection holds one amount per gas tier: lower, medium and high. As data classes
 * they compare by value, and OutgoingPaymentResult allows either field to be null.
 */
package cmcm.cheetah.dappbrowser.model.local

import cmcm.cheetah.dappbrowser.manager.payment.PaymentRecord
import java.math.BigDecimal

/** An amount in ETH (or token units) and its local-currency text, when known. */
data class EthAndFiat(val ethAmount: BigDecimal, val fiat: String? = null)

/** The gas fee at the server's three price tiers. */
data class GasAmountCollection(val gasAmountLower: EthAndFiat, val gasAmountMedium: EthAndFiat, val gasAmountHigh: EthAndFiat)

/** Amount plus fee at each tier. */
data class TotalAmountCollection(val totalAmountLower: EthAndFiat, val totalAmountMedium: EthAndFiat, val totalAmountHigh: EthAndFiat)

/** What became of an outgoing payment: the record when sent, the error when not. */
data class OutgoingPaymentResult(val record: PaymentRecord?, val error: Throwable?)

enum class CurrencyMode { ETH, FIAT }
