/*
 * Maps payment models and unsigned transactions onto TransactionRequest, copying value, sender and
 * recipient; the factory keeps no state.
 */
package cmcm.cheetah.dappbrowser.util.paymenttask

import cmcm.cheetah.dappbrowser.model.local.UnsignedW3Transaction
import cmcm.cheetah.dappbrowser.model.network.TransactionRequest
import cmcm.cheetah.dappbrowser.model.sofa.payment.ERC20TokenPayment
import cmcm.cheetah.dappbrowser.model.sofa.payment.Payment

class TransactionRequestFactory {

    fun fromPayment(payment: Payment): TransactionRequest {
        return TransactionRequest(payment.value, payment.fromAddress, payment.toAddress)
    }

    /**
     * Sends the literal string max in place of the payment's value.
     */
    fun fromPaymentWithMax(payment: Payment): TransactionRequest {
        return TransactionRequest("max", payment.fromAddress, payment.toAddress)
    }

    /**
     * The token contract address goes in as the fourth argument, next to the payment's value.
     */
    fun fromErc20Payment(payment: ERC20TokenPayment): TransactionRequest {


        return TransactionRequest(
            payment.value,
            payment.fromAddress,
            payment.toAddress,
            payment.contractAddress
        )
    }

    /**
     * Only this path also forwards data, gas, gasPrice and nonce, passed by named argument.
     */
    fun fromUnsignedTransaction(transaction: UnsignedW3Transaction): TransactionRequest {
        return TransactionRequest(transaction.value, transaction.from, transaction.to,
            data = transaction.data, gas = transaction.gas, gasPrice = transaction.gasPrice, nonce = transaction.nonce)
    }
}
