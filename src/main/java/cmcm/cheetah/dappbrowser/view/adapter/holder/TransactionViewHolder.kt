/*
 * Renders one transaction row: a signed, colour-coded amount, the counterparty address, and a
 * title and icon picked from direction and status, with strings and colours read from the
 * application's resources. Both methods return the holder so bind and setClickListener can be
 * chained.
 */
package cmcm.cheetah.dappbrowser.view.adapter.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cmcm.cheetah.dappbrowser.model.network.transaction.TransactionItem
import cmcm.cheetah.dappbrowser.util.WeiUtils
import cmcm.cheetah.dappbrowser.view.BaseApplication
import cmcm.cheetah.dappbrowser.view.adapter.callback.ValueCallback

import com.blockchain.dapp.browser.R

class TransactionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val icon: ImageView
    private val title: TextView
    private val value: TextView
    private val address: TextView

    init {
        icon = itemView.findViewById(R.id.transactionIcon)
        title = itemView.findViewById(R.id.transactionTitle)
        value = itemView.findViewById(R.id.transactionValue)
        address = itemView.findViewById(R.id.transactionAddress)
    }

    fun bind(item: TransactionItem?): TransactionViewHolder {
        // A null item leaves every view untouched.
        if (item != null) {
            val resources = BaseApplication.getInstance().resources
            // transaction type 1 marks an incoming transaction
            val received = item.transactionType == 1
            // An incoming row shows a plus amount in green and the sender; any other type shows a
            // minus amount in the contrast colour and the recipient.
            if (received) {
                value.text = String.format(resources.getString(R.string.eth_amount_plus), WeiUtils.formatWeiString(item.value))
                value.setTextColor(resources.getColor(R.color.safe_dapp_green))
                address.text = item.from
            } else {
                value.text = String.format(resources.getString(R.string.eth_amount_minus), WeiUtils.formatWeiString(item.value))
                value.setTextColor(resources.getColor(R.color.textColorContrast))
                address.text = item.to
            }
            // Failure wins over pending: c_status "0x0" or status "error" shows the fail title and
            // icon whatever the direction. Example: type 2, c_status "0x1", status "confirmed"
            // passes this check, is neither queued nor unconfirmed, and so shows the sent title
            // and send icon.
            if (item.c_status != "0x0" && item.status != "error") {
                if (item.status == "queued" || item.status == "unconfirmed") {
                    title.text = if (received) resources.getString(R.string.tx_status_pending_in) else resources.getString(R.string.tx_status_pending)
                    icon.setImageResource(R.drawable.icon_wallet_list_pending)
                } else {
                    title.text = if (received) resources.getString(R.string.tx_status_received) else resources.getString(R.string.tx_status_sent)
                    icon.setImageResource(if (received) R.drawable.icon_wallet_list_received else R.drawable.icon_wallet_list_send)
                }
            } else {
                title.text = resources.getString(R.string.tx_status_fail)
                icon.setImageResource(R.drawable.icon_wallet_list_error)
            }
        }
        return this
    }

    fun setClickListener(listener: ValueCallback<TransactionItem>?, item: TransactionItem): TransactionViewHolder {
        // The item is captured here, so a later bind does not change what a tap delivers; with a
        // null listener the tap does nothing.
        itemView.setOnClickListener { dispatchClick(listener, item) }
        return this
    }

    private fun dispatchClick(listener: ValueCallback<TransactionItem>?, item: TransactionItem) {
        listener?.onValue(item)
    }
}
