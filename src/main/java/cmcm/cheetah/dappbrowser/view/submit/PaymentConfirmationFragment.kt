/*
 * Takes one payment from preview to sent transaction inside a dialog. The companion factories pack
 * the recipient, amount and token details into the arguments. onViewCreated shows them and calls
 * prepare, which asks managerFacade for a request with three fee tiers. showRequest fills the tier
 * buttons, showTotal writes the chosen tier into the request, and signAndSend signs, sends and
 * saves the record. The request and sent fields carry state between these steps, and every Rx
 * subscription stays in subscriptions until the view is destroyed.
 */
package cmcm.cheetah.dappbrowser.view.submit

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import cmcm.cheetah.dappbrowser.extensions.setVisible
import cmcm.cheetah.dappbrowser.manager.payment.PaymentRecord
import cmcm.cheetah.dappbrowser.manager.payment.PaymentRequest
import cmcm.cheetah.dappbrowser.manager.transaction.PaymentErrorHandler
import cmcm.cheetah.dappbrowser.model.local.CurrencyMode
import cmcm.cheetah.dappbrowser.model.local.EthAndFiat
import cmcm.cheetah.dappbrowser.util.EthUtils
import cmcm.cheetah.dappbrowser.util.Logger
import cmcm.cheetah.dappbrowser.util.WeiUtils
import cmcm.cheetah.dappbrowser.util.paymenttask.PaymentTaskService
import cmcm.cheetah.dappbrowser.view.BaseApplication
import com.blockchain.dapp.browser.R
import retrofit2.HttpException
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * Confirms a payment: asks the server for the transaction skeleton, shows the fee at the three gas
 * price tiers, and on confirm has the wallet sign it and sends it; the hash is then kept and shown.
 */
class PaymentConfirmationFragment : DialogFragment() {

    /**
     * Holds the prepare and send calls so onDestroyView can cancel them together.
     */
    private val subscriptions = CompositeSubscription()
    /**
     * Called only from finish, which runs after a successful send and a tap on the done button;
     * cancel dismisses without calling it.
     */
    private var onFinish: (() -> Unit)? = null
    /**
     * Null until prepareTransfer answers; showTotal and signAndSend return early while it is null.
     */
    private var request: PaymentRequest? = null
    /**
     * Set once the transaction hash is saved; from then on the confirm button closes the dialog
     * instead of sending again.
     */
    private var sent = false

    fun setOnFinishCallback(callback: () -> Unit) {
        onFinish = callback
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater!!.inflate(R.layout.fragment_payment_confirmation, container, false)

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments!!
        val amount = args.getString(AMOUNT)
        text(R.id.paymentTo).text = getString(R.string.payment_to, args.getString(ADDRESS))
        // Without a symbol argument, as from newInstance, the amount is labelled ETH.
        text(R.id.paymentAmount).text = getString(R.string.payment_amount, "$amount ${args.getString(SYMBOL) ?: "ETH"}")
        text(R.id.paymentStatus).setText(R.string.payment_preparing)
        view!!.findViewById<Button>(R.id.cancelButton).setOnClickListener { dismiss() }
        view.findViewById<Button>(R.id.confirmButton).setOnClickListener { if (sent) finish() else signAndSend() }
        // Any tier change recomputes the total and the gas price the request will be signed with.
        view.findViewById<RadioGroup>(R.id.gasTiers).setOnCheckedChangeListener { _, _ -> showTotal() }
        prepare(args, amount)
    }

    private fun prepare(args: Bundle, amount: String) {
        val facade = BaseApplication.getInstance().managerFacade
        // The wallet's address is the sender; the recipient, contract, decimals and type come from
        // the arguments. The work runs on the io scheduler and the answer comes back on the main
        // thread, because showRequest and showError touch views.
        val subscription = BaseApplication.getInstance().browserManagers.wallet
                .flatMap { wallet ->
                    facade.prepareTransfer(wallet.address, args.getString(ADDRESS), args.getString(CONTRACT),
                            amount, args.getString(DECIMALS), args.getInt(TYPE))
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ showRequest(it) }, { showError(it) })
        subscriptions.add(subscription)
    }

    private fun showRequest(request: PaymentRequest) {
        // The symbol is set on the request before it is stored, falling back to the ETH currency
        // code string for plain payments.
        request.setTokenSymbol(arguments!!.getString(SYMBOL) ?: getString(R.string.eth_currency_code))
        this.request = request
        // Each tier's fee is shown in ether on its own radio button.
        val fees = request.getGasInfo()!!
        radio(R.id.gasLow).text = getString(R.string.gas_tier_low, WeiUtils.formatEther(fees.gasAmountLower.ethAmount))
        radio(R.id.gasMedium).text = getString(R.string.gas_tier_medium, WeiUtils.formatEther(fees.gasAmountMedium.ethAmount))
        radio(R.id.gasHigh).text = getString(R.string.gas_tier_high, WeiUtils.formatEther(fees.gasAmountHigh.ethAmount))
        // Medium is the starting tier. If it was already checked, the group listener does not
        // fire, so the explicit showTotal below still sets the total and the gas price.
        radio(R.id.gasMedium).isChecked = true
        view!!.findViewById<View>(R.id.gasTiers).setVisible(true)
        text(R.id.paymentStatus).text = ""
        // Only now is there a request to sign, so confirm is enabled here.
        view!!.findViewById<Button>(R.id.confirmButton).isEnabled = true
        showTotal()
    }

    /** The picked tier sets the fee, the total and the gas price the skeleton is signed with. */
    private fun showTotal() {
        val request = request ?: return
        val tx = request.unsignedTransaction
        // Any checked id other than low or high, including none, counts as medium. For example, an
        // amount of 1 ETH with a medium fee of 0.0021 ETH gives a total of 1.0021 ETH.
        val (fee, price) = when (view!!.findViewById<RadioGroup>(R.id.gasTiers).checkedRadioButtonId) {
            R.id.gasLow -> request.getGasInfo()!!.gasAmountLower to tx.gasPriceLower
            R.id.gasHigh -> request.getGasInfo()!!.gasAmountHigh to tx.gasPriceHigh
            else -> request.getGasInfo()!!.gasAmountMedium to tx.gasPriceMedium
        }
        request.gasPrice = fee
        request.totalAmount = EthAndFiat(request.paymentAmount.ethAmount.add(fee.ethAmount))
        // The skeleton keeps each tier's gas price as a hex string; the chosen one is parsed to a
        // BigInteger for signing.
        request.selectedGasPrice = EthUtils.hexToBigInteger(price)
        text(R.id.paymentTotal).text = getString(R.string.payment_total, WeiUtils.formatEther(request.totalAmount.ethAmount))
    }

    private fun signAndSend() {
        val request = request ?: return
        val facade = BaseApplication.getInstance().managerFacade
        // Disabled during the send so a second tap cannot sign and send the same request twice;
        // every outcome enables it again.
        view!!.findViewById<Button>(R.id.confirmButton).isEnabled = false
        text(R.id.paymentStatus).setText(R.string.payment_sending)
        // Signing and sending run one after the other on io; a failure in either step goes to
        // onSendFailed.
        val subscription = facade.signTransaction(request)
                .flatMap { facade.sendTransaction(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ sentTransaction ->
                    val hash = sentTransaction.txHash
                    // A send that returns no hash is handled like a failed one, so nothing is
                    // saved and confirm becomes available for another try.
                    if (hash == null) {
                        onSendFailed(IllegalStateException("no transaction hash"), request)
                    } else {
                        // The hash is set on the request's payment before the record is saved, so
                        // the stored record and its payment carry the same hash.
                        facade.saveTransactionItem(PaymentRecord(hash, request.payment.setTxHash(hash)))
                        sent = true
                        text(R.id.paymentStatus).text = getString(R.string.payment_sent, hash)
                        // The button now reads done; its click listener sees sent and calls
                        // finish.
                        view!!.findViewById<Button>(R.id.confirmButton).apply { isEnabled = true; setText(R.string.payment_done) }
                    }
                }, { onSendFailed(it, request) })
        subscriptions.add(subscription)
    }

    private fun onSendFailed(error: Throwable, request: PaymentRequest) {
        // PaymentErrorHandler gets both the error and the request before the message is shown.
        PaymentErrorHandler().handleError(error, request)
        showError(error)
        // Re-enables confirm so the same request can be sent again.
        view?.findViewById<Button>(R.id.confirmButton)?.isEnabled = true
    }

    private fun showError(error: Throwable) {
        // Used for a failed prepare as well as a failed send.
        Logger.warn(javaClass, "payment failed: $error")
        text(R.id.paymentStatus).text = getString(R.string.payment_failed, serverMessage(error))
    }

    /** The server's own words for a refused request ({"errors":[{"id","message"}]}), else the error's. */
    private fun serverMessage(error: Throwable): String {
        // Only an HttpException has a response body to read. For a body
        // {"errors":[{"id":"x","message":"low balance"}]}, the regex takes the first message
        // value, low balance. Without a match it falls back to the error's message, and then to
        // its toString.
        val body = (error as? HttpException)?.response()?.errorBody()?.string()
        return body?.let { Regex("\"message\"\\s*:\\s*\"([^\"]*)\"").find(it)?.groupValues?.get(1) } ?: error.message ?: error.toString()
    }

    /**
     * Runs the caller's callback before dismissing; dismissAllowingStateLoss lets the dismiss go
     * ahead even after the activity has saved its state.
     */
    private fun finish() {
        onFinish?.invoke()
        dismissAllowingStateLoss()
    }

    private fun text(id: Int) = view!!.findViewById<TextView>(id)

    private fun radio(id: Int) = view!!.findViewById<RadioButton>(id)

    override fun onDestroyView() {
        // Clearing unsubscribes any pending prepare or send call, whose callbacks would otherwise
        // reach for a view that no longer exists.
        subscriptions.clear()
        super.onDestroyView()
    }

    companion object {
        private const val ADDRESS = "address"
        private const val AMOUNT = "amount"
        private const val CONTRACT = "contract"
        private const val SYMBOL = "symbol"
        private const val DECIMALS = "decimals"
        private const val TYPE = "type"

        /**
         * A plain payment: no contract, symbol or decimals go into the arguments.
         */
        @JvmStatic
        fun newInstance(address: String, amount: String, memo: String?, type: Int, mode: CurrencyMode): PaymentConfirmationFragment =
                create(address, amount, null, null, null, type)

        /**
         * A token payment; decimals is stored as a string, the form in which prepareTransfer
         * receives it.
         */
        @JvmStatic
        fun newTokenInstance(address: String, amount: String, contract: String, symbol: String, decimals: Int,
                             memo: String?, type: Int): PaymentConfirmationFragment =
                create(address, amount, contract, symbol, decimals.toString(), type)

        /**
         * Arguments survive recreation of the fragment, which is why every value goes through the
         * Bundle.
         */
        private fun create(address: String, amount: String, contract: String?, symbol: String?, decimals: String?, type: Int) =
                PaymentConfirmationFragment().apply {
                    arguments = Bundle().apply {
                        putString(ADDRESS, address)
                        putString(AMOUNT, amount)
                        putString(CONTRACT, contract)
                        putString(SYMBOL, symbol)
                        putString(DECIMALS, decimals)
                        putInt(TYPE, type)
                    }
                }
    }
}
