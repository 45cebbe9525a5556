/*
 * Shows the details of one wallet transaction, taken from the selection held by the parent
 * TransactionHistoryFragment. onViewCreated first claims all touches on its root. It then wires
 * the header link and close button and fills the fields. Both of those steps run only when the
 * parent is a TransactionHistoryFragment; otherwise the layout stays unbound. The status branch in
 * bindTransaction picks the status text, its colour and which time row updateTimeViews shows.
 */
package cmcm.cheetah.dappbrowser.view.wallet.transactions

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import cmcm.cheetah.dappbrowser.model.local.Networks
import cmcm.cheetah.dappbrowser.model.network.transaction.TransactionItem
import cmcm.cheetah.dappbrowser.util.DateUtils
import cmcm.cheetah.dappbrowser.util.EthUtils
import cmcm.cheetah.dappbrowser.util.setVisible
import cmcm.cheetah.dappbrowser.util.WeiUtils
import cmcm.cheetah.dappbrowser.view.BaseApplication
import cmcm.cheetah.dappbrowser.view.activity.TransactionHistoryActivity
import cmcm.cheetah.dappbrowser.view.backstack.BackStack
import cmcm.cheetah.dappbrowser.view.widget.CustomUnderlineSpan
import com.blockchain.dapp.browser.R

class TransactionDetailFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_transaction_detail, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener returns true, so touches on the root view are handled here and not passed
        // on to views beneath it.
        view?.setOnTouchListener(ConsumeTouchListener)

        val fragment = parentFragment
        if (fragment is TransactionHistoryFragment) {
            val item  = fragment.selectTransactionItem
            setupHeaderActions(item)
            bindTransaction(item)
        }
    }

    /**
     * The object holds no state, so a single instance can serve every view.
     */
    private object ConsumeTouchListener : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            return true
        }
    }

    /**
     * The link text is green, underlined through CustomUnderlineSpan and followed by "  >". The
     * click handler reads item with !!, so item must be non-null when the link is tapped.
     */
    private fun setupHeaderActions(item: TransactionItem?) {
        //underlined link text
        val linkText = SpannableString(context.getString(R.string.transaction_history_text))

        linkText.setSpan(CustomUnderlineSpan(context.resources.getColor(R.color.safe_dapp_green)), 0, linkText.length, 0)
        linkText.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.safe_dapp_green)), 0, linkText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val spannable = SpannableStringBuilder(linkText)
        spannable.append("  >")
        view.findViewById<TextView>(R.id.txWeb).setText(spannable)

        view.findViewById<TextView>(R.id.txWeb).setOnClickListener {
            // This is evaluated at tap time, so it reflects the network selected then. The match
            // ignores case: a network named "Ropsten Test" gives true.
            val isRopsten = Networks.getInstance().currentNetwork.name.toLowerCase().contains("ropsten")
            val intent = Intent(activity, TransactionHistoryActivity::class.java)
            intent.putExtra("extra_tx_hash", item!!.hash)
            intent.putExtra("extra_network_ropsten", isRopsten)
            intent.putExtra("extra_utl_type", 2)
            startActivity(intent)
        }

        view.findViewById<ImageButton>(R.id.closeButton).setOnClickListener {
            // This pops the back stack named "WalletFragmentStack" through this fragment's own
            // fragmentManager.
            BackStack.popFragment("WalletFragmentStack", fragmentManager)
        }
    }

    /**
     * A null item leaves every field with whatever the layout defines.
     */
    private fun bindTransaction(item: TransactionItem?) {
        if (item != null) {
            // Only transactionType 1 counts as received, shown with the plus format in green.
            // Every other value uses the minus format and the contrast colour.
            val received = item.transactionType == 1
            view.findViewById<TextView>(R.id.txTo).setText(item.to)
            view.findViewById<TextView>(R.id.txFrom).setText(item.from)
            view.findViewById<TextView>(R.id.txHash).setText(item.hash)
            view.findViewById<TextView>(R.id.txNonce).setText(EthUtils.hexToDecimal(item.nonce))

            // TextUtils.isEmpty is true for both null and "", and either case hides the contract
            // value together with its title.
            if (TextUtils.isEmpty(item.contract_address)) {
                view.findViewById<TextView>(R.id.txContract).setVisibility(View.GONE)
                view.findViewById<TextView>(R.id.contractTitle).setVisibility(View.GONE)
            } else {
                view.findViewById<TextView>(R.id.txContract).setText(item.contract_address)
            }

            //value
            view.findViewById<TextView>(R.id.txValue)
                    .setText(if (received) String.format(BaseApplication.get().resources.getString(R.string.eth_amount_plus), WeiUtils.formatWeiString(item.value)) else String.format(BaseApplication.get().resources.getString(R.string.eth_amount_minus), WeiUtils.formatWeiString(item.value)))
            view.findViewById<TextView>(R.id.txValue)
                    .setTextColor(if (received) resources.getColor(R.color.safe_dapp_green) else resources.getColor(R.color.textColorContrast))

            //gas fee
            val gasPrice = EthUtils.hexToBigInteger(item.gas_price)
            val gasUsed = EthUtils.hexToBigInteger(item.gasused)
            // The fee in wei is gas price times gas used. For example, 20,000,000,000 × 21,000
            // gives 420,000,000,000,000 wei before formatting.
            view.findViewById<TextView>(R.id.txGasFee).text = String.format(resources.getString(R.string.eth_amount), WeiUtils.formatEtherPrecise(gasPrice.multiply(gasUsed)))

            //显示状态
            if (item.c_status == "0x0" || item.status == "error") {
                // Failure is checked first. A c_status of "0x0" or a status of "error" marks the
                // transaction failed, whatever else is set.
                view.findViewById<TextView>(R.id.txStatus).text = getString(R.string.tx_detail_fail)
                view.findViewById<TextView>(R.id.txStatus).setTextColor(resources.getColor(R.color.transaction_fail_color))
                updateTimeViews(false, item)
            } else if (item.status == "queued" || item.status == "unconfirmed") {
                // "queued" and "unconfirmed" count as pending, which shows the creation time
                // instead of the confirmation time.
                view.findViewById<TextView>(R.id.txStatus).text = getString(R.string.tx_detail_pending)
                view.findViewById<TextView>(R.id.txStatus).setTextColor(resources.getColor(R.color.padding_color))
                updateTimeViews(true, item)
            } else {
                // Any other status counts as success, including null or an unrecognised value.
                view.findViewById<TextView>(R.id.txStatus).text = getString(R.string.tx_detail_success)
                view.findViewById<TextView>(R.id.txStatus).setTextColor(resources.getColor(R.color.safe_dapp_green))
                updateTimeViews(false, item)
            }
        }
    }

    /**
     * The pending flag toggles the two time rows in opposite directions, so only one of them is
     * visible. For the confirmed time, a non-empty Unix timestamp takes precedence over the ISO
     * confirmed_data. If both are empty, the text is left unchanged.
     */
    private fun updateTimeViews(pending: Boolean, item: TransactionItem) {
        setVisible(pending, view.findViewById(R.id.txCreatedTimeTitle), view.findViewById(R.id.txCreatedTime))
        setVisible(!pending, view.findViewById(R.id.txConfirmedTimeTitle), view.findViewById(R.id.txConfirmedTime))
        if (pending) {
            view.findViewById<TextView>(R.id.txCreatedTime).text = DateUtils.formatIsoDateTime(item.created_data)
        } else {
            if (!TextUtils.isEmpty(item.timestamp)) {
                view.findViewById<TextView>(R.id.txConfirmedTime).text = DateUtils.formatUnixTime(item.timestamp)
            } else if (!TextUtils.isEmpty(item.confirmed_data)) {
                view.findViewById<TextView>(R.id.txConfirmedTime).text = DateUtils.formatIsoDateTime(item.confirmed_data)
            }
        }
    }

    /**
     * This override only delegates to the superclass and holds no view references to release.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
