/*
 * Shows a transaction's created_data in a single timestamp view and returns the holder for
 * chaining; a null item or null field clears the view to an empty string.
 */
package cmcm.cheetah.dappbrowser.view.adapter.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cmcm.cheetah.dappbrowser.model.network.transaction.TransactionItem

import com.blockchain.dapp.browser.R

class TimeStampViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val timeStamp: TextView

    init {
        timeStamp = itemView.findViewById(R.id.transactionTimeStamp)
    }

    fun bind(item: TransactionItem?): TimeStampViewHolder {
        timeStamp.text = item?.created_data ?: ""
        return this
    }
}
