/*
 * Logs a failed payment and sends a WalletPayResultReport built from the GasEstimate task. The
 * report carries the sender, recipient, gas fee and the exception message, plus an amount and
 * token that depend on which concrete task type was passed in. handleError is the entry point, and
 * reportError builds and sends the report.
 */
package cmcm.cheetah.dappbrowser.manager.transaction

import cmcm.cheetah.dappbrowser.manager.payment.EthPaymentTask
import cmcm.cheetah.dappbrowser.manager.payment.GasEstimate
import cmcm.cheetah.dappbrowser.manager.payment.PaymentRequest
import cmcm.cheetah.dappbrowser.util.Logger
import cmcm.cheetah.dappstore.report.WalletPayResultReport

import java.net.UnknownHostException

class PaymentErrorHandler {
  fun handleError(error: Throwable, paymentTask: GasEstimate) {
    Logger.error(javaClass, "Error sending payment.", error)
    reportError(error, paymentTask)
  }

  private fun reportError(e: Throwable, paymentTask: GasEstimate) {
    val report = WalletPayResultReport()
    report.setResult(2.toByte())
    report.setError(if (e is UnknownHostException) 1.toByte() else 3.toByte())
    report.setAddressFrom(paymentTask.getTransaction().fromAddress)
    report.setAddressTo(paymentTask.getTransaction().toAddress)
    report.setGas(paymentTask.getGasFee().ethAmount.toString())
    report.setTxFeeChoice(paymentTask.getGasFee().ethAmount, paymentTask)
    report.setTxid(e.message)
    // Tasks that are neither EthPaymentTask nor PaymentRequest leave money and token unset, and an
    // EthPaymentTask always reports ETH as its token.
    if (paymentTask is EthPaymentTask) {
      report.setMoney(paymentTask.getAmount().ethAmount.toString())
      report.setToken("ETH")
    } else if (paymentTask is PaymentRequest) {
      report.setMoney(paymentTask.getTokenAmount().ethAmount.toString())
      report.setToken(paymentTask.getTokenSymbol())
    }
    report.send(true)
  }
}
