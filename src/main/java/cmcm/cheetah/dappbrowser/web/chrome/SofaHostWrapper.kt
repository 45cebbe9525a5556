/*
 * Answers web3 calls from page JavaScript, each tagged with a callbackId that is echoed back
 * unchanged in the reply. Every request is a Single handed to run(), which starts it on an io
 * thread and replies on the main thread. Steps that need approval switch to the main thread for
 * confirm() first. A cancel fails the chain, so the page gets the rejection text as its error.
 * release() unsubscribes everything still pending, and those requests then get no reply.
 */
package cmcm.cheetah.dappbrowser.web.chrome

import android.app.Activity
import android.graphics.Bitmap
import android.webkit.JavascriptInterface
import android.webkit.WebView
import cmcm.cheetah.dappbrowser.manager.payment.GasEstimate
import cmcm.cheetah.dappbrowser.manager.payment.PaymentTask
import cmcm.cheetah.dappbrowser.model.local.UnsignedW3Transaction
import cmcm.cheetah.dappbrowser.util.DialogUtils
import cmcm.cheetah.dappbrowser.util.Logger
import cmcm.cheetah.dappbrowser.view.BaseApplication
import cmcm.cheetah.wallet.Wallet
import com.blockchain.dapp.browser.R
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject
import org.web3j.utils.Numeric
import retrofit2.HttpException
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * The wallet side of the page's provider script: the object added as the "Web3Host" JavaScript
 * interface. Accounts come from the wallet; a transaction is built by the wallet API, confirmed by
 * the user, signed and sent; a message is confirmed and signed. Every answer goes back to the page
 * as Web3HostCallback(callbackId, error, result).
 */
class SofaHostWrapper(private val activity: Activity, private val webView: WebView) {
    var url: String? = null
    var title: String? = null
    var icon: Bitmap? = null

    private val subscriptions = CompositeSubscription()
    private val jsBridge = JsBridge()

    fun getJsBridge(): Any = jsBridge

    fun release() {
        subscriptions.clear()
    }

    inner class JsBridge {
        @JavascriptInterface
        fun getAccounts(callbackId: String) {
            run(callbackId, wallet().map { JSONArray().put(it.address).toString() })
        }

        @JavascriptInterface
        fun signTransaction(callbackId: String, transaction: String) {
            // Gson maps the page's JSON onto UnsignedW3Transaction by field name; unknown fields
            // are ignored and missing ones stay null.
            val unsigned = Gson().fromJson(transaction, UnsignedW3Transaction::class.java)
            val facade = BaseApplication.get().managerFacade
            // The order matters: the wallet API prepares the payment on io, the dialog needs the
            // main thread, signing and sending go back to io, and the page receives only the
            // transaction hash.
            run(callbackId, facade.signTransfer(callbackId, unsigned)
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap { task -> confirm(R.string.web_confirm_transaction_title, describe(task), task) }
                    .observeOn(Schedulers.io())
                    .flatMap { facade.signTransaction(it) }
                    .flatMap { facade.sendTransaction(it) }
                    .map { it.txHash })
        }

        /** eth_sign: data is the hex of the bytes to sign. */
        @JavascriptInterface
        fun signMessage(callbackId: String, data: String) {
            sign(callbackId, Numeric.hexStringToByteArray(data), data)
        }

        /** personal_sign: hex bytes, or plain text that is signed as its UTF-8 bytes. */
        @JavascriptInterface
        fun signPersonalMessage(callbackId: String, message: String) {
            // Only a 0x prefix marks hex: "0x0102" signs two bytes and "hi" signs its two UTF-8
            // bytes. Either way, the dialog shows the bytes decoded as UTF-8.
            val bytes = if (Numeric.containsHexPrefix(message)) Numeric.hexStringToByteArray(message) else message.toByteArray()
            sign(callbackId, bytes, String(bytes))
        }
    }

    /**
     * The wallet is fetched only after the user confirms, so a cancel never reaches it. The
     * signature always covers the bytes passed in, not the text shown.
     */
    private fun sign(callbackId: String, bytes: ByteArray, shown: String) {
        run(callbackId, Single.just(bytes)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap { confirm(R.string.web_sign_message_title, shown, it) }
                .flatMap { wallet() }
                .map { it.signMessage(bytes) })
    }

    private fun describe(task: PaymentTask): String {
        // The cast assumes signTransfer emitted a GasEstimate. Any other task throws
        // ClassCastException, which fails the chain and reaches the page as an error.
        val estimate = task as GasEstimate
        // toPlainString keeps the amounts out of exponent form, and a missing recipient shows as
        // an empty address.
        return activity.getString(R.string.web_confirm_transaction, estimate.payment.toAddress ?: "",
                estimate.paymentAmount.ethAmount.toPlainString(), estimate.getGasFee().ethAmount.toPlainString())
    }

    /** Shows the approval dialog; emits value on confirm, fails with the rejection on cancel. */
    private fun <T> confirm(title: Int, message: String, value: T): Single<T> = Single.create { subscriber ->
        DialogUtils.createDialog(activity, activity.getString(title), message,
                activity.getString(R.string.confirm), activity.getString(R.string.cancel), null,
                { subscriber.onSuccess(value) },
                { subscriber.onError(IllegalStateException(activity.getString(R.string.web_request_rejected))) },
                true).show()
    }

    private fun wallet(): Single<Wallet> = BaseApplication.get().browserManagers.wallet

    private fun run(callbackId: String, answer: Single<String>) {
        // observeOn(main) is needed because evaluateJavascript must be called on the WebView's UI
        // thread.
        subscriptions.add(answer
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ reply(callbackId, null, it) }, {
                    Logger.error(javaClass, "web3 request failed: $it")
                    reply(callbackId, errorMessage(it), null)
                }))
    }

    /**
     * For HTTP failures the server's error body is used first, then the exception message, then
     * toString, so the error text is never null.
     */
    private fun errorMessage(error: Throwable): String =
            (error as? HttpException)?.response()?.errorBody()?.string() ?: error.message ?: error.toString()

    private fun reply(callbackId: String, error: String?, result: String?) {
        // JSONObject.quote escapes and quotes each argument, and a null one prints as the bare
        // word null. A success therefore reads Web3HostCallback("7", null, "0xab"), and a failure
        // reads Web3HostCallback("7", "<error text>", null).
        val script = "Web3HostCallback(${JSONObject.quote(callbackId)}, ${error?.let { JSONObject.quote(it) }}, " +
                "${result?.let { JSONObject.quote(it) }})"
        webView.evaluateJavascript(script, null)
    }
}
